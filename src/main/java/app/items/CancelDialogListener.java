/*
 * Button listener that cancels its dialog, which runs the dialog's cancel handling before it is
 * dismissed.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.MainActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
