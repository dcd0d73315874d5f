/*
 * Copies the app's own item.db database out to a backup file and copies such a file back over it
 * on restore. The Backup or Restore button opens a confirmation dialog, and confirming asks for
 * storage permission with code 30 for write or 40 for read. Once permission is granted, API 29 and
 * later with no saved folder first go through the folder picker under code 70 or 80. startBackup
 * and startRestore then set the static mode fields and restart loader 1. Its BackupLoader reads
 * those fields in its constructor to open the target, copies bytes on a background thread, and
 * records 1 or 0 in backupResult or restoreResult.
 */
package mitetro.mitetro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import app.items.BackupResultTimer;

import shared.common.support.base.helper.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used for getting backup and restoring the already saved data
 * User can create Backup of all the data stored including database
 * Later on user can restore that data whenever user wants to restore
 */
public class BackupRestore extends AppCompatActivity {
    /**
     * These are static so the nested static BackupLoader can read them. A mode of 1 selects an
     * operation and 0 clears it, and the modes steer the loader's constructor and onStartLoading.
     * A result is set to 1 after a completed copy and to 0 when a copy fails.
     */
    public static int restoreResult, restoreMode;
    public static int backupResult, backupMode;
    /**
     * Holds BackUp or Restore once an operation starts. loadInBackground takes the restore branch
     * only for exactly Restore, and the backup branch for any other value, including the empty
     * string set in onCreate.
     */
    public static String action;
    /**
     * Tree URI string read from the folderUri preferences when a dialog is confirmed. Null means
     * no folder has been saved, which on API 29 and later sends the granted permission on to the
     * folder picker. BackupLoader re-reads the preference itself and does not use this field.
     */
    public static String folderUri;
    /**
     * Built once in onCreate from the progressbar layout, and shown by onCreateLoader each time a
     * loader is created.
     */
    public AlertDialog progressDialog;

