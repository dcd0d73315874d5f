/*
 * Handles the Add button of the item dialog. It reads the trimmed name and rate, parses the rate
 * with the activity's number format, and inserts a new record with zero balance through the
 * activity's view model when the name is non-empty and not in the given name list. After an insert
 * attempt it shows a toast and cancels the dialog; on success it also refreshes the adapter once
 * and updates the total. A rate parse error, an empty name or a duplicate name leaves the dialog
 * open.
 */
package app.items;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import mitetro.mitetro.ItemActivity;
import mitetro.mitetro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.List;

public class AddItemListener implements View.OnClickListener {
    public final ItemActivity activity;
    public final EditText nameInput;
    public final EditText rateInput;
    public final List existingNames;
    public final AlertDialog dialog;

    public AddItemListener(ItemActivity activity, EditText nameInput, EditText rateInput, List existingNames, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.rateInput = rateInput;
        this.existingNames = existingNames;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        String name = nameInput.getText().toString().trim();
        String rate = rateInput.getText().toString().trim();

        // An empty rate field is accepted and saves a rate of 0.
        double rateValue = 0;
        if (!TextUtils.isEmpty(rate)) {
            try {
                // Every character other than digits, '.' and ',' is stripped before parsing, so "$
                // 12,50" is parsed as "12,50". The cast needs the activity's format to yield a
                // BigDecimal.
                BigDecimal parsed = (BigDecimal) activity.numberFormat.parse(rate.replaceAll("[^\\d.,]", ""));
                // Rounds half up to two decimals, e.g. 3.145 becomes 3.15, and only then converts
                // to double.
                rateValue = parsed.setScale(2, RoundingMode.HALF_UP).doubleValue();
            } catch (ParseException e) {
                // On a parse error nothing is saved and the dialog stays open.
                activity.showToast(activity.getResources().getString(R.string.incorrectcurrencyformat));
                return;
            }
        }


        if (!name.isEmpty()) {
            // The duplicate check is an exact, case-sensitive equals match against the list passed
            // to the constructor.
            if ((!existingNames.contains(name))) {
                ItemRecord itemRecord = new ItemRecord(name, rateValue, 0);
                long result = activity.viewModel.insertItem(itemRecord);
                // A result of -1 is taken as a failed insert; any other value counts as success.
                if (result != -1) {
                    activity.showToast(activity.getResources().getString(R.string.item_added));
                    // Observe the item list changes
                    LiveData items = activity.viewModel.getItems();
                    items.observe(activity, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            // The observer removes itself on its first delivery, so the adapter is
                            // refreshed once per add and not on every later change.
                            items.removeObserver(this);
                            activity.adapter.items = (List<ItemRecord>) o;
                            activity.adapter.notifyDataSetChanged();
                        }
                    });
                    activity.updateTotalItems();
                } else {
                    activity.showToast(activity.getResources().getString(R.string.item_not_added));
                }

                if (dialog != null) {
                    dialog.cancel();
                }
            } else {
                // Item Exists
                activity.showToast(activity.getResources().getString(R.string.item_exists));
                // Only the name is cleared, so the user can enter a different name and keep the
                // typed rate.
                nameInput.setText("");
            }
        } else {
            // Name is empty
            activity.showToast(activity.getResources().getString(R.string.name_required));
        }
    }
}
