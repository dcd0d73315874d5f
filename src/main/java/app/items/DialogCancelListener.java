/*
 * Negative-button listener for the edit dialog that cancels the dialog; the constructor argument
 * is ignored.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.ItemActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(ItemActivity c) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
