/*
 * Dialog button listener that cancels its dialog; the activity passed to the constructor is not
 * kept.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.ItemActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(ItemActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
