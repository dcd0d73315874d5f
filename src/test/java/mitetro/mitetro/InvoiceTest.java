/*
 * Tests the invoice screen. It covers adding lines through the add dialog, either from a
 * suggestion or by typing, and the row values and totals that result. It checks export to a PDF,
 * or to an Excel workbook under a Japanese locale, with bill numbers that count up from 1. It also
 * covers input checks that keep the dialog open, lines surviving recreation, deleting and clearing
 * lines, and saving a new item that the items screen then lists. Setup saves Pen at 2.5 before
 * building the screen, so Pen is the only suggestion.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.items.ItemRecord;
import app.items.ItemViewModel;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InvoiceTest extends AppRun {
    /**
     * The controller is kept so that one test can recreate the activity.
     */
    private ActivityController<InvoiceActivity> controller;

    @Before
    public void penIsSaved() throws Exception {
        registerStorage();
        new ItemViewModel(RuntimeEnvironment.getApplication()).insertItem(new ItemRecord("Pen", 2.5, 0));
        controller = Robolectric.buildActivity(InvoiceActivity.class).setup();
    }

    /**
     * Fills all four fields and presses the positive button. The dialog is returned so the caller
     * can check whether it stayed open.
     */
    private static AlertDialog line(InvoiceActivity invoice, String name, String rate, String discount, String quantity) {
        clickText(invoice, R.string.add);
        AlertDialog dialog = dialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.itemName)).setText(name);
        ((EditText) dialog.findViewById(R.id.rate)).setText(rate);
        ((EditText) dialog.findViewById(R.id.discount)).setText(discount);
        ((EditText) dialog.findViewById(R.id.quantity)).setText(quantity);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    /** Pen picked from the suggestions, then typed Ink. */
    private static void twoLines(InvoiceActivity invoice) {
        clickText(invoice, R.string.add);
        AlertDialog dialog = dialog();
        AutoCompleteTextView name = dialog.findViewById(R.id.itemName);
        // A plain ListView over the autocomplete adapter lets the test call the item-click
        // listener as a tap would. Position 0 is Pen, the only saved item.
        ListView suggestions = new ListView(invoice);
        suggestions.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals("Pen", name.getText().toString());
        // Picking a suggestion fills in the saved rate.
        assertEquals("2.5", ((EditText) dialog.findViewById(R.id.rate)).getText().toString());
        ((EditText) dialog.findViewById(R.id.discount)).setText("10");
        ((EditText) dialog.findViewById(R.id.quantity)).setText("4");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // Ink is typed with rate 3.333, no discount and quantity 2.
        line(invoice, "Ink", "3.333", "", "2");
    }

    /** Each row as shown: name, quantity, rate, discount, discounted rate, total. */
    private static List<String> rows(InvoiceActivity invoice) {
        // Each row is built through the adapter's getView, so the text is the formatted text the
        // screen shows.
        ListView list = invoice.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.name, R.id.quantity, R.id.rate, R.id.discount, R.id.discounted_rate, R.id.total}) {
                text.append(text.length() > 0 ? " / " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static String totals(InvoiceActivity invoice) {
        return ((TextView) invoice.findViewById(R.id.total_amount)).getText() + " | " + ((TextView) invoice.findViewById(R.id.total_item)).getText();
    }

    private static String today(String pattern) {
        // Uses the default locale because the export file names carry the date in that locale's
        // form.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    @Test
    public void linesAndPdfExport() throws Exception {
        InvoiceActivity invoice = controller.get();
        twoLines(invoice);
        // Pen: 2.50 less 10% is 2.25, and times 4 is 9.00. Ink: the rate shows as 3.33, and 3.33
        // times 2 is 6.66 rather than the 6.67 from 6.666, so the rate is rounded before the line
        // total is worked out. The grand total is 15.66.
        assertEquals(List.of("Pen / 4.00 / 2.50 / 10.00% / 2.25 / 9.00", "Ink / 2.00 / 3.33 / 0.00% / 3.33 / 6.66"), rows(invoice));
        assertEquals(string(R.string.total) + " 15.66 | " + string(R.string.total_item) + " 2", totals(invoice));

        clickText(invoice, R.string.generate);
        answerPermission(invoice, true);
        pickTree(invoice);
        String date = today("dd-MMM-yyyy");
        // The file name is the bill number, a dash and the date.
        File pdf = new File(appFolder(), "1-" + date + ".pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // The PDF text drops trailing zeros, for example "2.5", "10%" and "9".
        for (String part : new String[]{string(R.string.app_name), date, string(R.string.bill_no) + " 1",
                "4 2.5 10% 2.25 9", "2 3.33 0% 3.33 6.66", "15.66"}) {
            assertTrue(part + " in " + text, text.contains(part));
        }

        // The second export needs no picker and gets bill number 2.
        clickText(invoice, R.string.generate);
        answerPermission(invoice, true);
        String second = PdfTextExtractor.getTextFromPage(new PdfReader(new File(appFolder(), "2-" + date + ".pdf").getPath()), 1);
        assertTrue(second.contains(string(R.string.bill_no) + " 2"));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseWritesAWorkbook() throws Exception {
        InvoiceActivity invoice = controller.get();
        twoLines(invoice);
        clickText(invoice, R.string.generate);
        answerPermission(invoice, true);
        pickTree(invoice);
        Sheet sheet = Workbook.getWorkbook(new File(appFolder(), "1-" + today("yyyy-MMM-dd") + ".xls")).getSheet(0);
        // Cells are addressed as column then row. The title is at (2,0), the bill number at (2,3),
        // Pen's line at row 6 after serial 1, Ink's total at (6,7) and the grand total at (3,8).
        assertEquals(string(R.string.app_name), sheet.getCell(2, 0).getContents());
        assertEquals(string(R.string.bill_no) + " 1", sheet.getCell(2, 3).getContents());
        String[] pen = {"1", "Pen", "4", "2.5", "10%", "2.25", "9"};
        for (int column = 0; column < pen.length; column++) {
            assertEquals(pen[column], sheet.getCell(column, 6).getContents());
        }
        assertEquals("6.66", sheet.getCell(6, 7).getContents());
        assertEquals("15.66", sheet.getCell(3, 8).getContents());

        clickText(invoice, R.string.generate);
        answerPermission(invoice, true);
        sheet = Workbook.getWorkbook(new File(appFolder(), "2-" + today("yyyy-MMM-dd") + ".xls")).getSheet(0);
        assertEquals(string(R.string.bill_no) + " 2", sheet.getCell(2, 3).getContents());
    }

    @Test
    public void missingValuesKeepTheDialogOpen() {
        InvoiceActivity invoice = controller.get();
        // Each empty required field keeps the dialog open and shows its own toast.
        assertTrue(line(invoice, "", "1", "", "1").isShowing());
        assertEquals(string(R.string.enter_item), toast());
        assertTrue(line(invoice, "Pen", "", "", "1").isShowing());
        assertEquals(string(R.string.enter_rate), toast());
        assertTrue(line(invoice, "Pen", "1", "", "").isShowing());
        assertEquals(string(R.string.enter_quantity), toast());
        // A lone "." in the rate, the discount or the quantity cannot be parsed and shows the
        // currency-format toast.
        for (String[] values : new String[][]{{".", "", "1"}, {"1", ".", "1"}, {"1", "", "."}}) {
            assertTrue(line(invoice, "Pen", values[0], values[1], values[2]).isShowing());
            assertEquals(string(R.string.incorrectcurrencyformat), toast());
        }
        // None of these attempts added a line.
        assertEquals(0, invoice.items.size());
    }

    @Test
    public void linesSurviveRotationAndCanBeDeletedAndCleared() {
        twoLines(controller.get());
        // Recreation keeps both lines and both totals.
        InvoiceActivity invoice = controller.recreate().get();
        assertEquals(2, rows(invoice).size());
        assertEquals(string(R.string.total) + " 15.66 | " + string(R.string.total_item) + " 2", totals(invoice));

        ListView list = invoice.findViewById(R.id.list);
        // Position 1 is the Ink row. A tap opens a delete confirmation.
        list.performItemClick(null, 1, 1);
        idle();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Pen / 4.00 / 2.50 / 10.00% / 2.25 / 9.00"), rows(invoice));
        // Only Pen's 9.00 is left, and the total reads 9.
        assertEquals(string(R.string.total) + " 9 | " + string(R.string.total_item) + " 1", totals(invoice));

        clickText(invoice, R.string.clear);
        assertEquals(0, rows(invoice).size());
        // Clearing empties both total labels and resets the numeric total to 0.
        assertEquals(" | ", totals(invoice));
        assertEquals(0, invoice.total, 0);
    }

    @Test
    public void newItemIsSavedForTheItemsScreen() {
        InvoiceActivity invoice = controller.get();
        // The new-item dialog saves to the database instead of adding an invoice line.
        clickText(invoice, R.string.new_item);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Ink");
        ((EditText) dialog.findViewById(R.id.rate)).setText("3");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.item_added), toast());
        ItemActivity items = start(ItemActivity.class);
        // The items screen must list Pen and the new Ink, with Ink ahead of Pen.
        waitFor(() -> items.adapter.getItemCount() == 2);
        assertEquals("Ink", items.adapter.items.get(0).name);
    }
}
