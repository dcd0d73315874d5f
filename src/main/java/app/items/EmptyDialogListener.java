/*
 * Button listener whose click runs no code of its own, so an alert dialog button still closes by
 * default.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.MainActivity;

public class EmptyDialogListener implements DialogInterface.OnClickListener {

    public EmptyDialogListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
