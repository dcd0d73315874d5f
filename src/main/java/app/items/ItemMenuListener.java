/*
 * Handles the row popup menu for one adapter position. Delete passes to
 * ItemActivity.showDeleteDialog. Edit fills the add-item dialog layout with the item's name and
 * formatted rate and limits the rate field to digits and the locale's decimal separator. It then
 * attaches SaveItemListener to the positive button, together with the current item names. Every
 * menu id returns true, so each click counts as handled.
 */
package app.items;

import android.app.AlertDialog;
import android.os.Build;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;

import shared.common.support.base.helper.util.Utils;

import mitetro.mitetro.ItemActivity;
import mitetro.mitetro.R;

import java.text.DecimalFormatSymbols;
import java.util.List;

public class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ItemActivity.ItemClickHandler host;
    public final int position;

    public ItemMenuListener(ItemActivity.ItemClickHandler host, int position) {
        this.host = host;
        this.position = position;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Delete_Item) {
            ItemActivity.showDeleteDialog(host.activity, position);
            return true;
        } else if (id == R.id.Edit_Item) {
            ItemActivity c = host.activity;
            int pos = position;

            ItemRecord item1 = c.adapter.items.get(pos);

            String itemName = item1.name;
            String rateStr = Utils.format(item1.rate);

            // Taken before the dialog opens; SaveItemListener receives this snapshot.
            List<String> itemNames = c.viewModel.getItemNames();


            // Inflated without a parent because the dialog attaches the view through setView.
            View mView = LayoutInflater.from(c).inflate(R.layout.add_item_dialog, null);
            EditText name = mView.findViewById(R.id.name);
            EditText rate = (EditText) mView.findViewById(R.id.rate);
            // Get the decimal separator based on locale
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
            char decimalSeparator = symbols.getDecimalSeparator();

            // Allow digits and the locale's decimal separator
            rate.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalSeparator));

            // Samsung keyboards with a comma separator get the phone input type
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.equals("samsung") && Character.compare(decimalSeparator, ',') == 0) {
                rate.setInputType(InputType.TYPE_CLASS_PHONE);
            }


            name.setText(itemName);
            rate.setText(rateStr);

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setView(mView);
            builder.setCancelable(true);
            builder.setPositiveButton(c.getResources().getString(R.string.save), new ConfirmClickListener(c));

            builder.setNegativeButton(c.getResources().getString(R.string.Cancel), new DialogCancelListener(c));


            AlertDialog dialog = builder.create();
            dialog.show();
            Button btn;

            // getButton returns the button only after show. Replacing its click listener sends
            // Save taps to SaveItemListener instead of ConfirmClickListener, and the dialog no
            // longer closes on its own when Save is tapped.
            btn = (Button) dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            String finalItemName = itemName;
            ItemRecord finalItem = item1;
            btn.setOnClickListener(new SaveItemListener(c, name, rate, finalItemName, finalItem, dialog, itemNames));
            dialog.show();


        }
        // Unrecognised menu ids are also reported as handled.
        return true;
    }
}
