package mitetro.mitetro;

import android.app.LoaderManager;

/**
 * The backup loader's callbacks, which hand BackupResultTimer the screen they belong to.
 */
public abstract class BackupRestoreHolder implements LoaderManager.LoaderCallbacks<Void> {
    public final BackupRestore backupRestore;

    public BackupRestoreHolder(BackupRestore backupRestore) {
        this.backupRestore = backupRestore;
    }
}
