package mitetro.mitetro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.b.k.h_2;
import d.q.q;

import app.items.CancelClickListener;
import app.items.DeleteItemListener2;
import app.items.DismissClickListener;
import app.items.ItemAdapter;
import app.items.ItemListener;
import app.items.ItemRepository;
import app.items.ItemViewModel;
import app.items.NoopClickListener;
import app.items.SaveItemListener2;

import d.q.y;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Used Items for creating new items
 * shows saved items in a list
 */
public class ItemActivity extends h_2 {

    public ItemViewModel itemViewModel;
    public ItemAdapter itemAdapter;
    public NumberFormat formatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        getWindow().setBackgroundDrawable(null);
        // The formatter follows the device locale, so separators match what the user types.
        formatter = NumberFormat.getInstance(Locale.getDefault());
        // parse values as BigDecimal when the formatter is a DecimalFormat
        if (formatter instanceof DecimalFormat) {
            ((DecimalFormat) formatter).setParseBigDecimal(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        itemAdapter = new ItemAdapter(this);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL, false));


        itemViewModel = new y(this).a(ItemViewModel.class);

        // to check for any changes in items stored
        itemViewModel.getItems().d(this, new q() {
            @Override
            public void a(Object changedItems) {
                List items = (List) changedItems;
                // Update the cached copy of the items in the adapter.
                itemAdapter.items = items;
                itemAdapter.notifyDataSetChanged();

            }
        });


        // delete on long hold listener
        itemAdapter.longHoldListener = new ItemListener() {
        };

        // for finding number of items already saved and updating the total items textview
        updateTotalItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_optionsbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.addItem) {
            // item Names for checking whether the item name to be saved is not duplicate
            List<String> itemNames = itemViewModel.getItemNames();
            View view = LayoutInflater.from(ItemActivity.this).inflate(R.layout.add_item_dialog, null);
            final EditText e_name = (EditText) view.findViewById(R.id.name);
            final EditText e_rate = (EditText) view.findViewById(R.id.rate);
            final DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
            char decimalPoint = decimalFormatSymbols.getDecimalSeparator();
            // Adding device accepted separates and adding it using DigitsKeyListener

            e_rate.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalPoint));
           if(Build.MANUFACTURER.toLowerCase().equals("samsung")&& Character.compare(decimalPoint, ',')==0)
            {
                // samsung devices with a comma as decimal point get the phone input type
                e_rate.setInputType(InputType.TYPE_CLASS_PHONE);
            }


            final AlertDialog.Builder save = new AlertDialog.Builder(ItemActivity.this);
            save.setView(view);
            save.setCancelable(true);

            save.setPositiveButton(getResources().getString(R.string.save), new NoopClickListener(ItemActivity.this));
            save.setNegativeButton(getResources().getString(R.string.Cancel), new CancelClickListener(ItemActivity.this));
            final AlertDialog saveItem = save.create();
            saveItem.show();
            // overriding positive button because we want to validate before user can save the item
            saveItem.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new SaveItemListener2(ItemActivity.this,e_name,e_rate,itemNames,saveItem));
            saveItem.show();


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * delete alert dialog which opens when someone hold click
     * @param itemPosition position of item user clicked
     */
    public static void showDeleteDialog(ItemActivity context, int itemPosition) {
        // Creates Alert Dialog to ask user for confirmation
        AlertDialog.Builder delete = new AlertDialog.Builder(context);
        delete.setTitle(context.getResources().getString(R.string.delete_item));
        delete.setPositiveButton(context.getResources().getString(R.string.Delete), new DeleteItemListener2(context,itemPosition));
        delete.setNegativeButton(context.getResources().getString(R.string.Cancel),new DismissClickListener(context));
        AlertDialog alert = delete.create();
        alert.show();
    }


    /**
     * updates the total items value to number of items in the database
     */
    public final void updateTotalItems() {
        // Counts items on the shared database executor and blocks the UI thread until the count
        // returns.
        ItemRepository repository = new y(this).a(ItemViewModel.class).repository;
        Callable<Integer> callable = () -> repository.getItemCount();

        final Future<Integer> future = ItemRoomDatabase.executor.submit(callable);
        int number = 0;
        try {
            number = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // If the count fails, 0 is shown.
        String totalItems = NumberFormat.getInstance().format(number);
        TextView textView = (TextView) findViewById(R.id.totalItem);
        textView.setText(getResources().getString(R.string.total_item)+" " + totalItems);
    }

    /**
     * @param fullMessage string which needs to be shown using Toast
     */
    public void showToast(String fullMessage) {
        Toast toast = Toast.makeText(this, fullMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
