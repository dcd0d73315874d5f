/*
 * Runs an invoice screen where the user builds a list of line items, each with a rate, a percent
 * discount and a quantity, while a running total and an item count are shown. The list is exported
 * as a PDF with iText, or as an .xls sheet with jxl when the language captured at creation is zh,
 * ja or ko. Export follows a fixed chain: generateInvoice asks for storage permission (code 20),
 * onRequestPermissionsResult may open a folder picker (code 80), and onActivityResult or the
 * permission callback then calls exportPdf. exportPdf always builds dateText first, and
 * exportExcel uses it. The bill number is kept in SharedPreferences, incremented for each export,
 * and saved back only after the document has been written.
 */
package mitetro.mitetro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.ViewModelProvider;

import app.items.DeleteItemListener;
import app.items.DismissDialogListener;
import app.items.ItemListAdapter;
import app.items.ItemRecord;
import app.items.ItemSelectListener;
import app.items.ItemViewModel;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPRow;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.biff.WritableWorkbookImpl;

import shared.common.support.base.helper.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InvoiceActivity extends AppCompatActivity {
    /**
     * Line items on the current invoice; the adapter wraps this same list, so every add, clear or
     * restore must go through this field and then notify the adapter.
     */
    public ArrayList<ArrayItem> items;
    /**
     * Adapter for the on-screen list, created in onCreate over items after any restored list has
     * replaced it.
     */
    public ItemListAdapter itemAdapter;
    /**
     * View model used to read saved item names for autocomplete and to insert new saved items.
     */
    public ItemViewModel viewModel;
    /**
     * Running invoice total, rounded to two decimals after each add and reset to zero by clear.
     */
    public double total;
    /**
     * Number of items added since the last clear; kept in step with items.size() by addItem and
     * clear.
     */
    public int totalItemCount;
    public EditText customerNameInput;
    public TextView totalAmountView;
    public TextView totalItemView;
    /**
     * Saved item names, reloaded each time a dialog opens; newItem also uses this list for its
     * duplicate-name check.
     */
    public List<String> itemNames;
    public AutoCompleteTextView itemNameInput;
    public EditText rateInput;
    public EditText discountInput;
    public EditText quantityInput;
    /**
     * Last rate parsed in the add-item dialog, rounded to two decimals; the anonymous listener
     * writes through InvoiceActivity.this because a local String named rate shadows it.
     */
    public double rate;
    /**
     * Last discount percentage parsed; set to 0.0 when the discount field is left empty.
     */
    public double discount;
    /**
     * Last quantity parsed, rounded to two decimals like rate.
     */
    public double quantity;
    /**
     * Displayed item-count text, kept so it can be saved and restored across rotation.
     */
    public String totalItemText;
    /**
     * Displayed total text, kept for the same save and restore as totalItemText.
     */
    public String totalText;
    /**
     * Pads date parts to at least two digits, so a month index of 0 becomes "01" once 1 is added
     * and a day of 7 becomes "07".
     */
    public DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Default-locale number parser, set in onCreate to return BigDecimal so that the casts in the
     * dialogs hold.
     */
    public NumberFormat numberFormat;
    /**
     * Language code captured once in onCreate; it chooses between PDF and Excel export and turns
     * on right-to-left layout for "ar".
     */
    public String language;
    /**
     * Bill number of the export in progress: the stored value plus one, written back to
     * preferences only after a successful write.
     */
    public int billNo;
    /**
     * Date string for the current export, rebuilt by exportPdf and used in file names and document
     * headers by both exports.
     */
    public String dateText;
    /**
     * Editor last used to store the bill number; each export takes a fresh one from the
     * preferences.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Tree URI string of the user-chosen export folder, read from the "folderUri" preferences on
     * Android Q and later.
     */
    public String folderUri=null;

    //adds items to arraylist
    public void addItem(View v) {
        // The dialog is built with null button listeners so that the real handlers can be attached
        // in onShow; at that point the buttons exist, and the handlers can keep the dialog open
        // when validation fails.
        View itemDialogLayout = LayoutInflater.from(InvoiceActivity.this).inflate(R.layout.item_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(itemDialogLayout)
                .setPositiveButton(getResources().getString(R.string.add), null)

                .setNegativeButton(getResources().getString(R.string.Cancel), null).create();

        itemNameInput = itemDialogLayout.findViewById(R.id.itemName);
        rateInput = itemDialogLayout.findViewById(R.id.rate);
        discountInput = itemDialogLayout.findViewById(R.id.discount);
        // Appends a percent sign to the discount hint because the field holds a percentage, not an
        // amount.
        discountInput.setHint(getResources().getString(R.string.discount) + " %");
        quantityInput = itemDialogLayout.findViewById(R.id.quantity);

        //Digits(0-9) and decimal symbol (".' or ',') to be input into rate, discount and quantity fields
        char symbol = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // Rate and discount accept only digits and the locale's own decimal separator, so "12,5"
        // can be typed only where ',' is the separator.
        StringBuilder sb = new StringBuilder();
        sb.append("0123456789").append(symbol);

        // Quantity accepts both '.' and ',' regardless of locale; parsing below still goes through
        // the locale parser.
        String input = "0123456789.,";//accepts both '.' and ',' as separator

        rateInput.setKeyListener(DigitsKeyListener.getInstance(sb.toString()));
        discountInput.setKeyListener(DigitsKeyListener.getInstance(sb.toString()));
        // The key listeners filter characters as they are typed, while the regex cleanup before
        // parsing strips any other characters that arrive another way.
        quantityInput.setKeyListener(DigitsKeyListener.getInstance(input));

        //on samsung devices with ',' as decimal separator the phone input type is used
        if (Build.MANUFACTURER.toLowerCase().equals("samsung")) {
            // Only for the named manufacturer and only when the separator is ','; on these devices
            // the three fields switch to the phone keypad.
            if (Character.compare(symbol, ',') == 0) {
                rateInput.setInputType(InputType.TYPE_CLASS_PHONE);
                discountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                quantityInput.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        }
        //to show saved itemnames for convenience
        itemNames = viewModel.getItemNames();
        // The suggestions come from the view model's saved names at the moment the dialog opens,
        // so items saved later appear only in the next dialog.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemNames);
        itemNameInput.setAdapter(adapter);
        //start to match at 1st character
        itemNameInput.setThreshold(1);
        //listener for selection of a saved item name
        itemNameInput.setOnItemClickListener(new ItemSelectListener(this));

        //this allows dialog to not be dismissed on adding items when add button is clicked
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // The positive button is only available once the dialog is shown, which is why
                // this wiring sits inside onShow.
                Button PositiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                PositiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Fields are trimmed, so input made only of spaces counts as empty and
                        // triggers the matching prompt.
                        String name = itemNameInput.getText().toString().trim();
                        String rate = rateInput.getText().toString().trim();
                        String discount = discountInput.getText().toString().trim();
                        String quan = quantityInput.getText().toString().trim();
                        // Validation order is name, then rate, then quantity; discount is
                        // optional, and each failure shows a toast and leaves the dialog open with
                        // its input.
                        if (TextUtils.isEmpty(name)) {
                            showToast(getResources().getString(R.string.enter_item));

                        } else {
                            // Parse-as-BigDecimal is set again here, although onCreate already set
                            // it, so the cast below holds.
                            if (numberFormat instanceof DecimalFormat) {
                                ((DecimalFormat) numberFormat).setParseBigDecimal(true);
                            }
                            if (TextUtils.isEmpty(rate)) {
                                showToast(getResources().getString(R.string.enter_rate));
                            } else {
                                BigDecimal parsed;
                                try {
                                    // Removes everything except digits, '.' and ',' before
                                    // parsing; for example "$1,234.50" becomes "1,234.50", which a
                                    // US-locale parser reads as 1234.50.
                                    parsed = (BigDecimal) numberFormat.parse(rate.replaceAll("[^\\d.,]",""));
                                    // Rounds half-up to cents before converting to double, so
                                    // 2.345 becomes 2.35.
                                    InvoiceActivity.this.rate = parsed.setScale(2, RoundingMode.HALF_UP).doubleValue();

                                } catch (ParseException e) {
                                    showToast(getResources().getString(R.string.incorrectcurrencyformat));
                                    // Returning leaves the dialog open with the bad value so the
                                    // user can correct it.
                                    return;
                                }

                                // Quantity is checked only after the rate has parsed; an empty
                                // quantity shows a prompt and adds nothing.
                                if (TextUtils.isEmpty(quan)) {
                                    showToast(getResources().getString(R.string.enter_quantity));

                                } else {

                                    try {
                                        parsed = (BigDecimal) numberFormat.parse(quan.replaceAll("[^\\d.,]",""));
                                        quantity = parsed.setScale(2, RoundingMode.HALF_UP).doubleValue();

                                    } catch (ParseException e) {
                                        showToast(getResources().getString(R.string.incorrectcurrencyformat));
                                        e.printStackTrace();
                                        return;
                                    }


                                    // An empty discount means no discount, so rateAfterDiscount
                                    // equals the rate.
                                    if (TextUtils.isEmpty(discount)) {
                                        InvoiceActivity.this.discount = 0.0;

                                    } else {

                                        try {
                                            parsed = (BigDecimal) numberFormat.parse(discount.replaceAll("[^\\d.,]",""));
                                            InvoiceActivity.this.discount = parsed.setScale(2, RoundingMode.HALF_UP).doubleValue();

                                        } catch (ParseException e) {
                                            showToast(getResources().getString(R.string.incorrectcurrencyformat));
                                            e.printStackTrace();
                                            return;
                                        }

                                    }

                                    //rounding double to 2 decimal places
                                    double rateAfterDiscount = Math.round((InvoiceActivity.this.rate - (InvoiceActivity.this.rate * InvoiceActivity.this.discount / 100)) * 100) / 100d;
                                    // Example: rate 9.99 and discount 15 give 9.99 minus 1.4985,
                                    // which is 8.4915 and rounds to 8.49; a quantity of 2 then
                                    // gives a line total of 16.98.
                                    double lineTotal = Math.round(rateAfterDiscount * quantity * 100) / 100d;
                                    ArrayItem item = new ArrayItem(name, InvoiceActivity.this.rate, InvoiceActivity.this.discount, rateAfterDiscount, quantity, lineTotal);

                                    // The unrounded product is added and then the running sum is
                                    // rounded to cents; 8.49 times 2 adds 16.98.
                                    total += rateAfterDiscount * quantity;
                                    //global total
                                    total = Math.round(total * 100) / 100d;
                                    totalText = getResources().getString(R.string.total) + " " + Utils.format(total);
                                    totalAmountView.setText(totalText);

                                    // The count rises by one per line whatever the quantity, so
                                    // three units of one item count as one.
                                    totalItemCount++;
                                    totalItemText = getResources().getString(R.string.total_item) + " " + Utils.format(totalItemCount);
                                    totalItemView.setText(totalItemText);

                                    // The adapter must be notified after the list changes,
                                    // otherwise the ListView keeps showing the old rows.
                                    items.add(item);
                                    itemAdapter.notifyDataSetChanged();
                                    // The fields are cleared before dismissing, since the dialog
                                    // is dismissed only after a line was added successfully.
                                    itemNameInput.setText("");
                                    rateInput.setText("");
                                    discountInput.setText("");
                                    quantityInput.setText("");

                                    alertDialog.dismiss();
                                }
                            }
                        }
                    }

                });


                // Cancel is replaced too, so that it only dismisses and leaves every value parsed
                // so far untouched.
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Showing the dialog fires the OnShowListener above, which attaches the button handlers.
        alertDialog.show();
    }

    /**
     * Entry point for the export button; the export itself continues from the permission callback
     * on Marshmallow and later.
     */
    public void generateInvoice(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 20 must match the check in onRequestPermissionsResult, which then picks
            // a folder or exports.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
        } else {
            // Before Marshmallow the storage permission is granted at install time, so the export
            // starts at once.
            exportPdf();

        }
    }

