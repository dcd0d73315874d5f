/*
 * Drives the item screen, opened from the main screen's items button, as a user would. Items are
 * added through the name and rate dialog from the menu, and edited or deleted through each row's
 * popup menu. The shown rows, the total line and the toasts are then checked. The tests cover
 * refused input (a blank name, an unparsable rate, a taken name), a tap while the list is
 * changing, and how rates are parsed and rounded. The helpers work on whichever dialog or popup is
 * currently showing, so they must be called in the order a user would act.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class ItemScreenTest extends AppRun {

    private ItemActivity openItems() {
        MainActivity main = start(MainActivity.class);
        clickText(main, R.string.items);
        return (ItemActivity) follow(main);
    }

    private static AlertDialog addDialog(ItemActivity items, String name, String rate) {
        shadowOf(items).clickMenuItem(R.id.addItem);
        return fill(name, rate);
    }

    /**
     * Fills and confirms the dialog showing now, whether it was opened for adding or editing. It
     * returns the dialog so the caller can check whether it stayed open after a refusal.
     */
    private static AlertDialog fill(String name, String rate) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.rate)).setText(rate);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    /** The rows as shown: "name rate", after the list has caught up with the database. */
    private static List<String> rows(ItemActivity items, int count) {
        RecyclerView list = items.findViewById(R.id.recyclerview);
        // The list fills from the database later, so it waits until the adapter holds count items
        // before reading anything.
        waitFor(() -> items.adapter.getItemCount() == count);
        // Without a real window the list has no size, so it is measured and laid out by hand at
        // 1000x2000 pixels to create its row views; only rows fitting that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry joins the shown name and rate with one space, for example "Apple
            // 1,234.57".
            rows.add(((TextView) row.findViewById(R.id.nameView)).getText() + " " + ((TextView) row.findViewById(R.id.rateView)).getText());
        }
        return rows;
    }

    private static String total(ItemActivity items) {
        return ((TextView) items.findViewById(R.id.totalItem)).getText().toString();
    }

    private static void rowMenu(ItemActivity items, int row, int menuItem) {
        RecyclerView list = items.findViewById(R.id.recyclerview);
        // Tapping the row opens its popup menu. The latest menu Robolectric recorded is taken and
        // its listener is called directly with the chosen entry, and idle() is called before the
        // caller checks the outcome.
        list.getChildAt(row).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
        idle();
    }

    @Test
    public void addEditAndDeleteItems() {
        ItemActivity items = openItems();
        addDialog(items, "Pen", "2.5");
        // 1234.567 is shown as 1,234.57: rounded to two places and grouped by thousands.
        addDialog(items, "Apple", "1234.567");
        // Rows come in name order, so Apple comes before Pen, which was added first.
        assertEquals(List.of("Apple 1,234.57", "Pen 2.5"), rows(items, 2));
        assertEquals(string(R.string.total_item) + " 2", total(items));

        // Row 1 is Pen.
        rowMenu(items, 1, R.id.Edit_Item);
        AlertDialog edit = fill("Pencil", "3");
        assertEquals(string(R.string.item_updated), toast());
        assertFalse(edit.isShowing());
        // The edited row reaches the list later, so the test waits for it before checking the
        // whole list.
        waitFor(() -> rows(items, 2).contains("Pencil 3"));
        assertEquals(List.of("Apple 1,234.57", "Pencil 3"), rows(items, 2));
        assertEquals(string(R.string.total_item) + " 2", total(items));

        // Row 0 is Apple; the delete entry asks for confirmation in a second dialog, confirmed on
        // the next line.
        rowMenu(items, 0, R.id.Delete_Item);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.item_deleted), toast());
        assertEquals(List.of("Pencil 3"), rows(items, 1));
        assertEquals(string(R.string.total_item) + " 1", total(items));
    }

    @Test
    public void emptyAndRepeatedNamesKeepTheDialogOpen() {
        ItemActivity items = openItems();
        // A name made only of spaces counts as empty.
        AlertDialog empty = addDialog(items, "  ", "1");
        assertEquals(string(R.string.name_required), toast());
        assertTrue(empty.isShowing());
        empty.dismiss();

        // "." cannot be parsed as a rate and is refused. An empty rate, by contrast, is accepted
        // as 0, as the last test shows.
        AlertDialog unparsable = addDialog(items, "Cup", ".");
        assertEquals(string(R.string.incorrectcurrencyformat), toast());
        assertTrue(unparsable.isShowing());
        unparsable.dismiss();

        addDialog(items, "Pen", "1");
        // Waits until Pen is listed, so the repeated name is checked against a stored row.
        rows(items, 1);
        AlertDialog repeated = addDialog(items, "Pen", "2");
        assertEquals(string(R.string.item_exists), toast());
        assertTrue(repeated.isShowing());
        // On a taken name the name field is cleared while the dialog stays open.
        assertEquals("", ((EditText) repeated.findViewById(R.id.name)).getText().toString());
        repeated.dismiss();

        // an edit that keeps a taken name other than its own is refused too
        addDialog(items, "Ink", "1");
        rows(items, 2);
        // Row 0 is Ink, which sorts before Pen.
        rowMenu(items, 0, R.id.Edit_Item);
        AlertDialog edit = fill("Pen", "1");
        assertEquals(string(R.string.item_exists), toast());
        assertTrue(edit.isShowing());
    }

    @Test
    public void aTapWhileTheListIsUpdatedOpensNoMenu() {
        ItemActivity items = openItems();
        addDialog(items, "Pen", "1");
        rows(items, 1);
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        // Until the list lays out again its rows have no settled adapter position. A tap in that
        // window must open no popup, so the latest recorded menu is still the earlier one.
        items.adapter.notifyDataSetChanged();
        ((RecyclerView) items.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        assertSame(before, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void ratesAreParsedWithSeparatorsAndRoundedHalfUp() {
        ItemActivity items = openItems();
        // The currency sign and the grouping comma are accepted. 1,234.565 rounds half up to
        // 1,234.57, 0.004 rounds to 0, and an empty rate is stored as 0.
        addDialog(items, "Ink", "$1,234.565");
        addDialog(items, "Nib", "0.004");
        addDialog(items, "Cap", "");
        assertEquals(List.of("Cap 0", "Ink 1,234.57", "Nib 0"), rows(items, 3));
    }
}
