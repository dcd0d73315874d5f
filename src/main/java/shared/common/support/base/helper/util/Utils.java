package shared.common.support.base.helper.util;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import mitetro.mitetro.R;

import java.text.NumberFormat;

/**
 * Shared helpers: numbers in the locale's format, and the app's folder inside a picked tree.
 */
public class Utils {

    /**
     * Formats a number the way the screens' NumberFormat parses it back, e.g. 1234.57 as "1,234.57".
     */
    public static String format(double number) {
        return NumberFormat.getInstance().format(number);
    }

    /**
     * Keeps the tree in the "folderUri" preferences and returns the app's folder inside it, made
     * when it is missing.
     */
    public static DocumentFile getDocumentFile(Context context, Uri treeUri) {
        context.getSharedPreferences("folderUri", Context.MODE_PRIVATE).edit()
                .putString("folderUri", treeUri.toString()).apply();
        String name = context.getResources().getString(R.string.mitetro);
        DocumentFile tree = DocumentFile.fromTreeUri(context, treeUri);
        DocumentFile folder = tree.findFile(name);
        if (folder == null || !folder.exists()) {
            folder = tree.createDirectory(name);
        }
        return folder;
    }
}
