/*
 * Checks the main screen. The home button opens the navigation drawer, whose header shows the app
 * name, and the drawer entries and the screen's buttons each start the expected activity. The name
 * and address dialog refuses a blank value and stores an accepted one in shared preferences.
 * drawerItem fires a drawer entry by id and then calls idle(), so the started activity can be
 * checked.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.time.Duration;

public class MainScreenTest extends AppRun {

    private static void drawerItem(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction hands the id to the menu's own item handling, so no touch on the
        // drawer is needed.
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void drawerAndButtonsOpenTheScreens() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        shadowOf(main).clickMenuItem(android.R.id.home);
        // frames of the opening animation
        for (int frame = 0; frame < 60; frame++) {
            // Sixty steps of 16 ms, about one second of main-looper time. computeScroll after each
            // step moves the drawer's settle animation on, so it has finished opening before the
            // check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(string(R.string.app_name), ((TextView) nav.getHeaderView(0).findViewById(R.id.profileName)).getText().toString());

        drawerItem(main, R.id.backup);
        assertTrue(follow(main) instanceof BackupRestore);
        drawerItem(main, R.id.businessCard);
        assertTrue(follow(main) instanceof BusinessCardActivity);
        clickText(main, R.string.invoice);
        assertTrue(follow(main) instanceof InvoiceActivity);
        clickText(main, R.string.items);
        assertTrue(follow(main) instanceof ItemActivity);
    }

    @Test
    public void nameAndAddressIsRequiredAndKept() {
        MainActivity main = start(MainActivity.class);
        drawerItem(main, R.id.nameAddress);
        AlertDialog dialog = dialog();
        EditText text = dialog.findViewById(R.id.nameAddressInput);
        text.setText("   ");
        // A value of only spaces is refused with a toast, and the dialog stays open.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.name_required), toast());
        assertTrue(dialog.isShowing());

        text.setText("Shop, 1 Road");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The accepted text is saved unchanged under the key nameAddress, in the preferences file
        // of the same name.
        assertEquals("Shop, 1 Road", main.getSharedPreferences("nameAddress", Context.MODE_PRIVATE).getString("nameAddress", null));
    }
}
