package app.items;

import android.view.View;
import android.widget.AdapterView;

import mitetro.mitetro.InvoiceActivity;
import mitetro.mitetro.ItemRoomDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

//sends the selected item to the item EditText and the correct rate to the rate EditText
public class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final InvoiceActivity activity;

    public ItemSelectListener(InvoiceActivity invoiceActivity) {
        this.activity = invoiceActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //if an item is clicked
        String itemName = (String) parent.getItemAtPosition(position);
        activity.itemNameInput.setText(itemName);
        double rate;
        ItemRepository repository = activity.viewModel.repository;
        //use a callable to get the correct rate
        Callable<Double> rateQuery = () -> repository.getRateByName(itemName);
        // Blocks the UI thread until the database lookup finishes.
        Future<Double> future = ItemRoomDatabase.executor.submit(rateQuery);
        try {
            rate = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            rate = 0.0;
        } catch (ExecutionException e) {
            e.printStackTrace();
            rate = 0.0;
        }
        // Shown with Double's default formatting, not locale-formatted.
        activity.rateInput.setText(rate + "");
    }
}
