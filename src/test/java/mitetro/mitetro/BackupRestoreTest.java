/*
 * Tests the backup and restore screen from start to finish. Each test saves Pen and Ink through
 * the view model, taps a screen button, confirms its dialog and answers the permission request,
 * plus the folder picker when no tree is saved. It then checks the toast that follows the copy. A
 * backup is compared byte for byte with the database file on disk, and a restore is judged by how
 * many rows a new ItemActivity lists. The failure cases are a refused permission, a missing backup
 * file and a provider that cannot open any document.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.items.ItemRecord;
import app.items.ItemViewModel;

import host.storage.LocalDocumentsProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class BackupRestoreTest extends AppRun {
    /**
     * The view model shares the database with the screens, because clearing
     * ItemRoomDatabase.instance empties what this model's getItemNames returns.
     */
    private ItemViewModel model;

    @Before
    public void itemsAreSaved() throws Exception {
        // Storage comes before the inserts so that each test starts with an empty tree and no app
        // folder.
        registerStorage();
        model = new ItemViewModel(RuntimeEnvironment.getApplication());
        // insertItem waits on the executor's future, so both rows are in the database before any
        // screen starts.
        model.insertItem(new ItemRecord("Pen", 2.5, 0));
        model.insertItem(new ItemRecord("Ink", 3, 0));
    }

    private static void confirm(BackupRestore screen, int button) {
        // The button is found by its resource text, so the lookup works under any locale.
        clickText(screen, button);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /** Idles until the copy is delivered (the loader drops its task), then waits for the result 5 s later. */
    private static void result(BackupRestore screen, String toast) {
        // The screen's copy runs in the loader with id 1. The cast gives access to the loader's
        // private task field.
        AsyncTaskLoader<?> loader = (AsyncTaskLoader<?>) screen.getLoaderManager().getLoader(1);
        waitFor(() -> ReflectionHelpers.getField(loader, "mTask") == null);
        // The copy has been delivered but the result is not shown yet, so the progress dialog must
        // still be up.
        assertTrue(screen.progressDialog.isShowing());
        // Resetting drops the toast from an earlier step, so only a toast raised by this copy can
        // pass the checks below.
        ShadowToast.reset();
        // The two idles of 4000 ms and 1500 ms fall on each side of the five-second delay: there
        // is no toast at 4.0 s and there is one at 5.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(toast, toast());
        assertFalse(screen.progressDialog.isShowing());
    }

    private File backupFile() {
        // The backup sits in the app folder and is named after the app-name string with ".db"
        // added.
        return new File(appFolder(), string(R.string.mitetro) + ".db");
    }

    private static byte[] database() throws Exception {
        // Reads the live database file, which the backup must match exactly.
        return Files.readAllBytes(RuntimeEnvironment.getApplication().getDatabasePath("item.db").toPath());
    }

    @Test
    public void backupThenRestore() throws Exception {
        BackupRestore screen = start(BackupRestore.class);
        confirm(screen, R.string.backup);
        answerPermission(screen, true);
        // The first backup has no saved tree, so the picker opens and must be answered.
        pickTree(screen);
        result(screen, string(R.string.data_exported));
        assertArrayEquals(database(), Files.readAllBytes(backupFile().toPath()));

        // a second backup needs no pick and overwrites the file
        model.insertItem(new ItemRecord("Cap", 1, 0));
        // A new screen instance shows that the tree saved during the first run is read back from
        // preferences.
        BackupRestore again = start(BackupRestore.class);
        confirm(again, R.string.backup);
        answerPermission(again, true);
        result(again, string(R.string.data_exported));
        assertArrayEquals(database(), Files.readAllBytes(backupFile().toPath()));

        // Room does not allow clearAllTables on the main thread, so the call runs on the database
        // executor and the test waits for it.
        ItemRoomDatabase.executor.submit(() -> ItemRoomDatabase.instance.clearAllTables()).get();
        assertEquals(List.of(), model.getItemNames());

        BackupRestore restore = start(BackupRestore.class);
        confirm(restore, R.string.restore);
        answerPermission(restore, true);
        result(restore, string(R.string.import_successful));
        // A successful restore closes the screen.
        assertTrue(restore.isFinishing());
        ItemActivity items = start(ItemActivity.class);
        // Three rows (Pen, Ink, Cap) show that the restore used the second backup, not the first
        // one with two rows.
        waitFor(() -> items.adapter.getItemCount() == 3);
    }

    @Test
    public void refusedPermissionAndMissingBackup() {
        BackupRestore screen = start(BackupRestore.class);
        confirm(screen, R.string.backup);
        answerPermission(screen, false);
        // After a refusal only the toast appears, and no picker or copy starts.
        assertEquals(string(R.string.permission_denied), toast());

        // A saved tree lets the restore skip the picker. The fresh tree has no backup file, so the
        // import fails.
        screen.getSharedPreferences("folderUri", Context.MODE_PRIVATE).edit()
                .putString("folderUri", LocalDocumentsProvider.treeUri().toString()).commit();
        confirm(screen, R.string.restore);
        answerPermission(screen, true);
        result(screen, string(R.string.import_failed));
    }

    @Test
    public void aBackupFileTheProviderCannotOpenFails() throws Exception {
        // The backup file is written straight to disk, so a restore would find it if the provider
        // could open it.
        appFolder().mkdir();
        Files.write(backupFile().toPath(), database());
        // The provider is registered again over the same directory, and its openDocument always
        // throws. Backup and restore both have to open a document, so both fail.
        registerStorage(new LocalDocumentsProvider(storage) {
            @Override
            public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
                throw new FileNotFoundException(documentId);
            }
        });
        // Presetting the tree means neither operation starts a picker, which is why no pickTree
        // call appears below.
        RuntimeEnvironment.getApplication().getSharedPreferences("folderUri", Context.MODE_PRIVATE).edit()
                .putString("folderUri", LocalDocumentsProvider.treeUri().toString()).commit();

        BackupRestore screen = start(BackupRestore.class);
        confirm(screen, R.string.backup);
        answerPermission(screen, true);
        result(screen, string(R.string.data_not_exported));
        // The same screen is reused after the failed backup, which shows it accepts another
        // operation.
        confirm(screen, R.string.restore);
        answerPermission(screen, true);
        result(screen, string(R.string.import_failed));
    }
}
