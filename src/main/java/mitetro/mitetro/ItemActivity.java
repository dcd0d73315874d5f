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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.items.AddItemListener;
import app.items.CancelClickListener;
import app.items.DeleteSavedItemListener;
import app.items.DismissClickListener;
import app.items.ItemAdapter;
import app.items.ItemListener;
import app.items.ItemRepository;
import app.items.ItemViewModel;
import app.items.NoopClickListener;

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
public class ItemActivity extends AppCompatActivity {

    public ItemViewModel viewModel;
    public ItemAdapter adapter;
    public NumberFormat numberFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        getWindow().setBackgroundDrawable(null);
        // The formatter follows the device locale, so separators match what the user types.
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
        // parse values as BigDecimal when the formatter is a DecimalFormat
        if (numberFormat instanceof DecimalFormat) {
            ((DecimalFormat) numberFormat).setParseBigDecimal(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        adapter = new ItemAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        // to check for any changes in items stored
        viewModel.getItems().observe(this, new Observer() {
            @Override
            public void onChanged(Object changedItems) {
                List items = (List) changedItems;
                // Update the cached copy of the items in the adapter.
                adapter.items = items;
                adapter.notifyDataSetChanged();

            }
        });


        // row taps open the edit/delete menu
        adapter.listener = new ItemClickHandler(this);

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
            List<String> itemNames = viewModel.getItemNames();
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
                    .setOnClickListener(new AddItemListener(ItemActivity.this,e_name,e_rate,itemNames,saveItem));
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
        delete.setPositiveButton(context.getResources().getString(R.string.Delete), new DeleteSavedItemListener(context,itemPosition));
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
        ItemRepository repository = new ViewModelProvider(this).get(ItemViewModel.class).repository;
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
     * The adapter's row listener: hands the tapped row's menu this activity.
     */
    public static class ItemClickHandler implements ItemListener {
        public final ItemActivity activity;

        public ItemClickHandler(ItemActivity activity) {
            this.activity = activity;
        }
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
