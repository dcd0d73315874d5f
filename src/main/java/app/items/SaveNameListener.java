/*
 * Saves the text of a name input into the private "nameAddress" shared preferences file, under a
 * key of the same name, then dismisses the dialog. A blank or whitespace-only entry is rejected
 * with a centred toast, and the dialog stays open.
 */
package app.items;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mitetro.mitetro.MainActivity;
import mitetro.mitetro.R;

public class SaveNameListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public SaveNameListener(MainActivity activity, EditText nameInput, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //get the new name from the EditText and save it
        String name = nameInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.name_required), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {
            // The editor is also stored on the activity. apply writes asynchronously, so the call
            // returns before the value reaches disk.
            activity.prefsEditor = activity.getSharedPreferences("nameAddress", Context.MODE_PRIVATE).edit();
            activity.prefsEditor.putString("nameAddress", name);
            activity.prefsEditor.apply();
            dialog.dismiss();
        }
    }
}