    public AlertDialog.Builder backup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        getWindow().setBackgroundDrawable(null);
        // initializing progress dialog
        backup= new AlertDialog.Builder(this);
        backup.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar, null);
        backup.setView(view);
        progressDialog = backup.create();
        // initializing variables
        action = "";
        // Static fields outlive any single activity instance, so they are cleared on every
        // creation to keep values from an earlier screen from steering the next loader.
        restoreMode = 0;
        restoreResult = 0;
        backupMode = 0;
        backupResult = 0;
    }

    /**
     * First alert dialog which gets called first when user click on the Backup button
     * @param view parameter
     */
    public void backupData(View view) {
        AlertDialog.Builder saveOption = new AlertDialog.Builder(this);
        saveOption.setMessage(getResources().getString(R.string.backup_data));
        saveOption.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Permission is requested before the preference is read. On API 23 and later the
                // result arrives later through onRequestPermissionsResult, by which time folderUri
                // is set. Below 23, startBackup runs before the read, but the loader reads the
                // preference on its own.
                requestWritePermission(BackupRestore.this);
                SharedPreferences sp = getSharedPreferences("folderUri", Context.MODE_PRIVATE);
                folderUri = sp.getString("folderUri", null);
            }
        });
        saveOption.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alert = saveOption.create();
        alert.show();
    }

    /**
     * On API 23 and later, asks at runtime for write storage permission under code 30 and
     * continues in onRequestPermissionsResult. Older versions grant permissions at install time,
     * so the backup starts directly.
     */
    public static void requestWritePermission( BackupRestore context) {
        // check the build version
        if (Build.VERSION.SDK_INT >= 23) {
            context.requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30);
        } else {
            context.startBackup();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 70:
                // A cancelled picker or missing result breaks out of the switch and does nothing,
                // so no backup starts.
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();

                    // Persist URI permissions across device reboots
                    int takeFlags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    // takeFlags keeps only the read and write grant bits of the returned intent,
                    // the flags takePersistableUriPermission accepts. Persisting the grant lets
                    // later BackupLoader instances reopen the same tree after a restart.
                    if (treeUri != null) {
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    }

                    DocumentFile pickedDir = Utils.getDocumentFile(this, treeUri);
                    // The backup starts only when Utils.getDocumentFile yields a folder; on null
                    // the picked result is dropped without a message.
                    if(pickedDir!=null){
                        startBackup();

                    }
                    return;
                }
                break;
            case 80:
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();
                    // Persist URI permissions across device reboots
                    int takeFlags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    if (treeUri != null) {
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    }
                    // Unlike code 70, the returned folder is ignored here and the restore starts
                    // regardless.
                    Utils.getDocumentFile(this, treeUri);
                    startRestore();
                    return;
                }
                break;
            default:
                // Any other request code goes to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Mirrors requestWritePermission for reading, with code 40; below API 23 the restore starts at
     * once.
     */
    public static void requestReadPermission( BackupRestore context) {
        // check the build version
        if (Build.VERSION.SDK_INT >= 23) {
            context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 40);
        } else {
            context.startRestore();
        }
    }

    /**
     * It returns whether request for granting permission for reading and writing in external storage is used or denied
     * @param requestCode is 30 then user is requesting to write else it is requesting for reading
     * @param permissions type of permission user is granting
     * @param grantResults granted if it is 0
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 30:
                // if request is cancelled or not granted, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On API 29 and later with no saved folder, the user must first pick one with
                    // ACTION_OPEN_DOCUMENT_TREE. The persistable and prefix flags let the tree
                    // grant be kept and cover its children. The pick returns to onActivityResult
                    // under code 70.
                    if (Build.VERSION.SDK_INT >= 29 && folderUri == null) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        startActivityForResult(intent, 70);
                    } else {
                        startBackup();
                    }
                } else {
                    showToast(getResources().getString(R.string.permission_denied));
                }
                break;
            case 40:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same as the write case, but the picked tree comes back under code 80 and
                    // leads to startRestore.
                    if (Build.VERSION.SDK_INT >= 29 && folderUri == null) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        startActivityForResult(intent, 80);
                    } else {
                        startRestore();
                    }
                } else {
                    showToast(getResources().getString(R.string.permission_denied));
                }
                break;
        }
    }

    /**
     * First alert dialog which gets called first when user click on the Restore button
     * @param view parameter
     */
    public void restoreData(View view) {
        // opens alert dialog for confirmation
        AlertDialog.Builder replace = new AlertDialog.Builder(this);
        replace.setTitle(getResources().getString(R.string.sure));
        replace.setMessage(getResources().getString(R.string.data_replace));
        replace.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // As with backup, permission is requested first and the saved folder read
                // afterwards.
                requestReadPermission(BackupRestore.this);
                SharedPreferences sp = getSharedPreferences("folderUri", Context.MODE_PRIVATE);
                folderUri = sp.getString("folderUri", null);
            }
        });
        replace.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alert = replace.create();
        alert.show();
    }

    /**
     * It sets the BACK UP mode and hence starts by calling the LoaderManager
     */
    public void startBackup() {
        // The modes must be set before restartLoader, because the new BackupLoader's constructor
        // chooses between the read and write setup from restoreMode, and onStartLoading loads only
        // when a mode is 1.
        action = "BackUp";
        restoreMode = 0;
        backupMode = 1;
        // restartLoader always calls onCreateLoader for a fresh loader, replacing any earlier
        // loader with id 1. Each operation therefore builds a new BackupLoader against the current
        // modes and storage state.
        getLoaderManager().restartLoader(1, null, loaderCallbacks);
    }

    /**
     *  It sets the RESTORE mode and hence starts by calling the LoaderManager
     */
    public void startRestore() {
        action = "Restore";
        backupMode = 0;
        restoreMode = 1;
        // Same id as backup, so a restore replaces any backup loader still registered.
        getLoaderManager().restartLoader(1, null, loaderCallbacks);

    }

    public BackupRestoreHolder loaderCallbacks = new BackupRestoreHolder(this) {
        @Override
        public Loader<Void> onCreateLoader(int i, Bundle bundle) {
            // The progress dialog opens as each loader is created, before any copying begins.
            progressDialog.show();
            return new BackupLoader(BackupRestore.this);
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void aVoid) {
            // Hands these callbacks and the values 5000 and 1000 to BackupResultTimer. The outcome
            // in backupResult or restoreResult is left to it, and the progress dialog is not
            // dismissed here.
            new BackupResultTimer(this, 5000L, 1000L).start();
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
        }
    };

    /**
     * @param fullMessage string which needs to be shown using Toast
     */
    public void showToast(String fullMessage) {
        // Centers the short toast on screen instead of its default position.
        Toast toast = Toast.makeText(this, fullMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Does the storage work. The constructor runs on the calling thread and resolves where to read
     * or write, and loadInBackground copies the bytes off the main thread. State passes between
     * the two through the fields below and the outer class's static fields.
     */
    public static class BackupLoader extends AsyncTaskLoader<Void> {

        /**
         * Opened in the constructor on API 29 and later, in read mode for restore and write mode
         * for backup. It stays null when the file is missing or cannot be opened.
         */
        public ParcelFileDescriptor fileDescriptor;
        /**
         * Shadows the activity's static String field of the same name; here it holds the parsed
         * tree Uri.
         */
        public Uri folderUri;
        public String folderUriString;
        public DocumentFile appFolder;
        public DocumentFile backupFile;
        /**
         * The legacy fields are filled only below API 29.
         */
        public String legacyFilePath;
        public File legacyFolder;
        public String filePath;
        /**
         * Field initializers run after super(context) has returned, so getContext() is already set
         * here. The path is the app's item.db, which restore overwrites and backup copies.
         */
        public String databasePath = getContext().getDatabasePath("item.db").getPath();

        public BackupLoader(Context context) {
            super(context);

            // From API 29 the backup lives in a user-picked document tree and is reached through
            // the storage access framework.
            if (Build.VERSION.SDK_INT >= 29) {
                SharedPreferences preferences = context.getSharedPreferences("folderUri", Context.MODE_PRIVATE);
                folderUriString = preferences.getString("folderUri", null);
                if (folderUriString != null) {
                    folderUri = Uri.parse(folderUriString);
                }
                // Looks for a child folder named by the mitetro string inside the picked tree; the
                // result is null when that folder is absent.
                appFolder= DocumentFile.fromTreeUri(context, folderUri)
                        .findFile(context.getResources().getString(R.string.mitetro));
                // restoreMode is read here at construction, which is why it must be set before
                // restartLoader.
                if (restoreMode == 1) {
                    if (appFolder != null && appFolder.exists()) {
                        // A descriptor is opened only when both the folder and the .db file exist.
                        // Otherwise fileDescriptor stays null and loadInBackground skips the copy.
                        backupFile= appFolder.findFile(context.getResources().getString(R.string.mitetro) + ".db");
                        if (backupFile != null && backupFile.exists()) {
                            try {
                                ContentResolver resolver = context.getContentResolver();
                                fileDescriptor = resolver.openFileDescriptor(backupFile.getUri(), "r");
                            } catch (FileNotFoundException e) {
                                restoreResult = 0;
                            }
                        }
                    }
                } else {//need to do this for the backup
                    // For a backup, a missing folder is replaced by what Utils.getDocumentFile
                    // returns for the tree URI. The .db file is created there with the SQLite MIME
                    // type if it is not found.
                    if (appFolder == null || !appFolder.exists()) {
                       appFolder = Utils.getDocumentFile(context, folderUri);
                    }
                    backupFile = appFolder.findFile(context.getResources().getString(R.string.mitetro) + ".db");
                    if (backupFile == null) {
                        backupFile = appFolder.createFile("application/x-sqlite3",
                                context.getResources().getString(R.string.mitetro) + ".db");
                    }
                    try {
                        ContentResolver resolver = context.getContentResolver();
                        if (backupFile != null) {
                            // Opens the backup document for writing; if createFile returned null,
                            // no descriptor is opened.
                            fileDescriptor = resolver.openFileDescriptor(backupFile.getUri(), "w");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        backupResult = 0;
                    }
                }
            } else {
                // Below API 29, direct file paths are used. legacyFilePath and filePath both name
                // the .db file inside the mitetro folder at the external storage root, and
                // legacyFolder is that folder.
                String oldPath = Environment.getExternalStorageDirectory() + "/"
                        + context.getResources().getString(R.string.mitetro) + "/"
                        + context.getResources().getString(R.string.mitetro) + ".db";
                File oldSdcard = Environment.getExternalStorageDirectory();
                File file = new File(oldSdcard.getAbsolutePath() + "/" + context.getResources().getString(R.string.mitetro));
                String newPath = Environment.getExternalStorageDirectory() + "/"
                        + context.getResources().getString(R.string.mitetro) + "/"
                        + context.getResources().getString(R.string.mitetro) + ".db";
                legacyFilePath = oldPath;
                legacyFolder = file;
                filePath = newPath;
            }

        }

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            // forceLoad is what starts loadInBackground. With neither mode set the loader stays
            // idle.
            if (restoreMode == 1||backupMode==1) {
                forceLoad();
            }
        }

        @Override
        public Void loadInBackground() {
            if (action.equals("Restore")) {
                if (restoreMode == 1) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        // These early returns leave restoreResult at whatever value it held
                        // before.
                        if (folderUriString == null) {
                            return null;
                        } else {
                            if (appFolder != null) {
                                if (!appFolder.exists()) {
                                    return null;
                                }
                                // The copy needs the descriptor opened in the constructor; without
                                // it, control falls through to the final restoreResult = 0.
                                if (backupFile != null && backupFile.exists() && fileDescriptor != null) {
                                    File externalPrivateDbFile = new File(databasePath);
                                    // Try-with-resources closes all three resources, including
                                    // fileDescriptor through the descriptor alias, even when a
                                    // read or write throws.
                                    try (ParcelFileDescriptor descriptor = fileDescriptor;
                                         OutputStream save = new FileOutputStream(externalPrivateDbFile);
                                         InputStream restore = new FileInputStream(fileDescriptor.getFileDescriptor())) {
                                        byte[] buff = new byte[1024];
                                        int read;
                                        // read returns -1 at end of stream, which ends the loop.
                                        // Each pass copies up to 1024 bytes, so a 2500-byte backup
                                        // goes over in chunks of 1024, 1024 and 452.
                                        while ((read = restore.read(buff)) > 0) {
                                            save.write(buff, 0, read);
                                        }
                                        save.flush();
                                        save.close();
                                        restore.close();
                                        // Set only once the whole file has been copied and
                                        // flushed; an IOException before this point leaves the
                                        // result at 0.
                                        restoreResult = 1;
                                        save.close();
                                        fileDescriptor.close();
                                        return null;
                                    } catch (IOException ex) {
                                        restoreResult = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        // The legacy restore copies legacyFilePath over databasePath. Any
                        // exception, such as a missing backup file, records 0.
                        final File externalFile = new File(legacyFilePath);
                        try (InputStream restore = new FileInputStream(externalFile);
                             OutputStream save = new FileOutputStream(databasePath)) {
                            byte[] buff = new byte[1024];
                            int read;
                            while ((read = restore.read(buff)) > 0) {
                                save.write(buff, 0, read);
                            }
                            save.flush();
                            save.close();
                            restore.close();
                            restoreResult = 1;
                            return null;
                        } catch (Exception ex) {
                            restoreResult = 0;
                        }
                    }
                    // reached only when nothing was restored
                    restoreResult = 0;
                }
            } else {
                // Reached for any action other than Restore, but a copy happens only when
                // backupMode is 1.
                if (backupMode == 1) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (folderUriString == null) {
                            return null;
                        } else if (fileDescriptor == null) {
                            backupResult = 0;
                        } else {
                            File database = new File(databasePath);
                            // In this branch save reads from the app database and restore writes
                            // to the backup document, the reverse of how the restore branch uses
                            // those names.
                            try (ParcelFileDescriptor descriptor = fileDescriptor;
                                 InputStream save = new FileInputStream(database);
                                 OutputStream restore = new FileOutputStream(fileDescriptor.getFileDescriptor())) {
                                byte[] buff = new byte[1024];
                                int read;
                                while ((read = save.read(buff)) > 0) {
                                    restore.write(buff, 0, read);
                                }
                                restore.flush();
                                restore.close();
                                save.close();
                                fileDescriptor.close();
                                backupResult = 1;
                                return null;
                            } catch (IOException ex) {
                                backupResult = 0;
                            }
                        }
                    } else {
                        // Creates the mitetro folder and any missing parents before writing. If
                        // the folder still does not exist, FileOutputStream throws and
                        // backupResult becomes 0.
                        if (!legacyFolder.isDirectory()) {
                            legacyFolder.mkdirs();
                        }
                        File databases = new File(databasePath);
                        try (InputStream save = new FileInputStream(databases);
                             OutputStream backup = new FileOutputStream(filePath)) {
                            byte[] buff = new byte[1024];
                            int read;
                            while ((read = save.read(buff)) > 0) {
                                backup.write(buff, 0, read);
                            }
                            backup.flush();
                            backup.close();
                            save.close();
                            // Set only after every byte of the database has been written and
                            // flushed.
                            backupResult = 1;
                            return null;
                        } catch (Exception ex) {
                            backupResult = 0;
                        }
                    }
                }
            }
            // The loader produces no data; outcomes are read from the static result fields
            // instead.
            return null;
        }
    }
}
