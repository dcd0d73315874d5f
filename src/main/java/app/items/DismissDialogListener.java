/*
 * Button listener that closes whichever dialog delivered the click; a click with no dialog
 * attached does nothing.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.InvoiceActivity;

//dismiss the dialog when clicked
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(InvoiceActivity invoiceActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
