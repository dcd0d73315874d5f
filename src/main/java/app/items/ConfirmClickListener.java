/*
 * Positive-button listener with an empty handler; the edit dialog in ItemMenuListener replaces the
 * button's click handling after showing the dialog.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.ItemActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public ConfirmClickListener(ItemActivity c) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
