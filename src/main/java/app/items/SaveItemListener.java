/*
 * Handles the save button of an item edit dialog. It parses the price field into a two-decimal
 * rate, updates the given ItemRecord through the activity's view model, and closes the dialog on
 * success. A renamed item is saved only if the new name is not in the supplied list of existing
 * names. Keeping the original name skips that check, so an unchanged name never counts as a
 * duplicate.
 */
package app.items;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import mitetro.mitetro.ItemActivity;
import mitetro.mitetro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.List;

public class SaveItemListener implements View.OnClickListener {
    public final ItemActivity activity;
    public final EditText nameField;
    public final EditText priceField;
    public final String originalName;
    public final ItemRecord item;
    public final AlertDialog dialog;
    public final List existingNames;

    public SaveItemListener(ItemActivity activity, EditText nameField, EditText priceField, String originalName, ItemRecord item, AlertDialog dialog, List existingNames) {
        this.activity = activity;
        this.nameField = nameField;
        this.priceField = priceField;
        this.originalName = originalName;
        this.item = item;
        this.dialog = dialog;
        this.existingNames = existingNames;
    }

    @Override
    public void onClick(View v) {
        String newName = nameField.getText().toString().trim();
        String price = priceField.getText().toString().trim();
        // A blank price is saved as 0.
        double cost = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                // Characters other than digits, dots and commas are stripped first, so "$1,234.5"
                // becomes "1,234.5" before the number format parses it.
                price = price.replaceAll("[^\\d.,]", "");
                BigDecimal bigDecimal = (BigDecimal) activity.numberFormat.parse(price);
                // For example, 1234.567 rounds half up to 1234.57, and 0.005 becomes 0.01.
                cost = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
            } catch (ParseException e) {
                // On a parse error nothing is saved and the dialog stays open.
                activity.showToast(activity.getResources().getString(R.string.incorrectcurrencyformat));
                return;
            }
        }
        // The price is parsed before the name is checked, so a bad price is reported even when the
        // name is blank.
        if (newName.isEmpty()) {
            activity.showToast(activity.getResources().getString(R.string.name_required));
        } else {
            if (newName.equals(originalName)) {
                //name wasn't changed
                item.rate = cost;
                activity.viewModel.updateItem(item);
                activity.showToast(activity.getResources().getString(R.string.item_updated));
                if (dialog != null) dialog.cancel();
            } else {
                //name was changed
                if (existingNames.contains(newName)) {
                    activity.showToast(activity.getResources().getString(R.string.item_exists));
                    // On a duplicate name the name field is cleared and the dialog stays open;
                    // nothing is written.
                    nameField.setText("");
                } else {
                    item.name = newName;
                    item.rate = cost;
                    activity.viewModel.updateItem(item);
                    activity.showToast(activity.getResources().getString(R.string.item_updated));
                    if (dialog != null) dialog.cancel();
                }
            }
        }
    }
}
