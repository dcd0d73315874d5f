package mitetro.mitetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import d.b.k.h_2;

public class MainActivity extends h_2 {
    public SharedPreferences.Editor prefsEditor;
    public Intent intent;
    public DrawerLayout drawerLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        u(toolbar);
        // Action bar with the drawer menu icon
        d.b.k.a actionBar = r();
        if (actionBar != null) {
            actionBar.m(true);
        }
        if (actionBar != null) {
            actionBar.n(R.drawable.ic_menudrawer_white);
        }
        // Drawer Menu initialization
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Status bar colour can only be set from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        NavigationView view = findViewById(R.id.nav_view);
        // Takes the first child of the navigation header to reach the profile name view.
        View headerView = view.h.c.getChildAt(0);
        TextView profileName = headerView.findViewById(R.id.profileName);
        profileName.setText(this.getResources().getString(R.string.app_name));
        NavigationView.a mNavigationViewListener = new NavigationView.a() {
            @Override
            public boolean a(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.backup:
                        intent=new Intent(MainActivity.this,BackupRestore.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the drawer item unselected after the click.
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
        if (item.getItemId() == android.R.id.home) {
            // then we open the drawer
            View drawerView = drawerLayout.d(Gravity.START);
            if (drawerView == null) {
                throw new IllegalArgumentException("No drawer view found with gravity "
                        + DrawerLayout.i(Gravity.START));
            }
            drawerLayout.o(drawerView, true);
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
