package app.items;

import android.content.DialogInterface;

import shared.common.support.base.helper.util.Utils;

import mitetro.mitetro.InvoiceActivity;
import mitetro.mitetro.R;

public class DeleteItemListener implements DialogInterface.OnClickListener {
    public final InvoiceActivity activity;
    public final int position;

    public DeleteItemListener(InvoiceActivity invoiceActivity, int position) {
        this.activity = invoiceActivity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        //reduce the total amount and the total items
        activity.total -= activity.items.get(position).total;
        String totalAmount = activity.getResources().getString(R.string.total) + " " + Utils.format(activity.total);
        activity.totalAmountView.setText(totalAmount);
        activity.totalText = totalAmount;
        //reduce item count, update the view and remove the selected item from the list.
        activity.totalItemCount--;
        String totalItem = activity.getResources().getString(R.string.total_item) + " " + Utils.format(activity.totalItemCount);
        activity.totalItemView.setText(totalItem);
        activity.totalItemText = totalItem;
        // Removing by index shifts later items, so a stale position would hit the wrong row.
        activity.items.remove(position);
        //notify the adapter so that the changes are displayed in the table
        activity.itemAdapter.notifyDataSetChanged();
        activity.showToast(activity.getResources().getString(R.string.item_deleted));
    }
}