/**
 * Reached only from exportPdf, after dateText has been formatted there; it writes one sheet whose
 * header block sits in column 2, whose column titles sit on row 5, and whose items start on row 6.
 */
public void exportExcel(){
        SharedPreferences sharedPreferences = getSharedPreferences("billNo", MODE_PRIVATE);
        // Starts at 0 when nothing is stored, so the first export is bill 1.
        billNo = sharedPreferences.getInt("billNo", 0);
        billNo++;
        // The name is bill number, a hyphen, then the formatted date, such as "7-" followed by
        // dateText and ".xls"; an unknown date format leaves just "7-.xls".
        String excelname = billNo + "-" + dateText + ".xls";//file name will be billno-date.xls
        File mediaFile=null;
        File path = null;
        WorkbookSettings ws = new WorkbookSettings();
        // The workbook uses a fixed English locale for its settings, independent of the device
        // locale.
        ws.setLocale(new Locale("en", "EN"));

        WritableWorkbook workbook = null;
    ParcelFileDescriptor pfd=null;

    FileOutputStream stream =null;
        DocumentFile file = null;

        // From Q on, the file is created through the Storage Access Framework in the folder the
        // user picked, not through a raw path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SharedPreferences sp = getSharedPreferences("folderUri", MODE_PRIVATE);
            folderUri = sp.getString("folderUri", null);
            // folderUri comes from preferences; the permission callback opens the picker first
            // when it is null.
            Uri mediaFolderUri = Uri.parse(folderUri);
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, mediaFolderUri);

            // If the subfolder does not exist yet, Utils.getDocumentFile makes it.
            DocumentFile createdDir = documentFile.findFile(getResources().getString(R.string.mitetro));
            // Looks for the app subfolder by its localized name and falls back to
            // Utils.getDocumentFile when it is missing.
            if (createdDir == null ||! createdDir.exists())
                createdDir = Utils.getDocumentFile(this, mediaFolderUri);

                // createFile may return null, in which case no descriptor is opened and pfd stays
                // null.
                file = createdDir.createFile("application/vnd.ms-excel", excelname);
                if (file != null) {
                    try {
                        pfd = getContentResolver().openFileDescriptor(file.getUri(), "w");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            // The stream wraps the descriptor's file, so it must be closed before the descriptor
            // itself.
            if (pfd != null) stream = new FileOutputStream(pfd.getFileDescriptor());

            try {
                // With false, closing the workbook leaves the stream open; the stream and
                // descriptor are then closed explicitly after the write.
                workbook = new WritableWorkbookImpl(stream, false, ws);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.data_not_exported));
                return;
            }

        } else {

            /* this segment obtains and creates the directory on the sdcard */
            File exportDir = Environment.getExternalStorageDirectory();
            // Before Q, the file goes into a subfolder of external storage named with the
            // localized app folder string.
            path = new File(exportDir.getAbsolutePath() + "/" + getResources().getString(R.string.mitetro));

            /* this segment creates and opens the .xls file for the invoice */
            if (!path.isDirectory())
                path.mkdirs();
            // mediaFile is kept so that a FileProvider URI can be built for it after the export.
            mediaFile = new File(path, excelname);
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(mediaFile);
                // Here true lets jxl close the file stream when the workbook closes.
                workbook = new WritableWorkbookImpl(fout, true, ws);

            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.data_not_exported));
                return;
            }
        }
    try {
            String nameAddress;


            // If no workbook was built, nothing is written, the bill number is not advanced, and
            // the code still goes on to the success dialog.
            if (workbook != null) {
                WritableSheet sheet = workbook.createSheet(getResources().getString(R.string.mitetro), 0);

                SharedPreferences sharedPreference = getSharedPreferences("nameAddress", MODE_PRIVATE);
                // The saved business name and address, or an empty cell when none is stored.
                nameAddress = sharedPreference.getString("nameAddress", "");
                Label label;

                // Label takes column then row, so these four header lines fill column 2 from row 0
                // to row 3.
                label = new Label(2, 0, getResources().getString(R.string.app_name));
                sheet.addCell(label);
                label = new Label(2, 1, nameAddress);
                sheet.addCell(label);
                label = new Label(2, 2, dateText);
                sheet.addCell(label);
                label = new Label(2, 3, getResources().getString(R.string.bill_no) + " " + billNo);
                sheet.addCell(label);

                // Column titles on row 5; columns 3 and 5 both use the rate title, since column 5
                // holds the discounted rate.
                label = new Label(0, 5, getResources().getString(R.string.serial_no));
                sheet.addCell(label);
                label = new Label(1, 5, getResources().getString(R.string.item));
                sheet.addCell(label);
                label = new Label(2, 5, getResources().getString(R.string.quantity));
                sheet.addCell(label);
                label = new Label(3, 5, getResources().getString(R.string.rate));
                sheet.addCell(label);
                label = new Label(4, 5, getResources().getString(R.string.discount));
                sheet.addCell(label);
                label = new Label(5, 5, getResources().getString(R.string.rate));
                sheet.addCell(label);
                label = new Label(6, 5, getResources().getString(R.string.total));
                sheet.addCell(label);

                // totalRow starts on the title row so that, with no items, the total lands on row
                // 6.
                int serialNo = 0;
                int totalRow = 5;
                String cellText;
                NumberFormat currencyFormat = NumberFormat.getInstance();
                Currency currency = Currency.getInstance(Locale.getDefault());
                currencyFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
                currencyFormat.setCurrency(currency);
                // Each item takes one row: serial number, name, quantity, rate, discount,
                // discounted rate and line total in columns 0 to 6.
                for (int idx = 0, len = items.size(); idx < len; idx++) {
                    serialNo++;
                    // Item rows start right below the title row, so the first item goes to row 6.
                    int tempSerialNo = serialNo + 5;

                    cellText = Utils.format(serialNo);
                    label = new Label(0, tempSerialNo, cellText);
                    sheet.addCell(label);

                    String tempName = items.get(idx).name;
                    label = new Label(1, tempSerialNo, tempName);
                    sheet.addCell(label);

                    cellText = Utils.format(items.get(idx).quantity);
                    label = new Label(2, tempSerialNo, cellText);
                    sheet.addCell(label);

                    cellText = Utils.format(items.get(idx).rate);
                    label = new Label(3, tempSerialNo, cellText);
                    sheet.addCell(label);

                    // Discount is stored as a percentage and shown with a "%" suffix, so 12.5
                    // becomes "12.5%" in the format Utils.format produces.
                    cellText = Utils.format(items.get(idx).discount) + "%";
                    label = new Label(4, tempSerialNo, cellText);
                    sheet.addCell(label);

                    cellText = Utils.format(items.get(idx).discountedRate);
                    label = new Label(5, tempSerialNo, cellText);
                    sheet.addCell(label);

                    cellText = Utils.format(items.get(idx).total);
                    label = new Label(6, tempSerialNo, cellText);
                    sheet.addCell(label);
                    // totalRow ends at the last item row, so the total lands one row below it.
                    // Three items put the total on row 9.
                    totalRow = tempSerialNo;
                }
                // The total label goes in column 2 and the amount in column 3, directly under the
                // quantity and rate titles.
                totalRow++;
                label = new Label(2, totalRow, getResources().getString(R.string.total));
                sheet.addCell(label);

                cellText = Utils.format(total);
                label = new Label(3, totalRow, cellText);
                sheet.addCell(label);

                // Nothing reaches the file until write(); close() then finishes the workbook.
                workbook.write();
                workbook.close();
                // Only the Q path opened a descriptor, so only that path closes the stream and the
                // descriptor by hand.
                if(pfd!=null)
                {stream.close();
                    pfd.close();}
                //set billno so that each workbook has a different billno
                prefsEditor = sharedPreferences.edit();
                prefsEditor.putInt("billNo", billNo);
                prefsEditor.apply();
            }
    } catch (Exception e) {
        // Any failure while building or writing the sheet shows the not-exported toast and skips
        // the view and share steps.
        e.printStackTrace();
        showToast(getResources().getString(R.string.data_not_exported));
        return;

    }

        try {
            // The success dialog is shown before the view and share intents start, so it stays
            // behind them until they return.
            AlertDialog.Builder d1 = new AlertDialog.Builder(InvoiceActivity.this);
            d1.setTitle(getResources().getString(R.string.data_exported));
            d1.setMessage(getResources().getString(R.string.data_location));
            d1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog!=null)
                        dialog.dismiss();
                }
            });

            AlertDialog alert1 = d1.create();
            alert1.show();
            Intent intent = null;
            Uri uri = null;
            // The Q path already has a content URI from the DocumentFile; the pre-Q path rebuilds
            // mediaFile from path and name.
            if(file!=null) uri = file.getUri();
            else mediaFile = new File(path, excelname);
            // Guards the view intent; if neither a URI nor a file exists, only the share intent
            // below is sent.
            if (mediaFile != null || uri != null) {
                intent = new Intent(Intent.ACTION_VIEW);

                // Before Q a file: URI cannot be handed to other apps, so a FileProvider URI with
                // the package name plus ".provider" as authority is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    uri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider", mediaFile);

                //to make sure receiving app has permission to access
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Setting data and type together matters, because setType alone would clear the
                // data URI.
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                try {
                    // resolveActivity returns null when no app can open .xls, so the view step is
                    // skipped rather than failing.
                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
            //share
            intent = new Intent();
            // The share chooser is built from a fresh intent, so none of the view intent's data
            // carries over.
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //for aosp grants permission to sharee
            intent.setType("application/vnd.ms-excel"); //invoke apps for sharing
            // The chooser opens only when some app can receive the file type.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share)));

        } catch (Exception e) {
            // Any failure while showing the dialog or starting the intents is reported as a failed
            // export.
            e.printStackTrace();
            showToast(getResources().getString(R.string.data_not_exported));
        }
    }

    /**
     * Builds dateText from today's date in the stored display format, then writes either the Excel
     * sheet or a PDF: a title, an optional name and address image, the date, the bill number, an
     * optional customer image and a seven-column item table with a total row.
     */
    public void exportPdf() {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);//to get int month add 1 as it starts from Januvary as 0
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DATE);
        Date initDate;

        // Rounding down keeps format() from rounding the whole-number date parts, which are passed
        // as doubles.
        twoDigitFormat.setRoundingMode(RoundingMode.DOWN);
        // Produces an ISO-like year-month-day string that the parser below reads back into a Date.
        dateText = new StringBuilder()
                .append(twoDigitFormat.format((double) y)).append("-")
                .append(twoDigitFormat.format((double) (m + 1))).append("-")
                .append(twoDigitFormat.format((double) d)).toString();

        // Must match the pattern built above, or the parse fails and dateText is left empty.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentLanguage = Locale.getDefault().getLanguage();
        int dateFormatCode;
        // The default display format differs by language: code 4 (year first) for zh, ja and ko,
        // and code 0 (day first) for all others.
        if (currentLanguage.equals("zh") || currentLanguage.equals("ja") || currentLanguage.equals("ko")) {
            SharedPreferences sharedPreference = getSharedPreferences("dateFormat", MODE_PRIVATE);
            dateFormatCode = sharedPreference.getInt("date_Format", 4);
            
        } else {
            SharedPreferences sharedPreference = getSharedPreferences("dateFormat", MODE_PRIVATE);
            dateFormatCode = sharedPreference.getInt("date_Format", 0);
        }


        try {
            // Parsing the string just built turns it into a Date that the chosen formatter can
            // print.
            initDate = dateFormat.parse(dateText);

            SimpleDateFormat formatter;


            // Codes 0 to 4 choose day-month-year, numeric day-month-year, month-day-year, named
            // month-day-year and year-month-day with a month name.
            switch (dateFormatCode) {
                case 0:
                    formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    break;
                case 1:
                    formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    break;
                case 2:
                    formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                    break;
                case 3:
                    formatter = new SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault());
                    break;
                case 4:
                    formatter = new SimpleDateFormat("yyyy-MMM-dd", Locale.getDefault());
                    break;
                default:
                    formatter = null;
                    break;
            }
            //unknown date format setting leaves the date empty
            dateText = formatter != null ? formatter.format(initDate) : "";
        } catch (ParseException e) {

            e.printStackTrace();
            dateText = "";
        }

        // Uses the language captured in onCreate, not currentLanguage above; zh, ja and ko get a
        // spreadsheet instead of a PDF.
        if (language.equals("zh") || language.equals("ja") || language.equals("ko")) {
            exportExcel();
        } else {

            SharedPreferences sharedPreferences = getSharedPreferences("billNo", MODE_PRIVATE);
            // Read and incremented here as in exportExcel; it is written back only after the table
            // has been added.
            billNo = sharedPreferences.getInt("billNo", 0);
            billNo++;
            // Same name scheme as the sheet, with a .pdf extension.
            String pdfname = billNo + "-" + dateText + ".pdf";//pdf name will be billno-date.pdf
            // Seven columns: serial number, item, quantity, rate, discount, discounted rate and
            // total.
            PdfPTable table = new PdfPTable(7);

            if (language.equals("ar")) {
                //right to left run direction for arabic
                table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

            }
            try {
                // Relative widths, giving the item column 7 parts out of 24.
                table.setWidths(new float[]{2, 7, 3, 3, 3, 3, 3});
                //reversed column widths for arabic
                if (language.equals("ar")) {
                    table.setWidths(new float[]{3, 2, 3, 2, 3, 7, 2});
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Each script font is loaded separately, so a font that fails to load leaves only its
            // own variable null and the other loads go ahead.
            BaseFont gujaratiFont = null;
            BaseFont bengaliFont = null;
            BaseFont arialFont = null;
            BaseFont arabicFont = null;
            BaseFont tamilFont = null;
            BaseFont teluguFont = null;
            BaseFont malayalamFont = null;
            BaseFont kannadaFont = null;
            BaseFont punjabiFont = null;
            try {
                // IDENTITY_H with EMBEDDED embeds the font using Unicode glyph encoding, which
                // non-Latin scripts need.
                gujaratiFont = BaseFont.createFont("res/font/notoserifgujarati.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bengaliFont = BaseFont.createFont("res/font/notoserifbengali.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                arialFont = BaseFont.createFont("res/font/noto_sans.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                arabicFont = BaseFont.createFont("res/font/notonaskharabic_regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                tamilFont = BaseFont.createFont("res/font/notoseriftamil_regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                teluguFont = BaseFont.createFont("res/font/notosanstelugu_regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                malayalamFont = BaseFont.createFont("res/font/notoserifmalayalam_regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                kannadaFont = BaseFont.createFont("res/font/notosanskannada_regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                punjabiFont = BaseFont.createFont("res/font/notosansgurmukhi_regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Every font is 14 points, so the table text uses one size whichever script it falls
            // back to.
            Font arabicFo = new Font(arabicFont, 14);
            Font gujFo = new Font(gujaratiFont, 14);
            Font bengaliFo = new Font(bengaliFont, 14);
            Font arialFo = new Font(arialFont, 14);
            Font tamilFo = new Font(tamilFont, 14);
            Font teluguFo = new Font(teluguFont, 14);
            Font malayalamFo = new Font(malayalamFont, 14);
            Font kannadaFo = new Font(kannadaFont, 14);
            Font punjabiFo = new Font(punjabiFont, 14);
            // FontSelector splits text into runs and gives each character the first added font
            // that has its glyph, so the order of addFont sets which font wins where fonts
            // overlap.
            FontSelector selector = new FontSelector();
            selector.addFont(arabicFo);
            selector.addFont(gujFo);
            selector.addFont(bengaliFo);
            selector.addFont(arialFo);
            selector.addFont(tamilFo);
            selector.addFont(teluguFo);
            selector.addFont(malayalamFo);
            selector.addFont(kannadaFo);
            selector.addFont(punjabiFo);
            // A plain Document uses iText's default page size and margins.
            Document document = new Document();

            ParcelFileDescriptor pfd=null;
            DocumentFile file = null;
            File mediaFile=null;
            // On Q and later the PDF is written through the chosen document tree, as in
            // exportExcel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SharedPreferences sharedPref = getSharedPreferences("folderUri", MODE_PRIVATE);
                folderUri = sharedPref.getString("folderUri", null);
                Uri mediaFolderUri = Uri.parse(folderUri);
                DocumentFile documentFile = DocumentFile.fromTreeUri(this, mediaFolderUri);
                //to check if Invoice bill directory exists and creates it if it doesnt
                DocumentFile createdDir = documentFile.findFile(getResources().getString(R.string.mitetro));
                if (createdDir == null ||! createdDir.exists())
                    createdDir = Utils.getDocumentFile(this, mediaFolderUri);


               // If no folder could be resolved, no writer is attached to the document, and later
               // document calls run without a target file.
               if (createdDir !=null) {
                    file = createdDir.createFile("application/pdf", pdfname);
                    if (file != null) {
                        try {
                            pfd = getContentResolver().openFileDescriptor(file.getUri(), "w");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast(getResources().getString(R.string.data_not_exported));
                            return;
                        }
                    }
                    // The writer streams straight to the file descriptor; pfd is closed only after
                    // document.close() below.
                    if (pfd != null) {
                        try {
                            // A DocumentException here is ignored, so the export goes on without a
                            // writer.
                            PdfWriter.getInstance(document, new FileOutputStream(pfd.getFileDescriptor()));
                        } catch (DocumentException e) {
                        }
                    }
                }

            } else {
                /* this segment obtains and creates the directory on the sdcard */
                File exportDir = Environment.getExternalStorageDirectory();
                // Same external-storage folder as the pre-Q Excel path.
                File path = new File(exportDir.getAbsolutePath() + "/" + getResources().getString(R.string.mitetro));
                if (!path.isDirectory())
                    path.mkdirs();

                /* generates the invoice in pdf format with iText */

                mediaFile = new File(path, pdfname);
                try {
                    // A failure to open the file or attach the writer stops the export before the
                    // bill number is touched.
                    PdfWriter.getInstance(document, new FileOutputStream(mediaFile));
                } catch (DocumentException | FileNotFoundException e) {
                    showToast(getResources().getString(R.string.data_not_exported));
                    return;
                }
            }

            // The document must be opened after the writer is attached and before any content is
            // added.
            document.open();
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(Element.ALIGN_CENTER);

            // The app name goes through the selector so that each character gets a font with its
            // glyph.
            paragraph.add(new Phrase(selector.process(getResources().getString(R.string.app_name) + "\n\n")));

            try {
                document.add(paragraph);
            } catch (DocumentException e) {
            }
            //for field : name and address as PdfPImage

            TextPaint paint = new TextPaint();
            // This size is overwritten on each createTextImage call, which sets the size from its
            // pad argument.
            paint.setTextSize(24);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(12);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                    Typeface.NORMAL));

            SharedPreferences sharedPreference = getSharedPreferences("nameAddress", MODE_PRIVATE);
            String nameAddress = sharedPreference.getString("nameAddress", "");
            // width is the bitmap width in pixels; padding is passed as the text size of the
            // rendered image.
            int width = 350, padding = 26;
            // The name and address block is drawn only when a value is stored.
            if (!nameAddress.equals("")) {
                PdfPTable table1 = new PdfPTable(1);
                table1.setWidthPercentage(50);
                table1.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
                PdfPCell cell = new PdfPCell();
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPadding(4f);
                // The address is drawn as a bitmap by Android's text layout and wrapped to 350
                // pixels, so line breaks and script shaping come from the device rather than from
                // iText.
                Image imageNameAddress = createTextImage(paint, nameAddress, width, padding, Color.BLACK);
                imageNameAddress.setAlignment(Element.ALIGN_LEFT);
                cell.setImage(imageNameAddress);
                table1.addCell(cell);
                try {
                    document.add(table1);
                    // A horizontal rule separates the name and address from the rest of the
                    // invoice; it is added only when the name and address are.
                    LineSeparator line = new LineSeparator();
                    document.add(line);
                } catch (DocumentException e) {
                }
            }

            //add date
            Paragraph para1 = new Paragraph();
            para1.setAlignment(Element.ALIGN_RIGHT);
            // An empty dateText still adds a right-aligned blank line.
            para1.add(new Phrase(selector.process(dateText + "\n")));
            try {
                document.add(para1);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            //add bill no
            Paragraph paraBillNo = new Paragraph();
            // Defines the text alignment of the paragraph to ALIGN_LEFT.
            paraBillNo.setAlignment(Element.ALIGN_LEFT);
            // The bill number shown is the incremented value that will be stored if the export
            // succeeds.
            paraBillNo.add(new Phrase(selector.process(getResources().getString(R.string.bill_no) + " " + billNo + "\n\n")));
            try {
                document.add(paraBillNo);
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            //add customer name
            String customerName = customerNameInput.getText().toString().trim();
            // An empty customer name leaves no customer block at all.
            if (!customerName.equals("")) {
                PdfPTable table2 = new PdfPTable(1);
                table2.setWidthPercentage(40);
                table2.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
                PdfPCell cellCustomer = new PdfPCell();
                cellCustomer.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellCustomer.setVerticalAlignment(Element.ALIGN_LEFT);
                cellCustomer.setBorder(Rectangle.NO_BORDER);
                cellCustomer.setPadding(4f);
                // A narrower bitmap than the address image, since the customer table takes 40
                // percent of the page width.
                width = 300;
                //same padding var used for name/address and customer name
                Image imageNameAddress = createTextImage(paint, customerName, width, padding, Color.BLACK);

                imageNameAddress.setAlignment(Element.ALIGN_LEFT);

                cellCustomer.setImage(imageNameAddress);

                table2.addCell(cellCustomer);
                try {
                    document.add(table2);
                } catch (DocumentException e) {
                }
            }


            PdfPCell c1;
            // Light grey used for the header row and the total row.
            BaseColor grey = new BaseColor(245, 245, 245);
            c1 = new PdfPCell();
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            padding = 24;
            width = 90;
            // Header titles are images, like the address, drawn at text size 24 with widths in
            // pixels that roughly follow the column widths.
            Image imageSSerial = createTextImage(paint, getResources().getString(R.string.serial_no), width, padding, Color.BLACK);
            c1.setImage(imageSSerial);
            c1.setPadding(4f);
            table.addCell(c1);

            c1 = new PdfPCell();
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            padding = 24;
            width = 310;
            Image imageSrsname = createTextImage(paint, getResources().getString(R.string.item), width, padding, Color.BLACK);
            c1.setImage(imageSrsname);
            c1.setPadding(4f);
            table.addCell(c1);


            c1 = new PdfPCell();
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            padding = 24;
            width = 130;
            Image imageQuantity = createTextImage(paint, getResources().getString(R.string.quantity), width, padding, Color.BLACK);
            c1.setImage(imageQuantity);
            c1.setPadding(4f);
            table.addCell(c1);

            c1 = new PdfPCell();
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            padding = 24;
            width = 130;
            Image imageRate = createTextImage(paint, getResources().getString(R.string.rate), width, padding, Color.BLACK);
            c1.setImage(imageRate);
            c1.setPadding(4f);
            table.addCell(c1);

            padding = 24;
            width = 130;
            // This cell starts with a text phrase, but setImage replaces its content with the
            // image, as in the other header cells.
            c1 = new PdfPCell(selector.process(getResources().getString(R.string.discount)));
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            Image imageTax = createTextImage(paint, getResources().getString(R.string.discount), width, padding, Color.BLACK);
            c1.setImage(imageTax);
            c1.setPadding(4f);
            table.addCell(c1);

            c1 = new PdfPCell();
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            c1.setPadding(4f);
            // Reuses padding, which is still 24 from the cells above.
            width = 130;
            Image imaged2 = createTextImage(paint, getResources().getString(R.string.rate), width, padding, Color.BLACK);
            c1.setImage(imaged2);
            table.addCell(c1);

            c1 = new PdfPCell();
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            c1.setPadding(4f);
            width = 130;
            Image imaged1 = createTextImage(paint, getResources().getString(R.string.total), width, padding, Color.BLACK);
            c1.setImage(imaged1);
            table.addCell(c1);
            //header row repeat on page overflow
            table.setHeaderRows(1);

            // Only the header row exists at this point, so only its seven cells turn grey.
            List<PdfPRow> rows = table.getRows();
            for (PdfPRow row : rows) {
                for (PdfPCell cells : row.getCells()) {
                    cells.setBackgroundColor(grey);
                }
            }
            int serialNo = 0;
            NumberFormat currencyFormat = NumberFormat.getInstance();
            Currency currency = Currency.getInstance(Locale.getDefault());
            currencyFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            currencyFormat.setCurrency(currency);

            // One table row per item, with seven cells in the same order as the header titles.
            for (ArrayItem item : items) {
                serialNo++;

                String num = Utils.format(serialNo);
                PdfPCell c2 = new PdfPCell(selector.process(num));
                c2.setHorizontalAlignment(Element.ALIGN_CENTER);
                c2.setVerticalAlignment(Element.ALIGN_CENTER);
                c2.setPadding(4f);
                table.addCell(c2);

                String name = item.name;
                c1 = new PdfPCell();
                c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1.setVerticalAlignment(Element.ALIGN_CENTER);
                c1.setPadding(4f);
                width = 300;
                // Item names are images so that any script renders; the numeric cells use selector
                // text instead.
                Image image1 = createTextImage(paint, name, width, 24, Color.BLACK);
                c1.setImage(image1);
                table.addCell(c1);

                String quantity = Utils.format(item.quantity);
                c2 = new PdfPCell(selector.process(quantity));
                c2.setHorizontalAlignment(Element.ALIGN_CENTER);
                c2.setVerticalAlignment(Element.ALIGN_CENTER);
                c2.setPadding(4f);
                table.addCell(c2);

                String rate = Utils.format(item.rate);
                c2 = new PdfPCell(selector.process(rate));
                c2.setHorizontalAlignment(Element.ALIGN_CENTER);
                c2.setVerticalAlignment(Element.ALIGN_CENTER);
                c2.setPadding(4f);
                table.addCell(c2);

                // Discount cells show the percentage followed by "%".
                rate = Utils.format(item.discount);
                rate = rate + "%";
                c2 = new PdfPCell(selector.process(rate));
                c2.setHorizontalAlignment(Element.ALIGN_CENTER);
                c2.setVerticalAlignment(Element.ALIGN_CENTER);
                c2.setPadding(4f);
                table.addCell(c2);

                rate = Utils.format(item.discountedRate);
                c2 = new PdfPCell(selector.process(rate));
                c2.setHorizontalAlignment(Element.ALIGN_CENTER);
                c2.setVerticalAlignment(Element.ALIGN_CENTER);
                c2.setPadding(4f);
                table.addCell(c2);

                rate = Utils.format(item.total);
                c2 = new PdfPCell(selector.process(rate));
                c2.setHorizontalAlignment(Element.ALIGN_CENTER);
                c2.setVerticalAlignment(Element.ALIGN_CENTER);
                c2.setPadding(4f);
                table.addCell(c2);

                //table width set to 110%
                table.setWidthPercentage(110);

            }
            // The total row has seven cells: an empty cell spanning five columns, the "total"
            // title image, and the amount.
            c1 = new PdfPCell();
            c1.setColspan(5);
            c1.setBackgroundColor(grey);
            c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(c1);
            // Reuses padding 24 for the title image, as in the header.
            c1 = new PdfPCell();
            c1.setBackgroundColor(grey);
            c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
            c1.setVerticalAlignment(Element.ALIGN_CENTER);

            width = 130;
            Image images1 = createTextImage(paint, getResources().getString(R.string.total), width, padding, Color.BLACK);
            c1.setImage(images1);
            c1.setPadding(4f);
            table.addCell(c1);

            // Prints the running total, which addItem already rounded to cents.
            String amount = Utils.format(total);
            PdfPCell c2 = new PdfPCell(selector.process(amount));
            c2.setBackgroundColor(grey);
            c2.setHorizontalAlignment(Element.ALIGN_CENTER);
            c2.setVerticalAlignment(Element.ALIGN_CENTER);
            c2.setPadding(4f);
            table.addCell(c2);

            try {
                // The bill number is stored only if adding the table succeeds.
                document.add(table);

                //set billno so that each pdf has different billno
                SharedPreferences sharedPreference2 = getSharedPreferences("billNo", MODE_PRIVATE);
                prefsEditor = sharedPreference2.edit();
                prefsEditor.putInt("billNo", billNo);
                prefsEditor.apply();

            } catch (DocumentException e) {
            }
            // Closing the document writes the rest of the PDF and closes the writer's stream.
            document.close();
           // The descriptor is closed after the document has finished writing through it.
           if(pfd!=null)
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The success dialog is shown even if the table could not be added.
                AlertDialog.Builder d1 = new AlertDialog.Builder(InvoiceActivity.this);
                d1.setTitle(getResources().getString(R.string.data_exported));
                d1.setMessage(getResources().getString(R.string.data_location));
                d1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog!=null)
                        dialog.dismiss();
                    }
                });

                AlertDialog alert1 = d1.create();
                alert1.show();

                Intent intent = null;

            Uri uri = null;

            // The share and view intents start only when a file was created on one of the two
            // paths.
            if (mediaFile != null||file!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q the DocumentFile already has a content URI that can be shared.
                    uri = file.getUri();
                } else{
                    // Before Q a FileProvider URI is built, whose authority must match the
                    // provider declared for the app.
                    uri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider",
                            mediaFile);
                    }
                // Share is offered first; the view intent below starts right after it.
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //for aosp grants permission to sharee
                    intent.setType("application/pdf"); //invoke apps for sharing
                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(Intent.createChooser(intent, getResources().getText(R.string.share)));

                    //viewpdf
                    intent = new Intent(Intent.ACTION_VIEW);
                    //to make sure receiving app has permission to access
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Sets data and type together so that setType does not clear the URI.
                    intent.setDataAndType(uri, "application/pdf");
                    try {
                        if (intent.resolveActivity(getPackageManager()) != null)
                            startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }

            }

        }
    }

    //renders text into an image for the pdf
    public static Image createTextImage(TextPaint paint, String text, int w, float pad, int textColor) {
        // The pad argument becomes the text size, and the shared paint is changed for later calls
        // as well.
        paint.setTextSize(pad);
        paint.setColor(textColor);
        // Places the first line by the ascent plus 3 pixels, truncated to a whole pixel.
        float baseline = (int) (-paint.ascent() + 3);// ascent() is negative
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Marshmallow and later the builder makes a centred layout wrapped at w pixels,
            // without extra font padding.
            staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, w)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(1, 1) // line spacing add, multiplier
                    .setIncludePad(false)
                    .build();

        }
        else{
            // Older devices use the constructor with the same centring and line spacing.
            staticLayout = new StaticLayout(text, 0, text.length(), paint, w, Layout.Alignment.ALIGN_CENTER, (float) 1, (float) 1, false);
        }
        int lineCount = staticLayout.getLineCount();

        // The cast applies before the multiply: ascent -22.3 and descent 5.9 give baseline 25 and
        // a line height of 30, so two lines make a 60-pixel-high bitmap.
        int height = (int) (baseline + paint.descent()) * lineCount;
        // The bitmap is as wide as the layout, which is w, and uses a transparent ARGB background.
        Bitmap image = Bitmap.createBitmap(staticLayout.getWidth(), height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        staticLayout.draw(canvas);
        Image item = null;
        //encode the bitmap as png for the pdf image
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        try {
            // iText builds the image from the PNG bytes; if it rejects them, null is returned.
            item = Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The pixels are already encoded into the byte array, so the bitmap can be freed at once.
        image.recycle();

        return item;

    }


    //to clear arraylist on clear button click
    public void clear(View v) {
        // Resets the list, both counters, both saved label texts and the customer name, so the
        // next invoice starts empty.
        items.clear();
        itemAdapter.notifyDataSetChanged();
        totalItemView.setText("");
        totalAmountView.setText("");
        totalItemText = "";
        totalText = "";
        // Zeroing total is needed because addItem adds to it rather than summing the list.
        total = 0;
        totalItemCount = 0;
        customerNameInput.setText("");
    }

    //save new item through the view model on save button click
    public void newItem(View v) {
        // Names are reloaded here so that the duplicate check uses the current saved items.
        itemNames = viewModel.getItemNames();
        View newItemDialogLayout = LayoutInflater.from(InvoiceActivity.this).inflate(R.layout.add_item_dialog, null);
        final EditText name = (EditText) newItemDialogLayout.findViewById(R.id.name);
        final EditText rate = (EditText) newItemDialogLayout.findViewById(R.id.rate);


        AlertDialog.Builder builder1 = new AlertDialog.Builder(InvoiceActivity.this);
        builder1.setView(newItemDialogLayout);

        builder1.setCancelable(true);
        // A placeholder listener; the real handler is attached after show() so that the dialog can
        // stay open on errors.
        builder1.setPositiveButton(
                getResources().getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder1.setNegativeButton(
                getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        //explanation for this in additem
        Button positiveButton = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
        final AlertDialog finalAlert = alert11;
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemName = name.getText().toString().trim();
                String itemPrice = rate.getText().toString().trim();
                // An empty price saves the item with 0.
                double realPrice = 0d;
                if(!TextUtils.isEmpty(itemPrice)){
                    try {
                        BigDecimal parsed = null;
                        // Same cleanup and parsing as in the add-item dialog.
                        parsed = (BigDecimal) numberFormat.parse(itemPrice.replaceAll("[^\\d.,]",""));
                        realPrice = parsed.setScale(2, RoundingMode.HALF_UP).doubleValue();

                    } catch (ParseException e) {
                        // A price that does not parse shows a toast but the item is still saved
                        // with price 0 when the name is valid.
                        showToast(getResources().getString(R.string.incorrectcurrencyformat));
                    }


                }
                if (!itemName.isEmpty()) {
                    // The check is exact and case-sensitive against the names loaded when the
                    // dialog opened.
                    if (!InvoiceActivity.this.itemNames.contains(itemName)) {
                        ItemRecord item = new ItemRecord(itemName, realPrice,0d);
                        // insertItem returning -1 is taken as failure; the dialog closes either
                        // way once a new name was tried.
                        if (viewModel.insertItem(item) != -1)
                            showToast(getResources().getString(R.string.item_added));
                        else
                            showToast(getResources().getString(R.string.item_not_added));

                        if (finalAlert != null)
                            finalAlert.cancel();
                    } else {
                        showToast(getResources().getString(R.string.item_exists));
                        // On a duplicate only the name field is cleared, leaving the price and
                        // keeping the dialog open.
                        name.setText("");
                    }
                } else {
                    showToast(getResources().getString(R.string.name_required));
                }

            }
        });
        alert11.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 80 is the folder picker started from onRequestPermissionsResult; other codes go to
        // the superclass.
        switch(requestCode){
            case 80:
                if (resultCode== RESULT_OK && data!=null) {
                    Uri mediaFolderUri = data.getData();

                    // A result with no URI shows an error dialog and stops the export.
                    if(mediaFolderUri==null){
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(InvoiceActivity.this);
                        builder1.setTitle(getResources().getString(R.string.newFileError));
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                        return;
                    }
                    // Keeps only the read and write grants that came with the result, since those
                    // are the flags takePersistableUriPermission can persist.
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    //keep access to the chosen folder
                    getContentResolver().takePersistableUriPermission(mediaFolderUri, takeFlags);

                    // Prepares the app subfolder inside the chosen tree before exporting.
                    Utils.getDocumentFile(this, mediaFolderUri);
                    // Starts the export straight away once the folder is granted.
                    exportPdf();

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //confirm on back button pressed
    @Override
    public void onBackPressed() {
        // Back is routed through the exit confirmation instead of closing the invoice at once.
        showExitConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, the status bar and the input views, restores any saved invoice, and
        // wires the list so that tapping a row asks before deleting it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        // Captured once here; a locale change during the activity's life is seen only after it is
        // recreated.
        language = Locale.getDefault().getLanguage();

        // The parser follows the default locale, so "1.234,5" reads as 1234.5 under a German-style
        // locale.
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
        if(numberFormat instanceof DecimalFormat)
            ((DecimalFormat) numberFormat).setParseBigDecimal(true);

        //to set up toolbar
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        //setup the title bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back_white);
        }
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        customerNameInput = findViewById(R.id.customerName);
        customerNameInput.setHint(getResources().getString(R.string.name) + " " + getResources().getString(R.string.Optional));
        totalAmountView = findViewById(R.id.total_amount);
        totalItemView = findViewById(R.id.total_item);
        total = 0;
        totalItemCount = 0;
        // ViewModelProvider keeps the same view model across rotation for this activity.
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        // A fresh empty list, replaced below by the saved list when state is being restored.
        items = new ArrayList<>();
        if (savedInstanceState != null) {
            // The restored list must be in place before the adapter is created, because the
            // adapter keeps a reference to this list.
            items = savedInstanceState.getParcelableArrayList("array");
            total = savedInstanceState.getDouble("totalAmount", total);
            totalItemCount = savedInstanceState.getInt("totalItem", totalItemCount);
            totalItemText = savedInstanceState.getString("totalItemString", totalItemText);
            totalText = savedInstanceState.getString("totalString", totalText);
            totalItemView.setText(totalItemText);
            totalAmountView.setText(totalText);
        }
        // The adapter and the list view both refer to items, which addItem and clear change in
        // place.
        itemAdapter = new ItemListAdapter(this, items);
        ListView itemAdapterView = findViewById(R.id.list);
        itemAdapterView.setAdapter(itemAdapter);
        //delete item on click
        itemAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The tapped row's name goes into the confirmation title.
                String itemName = InvoiceActivity.this.items.get(position).name;
                AlertDialog.Builder b1 = new AlertDialog.Builder(InvoiceActivity.this);
                b1.setTitle(getResources().getString(R.string.Delete) + ":" + itemName);
                // Deletion is handled by DeleteItemListener, which gets this activity and the
                // tapped position.
                b1.setPositiveButton(getResources().getString(R.string.Delete), new DeleteItemListener(InvoiceActivity.this, position));
                b1.setNegativeButton(getResources().getString(R.string.Cancel), new DismissDialogListener(InvoiceActivity.this));
                AlertDialog alert1 = b1.create();
                alert1.show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the invoice menu; returning true displays it.
        getMenuInflater().inflate(R.menu.menu_invoice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; other items go to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) { //if the user clicks on the "up arrow"
            showExitConfirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Calling the superclass first lets it pass the result to any fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers only the request made in generateInvoice with code 20.
        if(requestCode == 20) {
            // An empty results array, as when the request was interrupted, is treated as a denial.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //on Q and later, if no document tree was chosen yet, request user to do so
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SharedPreferences sharedPref = getSharedPreferences("folderUri", MODE_PRIVATE);
                    folderUri = sharedPref.getString("folderUri", null);
                }
                // A folder must be chosen before the first export on Q and later; after that the
                // stored URI is reused.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && folderUri==null) {
                    Intent folderIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // The persistable flag allows the grant to be kept later in onActivityResult.
                    folderIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

                    // Code 80 is matched in onActivityResult, which then calls exportPdf.
                    startActivityForResult(folderIntent, 80);


                }else{
                    // Before Q, or when a folder is already stored, the export starts at once.
                    exportPdf();
                }
            } else {
                // A denied permission shows a toast and no file is written.
                showToast(getResources().getString(R.string.permission_denied));
            }

         }
    }


    //to save data on rotation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves view state before the invoice data is added.
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate; the items are saved as parcelables.
        outState.putParcelableArrayList("array", items);
        outState.putDouble("totalAmount", total);
        outState.putInt("totalItem", totalItemCount);
        outState.putString("totalItemString", totalItemText);
        outState.putString("totalString", totalText);

    }


    //to confirm exiting
    public void showExitConfirm() {

        // Asks before leaving, since the invoice in progress is not stored anywhere else.
        AlertDialog.Builder b1 = new AlertDialog.Builder(InvoiceActivity.this);
        b1.setMessage(getResources().getString(R.string.sure));
        b1.setCancelable(true);
        b1.setPositiveButton(getResources().getString(R.string.Exit),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Finishing drops the current items and totals.
                        InvoiceActivity.this.finish();
                    }
                });

        b1.setNegativeButton(getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert1 = b1.create();
        alert1.show();
    }
    public void showToast(String text){
        // Short toast used for every validation and export message.
        Toast toast = Toast.makeText(InvoiceActivity.this, text, Toast.LENGTH_SHORT);
        // Centred so that the message shows over the dialogs instead of at the bottom.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
