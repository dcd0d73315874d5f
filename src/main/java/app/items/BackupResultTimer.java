/*
 * When the countdown ends, closes the holder's progress dialog and toasts the outcome. The outcome
 * is read from the static action and result fields of BackupRestore, not from anything passed to
 * the timer, so those fields must hold the result before the timer finishes. Ticks do nothing.
 */
package app.items;

import android.os.CountDownTimer;

import mitetro.mitetro.BackupRestore;
import mitetro.mitetro.BackupRestoreHolder;
import mitetro.mitetro.R;

public class BackupResultTimer extends CountDownTimer {

    public final BackupRestoreHolder owner;

    public BackupResultTimer(BackupRestoreHolder owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // The dialog is dismissed before any result is checked, so it closes even when the result
        // code matches no case.
        owner.backupRestore.progressDialog.dismiss();
        // Any action other than "Restore" is handled as a backup.
        if (BackupRestore.action.equals("Restore")) {
            // Codes other than 0 (failure) and 1 (success) show no toast in either switch.
            switch (BackupRestore.restoreResult) {
                case 0:
                    owner.backupRestore.showToast(owner.backupRestore.getResources().getString(R.string.import_failed));
                    break;
                case 1:
                    owner.backupRestore.showToast(owner.backupRestore.getResources().getString(R.string.import_successful));
                    // Only a successful restore closes the screen; a failed one leaves it open.
                    owner.backupRestore.finish();
                    break;
            }
        } else {
            switch (BackupRestore.backupResult) {
                case 0:
                    owner.backupRestore.showToast(owner.backupRestore.getResources().getString(R.string.data_not_exported));
                    break;
                case 1:
                    owner.backupRestore.showToast(owner.backupRestore.getResources().getString(R.string.data_exported));
                    break;
            }
        }
    }

    @Override
    public void onTick(long l) {
        //not used
    }
}
