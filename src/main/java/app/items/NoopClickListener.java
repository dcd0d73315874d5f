/*
 * Dialog button listener whose click does nothing; the activity argument is ignored. The button's
 * default handling still closes the dialog.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.ItemActivity;

public class NoopClickListener implements DialogInterface.OnClickListener {
    public NoopClickListener(ItemActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
