/*
 * Dialog button listener that dismisses the dialog, skipping null. Unlike cancel, dismiss does not
 * trigger the dialog's cancel listener. The activity argument is unused.
 */
package app.items;

import android.content.DialogInterface;

import mitetro.mitetro.ItemActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ItemActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
