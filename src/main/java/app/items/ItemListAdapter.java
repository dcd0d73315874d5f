/*
 * Fills one list row with an ArrayItem's name, quantity, rate, discount, discounted rate and
 * total, reusing a recycled row view when the list supplies one. Every number is shown with two
 * decimals in the device's default locale, and the discount gets a trailing percent sign. A null
 * item shows an empty name with all numbers zero.
 */
package app.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mitetro.mitetro.ArrayItem;
import mitetro.mitetro.R;

import java.util.ArrayList;
import java.util.Locale;

public class ItemListAdapter extends ArrayAdapter<ArrayItem> {

    public ItemListAdapter(Context context, ArrayList<ArrayItem> objects) {
        // Resource id 0 is passed because getView inflates its own layout, so the base class never
        // uses it.
        super(context, 0, objects);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //get the data item
        ArrayItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // The parent is given only for layout parameters; the list attaches the returned row
            // itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        }
        //Lookup views for data population
        TextView tvName = convertView.findViewById(R.id.name);
        TextView tvQuantity = convertView.findViewById(R.id.quantity);
        TextView tvRate = convertView.findViewById(R.id.rate);
        TextView tvDiscount = convertView.findViewById(R.id.discount);
        TextView tvDiscountedRate = convertView.findViewById(R.id.discounted_rate);
        TextView tvTotal = convertView.findViewById(R.id.total);
        //Populate data into the template view using data object
        String name;
        double rate;
        double discount;
        double discountedRate;
        double quantity;
        double total;
        if (item != null) {
            name = item.name;
            rate = item.rate;
            discount = item.discount;
            discountedRate = item.discountedRate;
            quantity = item.quantity;
            total = item.total;
        } else {
            name = "";
            rate = 0;
            discount = 0;
            discountedRate = 0;
            quantity = 0;
            total = 0;
        }
        // For example, a rate of 12.5 shows as "12.50", or "12,50" in a locale with a decimal
        // comma. Values are rounded to two places, so 3.456 shows as "3.46".
        String rateStr = String.format(Locale.getDefault(), "%.2f", rate);
        String discountStr = String.format(Locale.getDefault(), "%.2f", discount);
        String discountedRateStr = String.format(Locale.getDefault(), "%.2f", discountedRate);
        // A discount of 10 therefore shows as "10.00%".
        String discountPercent = discountStr + "%";
        String quantityStr = String.format(Locale.getDefault(), "%.2f", quantity);
        String totStr = String.format(Locale.getDefault(), "%.2f", total);
        tvName.setText(name);
        tvQuantity.setText(quantityStr);
        tvRate.setText(rateStr);
        tvDiscount.setText(discountPercent);
        tvDiscountedRate.setText(discountedRateStr);
        tvTotal.setText(totStr);
        //Return the completed view to render on screen
        return convertView;
    }
}
