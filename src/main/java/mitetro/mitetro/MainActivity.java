/*
 * Home screen: sets up a toolbar whose home button opens the navigation drawer, and routes drawer
 * choices and button clicks to other screens. Drawer items start BackupRestore or
 * BusinessCardActivity, or open a name dialog whose Save button is handled by SaveNameListener.
 * invoiceActivity and itemActivity are view click handlers that open the invoice and item screens.
 * A single intent field is reused for each launch.
 */
package mitetro.mitetro;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.items.CancelDialogListener;
import app.items.EmptyDialogListener;
import app.items.SaveNameListener;

public class MainActivity extends AppCompatActivity {
    public SharedPreferences.Editor prefsEditor;
    public Intent intent;
    public DrawerLayout drawerLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Action bar with the drawer menu icon
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so each call on the action bar is guarded.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menudrawer_white);
        }
        // Drawer Menu initialization
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Window.setStatusBarColor exists only from API 21, so older versions keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        NavigationView view = findViewById(R.id.nav_view);
        // The first header view holds the profile name view.
        View headerView = view.getHeaderView(0);
        // Header view 0 is the first header in the drawer, and it holds the profile name text.
        TextView profileName = headerView.findViewById(R.id.profileName);
        profileName.setText(this.getResources().getString(R.string.app_name));
        NavigationView.OnNavigationItemSelectedListener mNavigationViewListener = new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.backup:
                        // Every launch overwrites the same intent field, so it only ever holds the
                        // most recent destination.
                        intent=new Intent(MainActivity.this,BackupRestore.class);
                        startActivity(intent);
                        break;

                    case R.id.businessCard:
                        intent=new Intent(MainActivity.this,BusinessCardActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.nameAddress:
                        View nameView = LayoutInflater.from(MainActivity.this).inflate(R.layout.name_dialog, null);
                        EditText nameInput = nameView.findViewById(R.id.nameAddressInput);
                        AlertDialog.Builder nameDialog = new AlertDialog.Builder(MainActivity.this);
                        nameDialog.setView(nameView);
                        nameDialog.setPositiveButton(getResources().getString(R.string.save), new EmptyDialogListener(MainActivity.this));
                        nameDialog.setNegativeButton(getResources().getString(R.string.Cancel), new CancelDialogListener(MainActivity.this));
                        AlertDialog dialog = nameDialog.create();
                        dialog.show();
                        // validated before it closes
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveNameListener(MainActivity.this, nameInput, dialog));
                        break;

                    default:
                        break;
                }
                // Returning false means the tapped item is not shown as the selected drawer entry.
                return false;
            }
        };
        view.setNavigationItemSelectedListener(mNavigationViewListener);

    }

    public void invoiceActivity(View view) {

        intent=new Intent(MainActivity.this, InvoiceActivity.class);
        startActivity(intent);
    }

    public void itemActivity(View view) {

        intent=new Intent(MainActivity.this, ItemActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home button, which onCreate gives the drawer icon.
        if (item.getItemId() == android.R.id.home) {
            // then we open the drawer
            drawerLayout.openDrawer(Gravity.START, true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

}
