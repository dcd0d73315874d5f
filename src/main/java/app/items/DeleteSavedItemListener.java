/*
 * Deletes the item at a fixed adapter position once the user confirms. It takes the record from
 * the activity's adapter and deletes it through the view model's repository on the shared database
 * executor. It then blocks until the deleted row count returns. A non-zero count updates the total
 * and shows a toast; an interruption or failure leaves the count at 0, so nothing more happens.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.ItemActivity;
import mitetro.mitetro.ItemRoomDatabase;
import mitetro.mitetro.R;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DeleteSavedItemListener implements DialogInterface.OnClickListener {
    public final ItemActivity activity;
    public final int position;

    public DeleteSavedItemListener(ItemActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        ItemActivity c = activity;
        int pos = position;

        int delete = 0;


        ItemRecord item = c.adapter.items.get(pos);
        ItemRepository store = c.viewModel.repository;
        // Run the delete on the database executor and wait for the deleted row count
        Callable callable = () -> store.deleteItem(item);
        // The DAO asserts it is not on the main thread, so the delete must run on the executor;
        // future.get() then waits here for its result.
        Future future = ItemRoomDatabase.executor.submit(callable);
        try {
            delete = (Integer) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


        if (delete != 0) {
            c.updateTotalItems();
            c.showToast(c.getResources().getString(R.string.item_deleted));
        }
    }
}
