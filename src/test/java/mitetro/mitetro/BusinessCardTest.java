/*
 * Tests the business card screen. It covers editing the six text fields, taking a logo from the
 * gallery or the camera, saving the card as a PNG in the app folder, showing the saved card again
 * from preferences, sharing the PNG and removing the logo. Setup registers storage and gives the
 * package manager a match for the gallery and share intents, so that the screen finds an app to
 * start. The logo checks decode only the image bounds. Both pictures come out with their longest
 * side at 1000 pixels and their aspect ratio kept.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessCardTest extends AppRun {
    /**
     * FIELDS and VIEWS run in parallel. The edit field at index i fills the card view at the same
     * index, so the two orders must match.
     */
    private static final int[] FIELDS = {R.id.business_name_edit_text, R.id.business_description_edit_text,
            R.id.address_edit_text, R.id.contact_name_edit_text, R.id.number_edit_text, R.id.email_edit_text};
    private static final int[] VIEWS = {R.id.business_name, R.id.description, R.id.business_address,
            R.id.contact_name, R.id.contact_number, R.id.email};

    @Before
    public void galleryAndShareApps() throws Exception {
        registerStorage();
        // A ResolveInfo is added for each exact intent. The package and class names only need to
        // be well formed, since Robolectric records started intents and does not launch them.
        app(new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        app(new Intent(Intent.ACTION_SEND).setType("image/png"));
    }

    private static void app(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "host.apps";
        info.activityInfo.name = "host.apps.App";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static String text(BusinessCardActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void editWithAGalleryLogoThenShare() throws Exception {
        // The photo is written inside the storage directory so that documentUri can address it
        // through the provider's tree.
        File photo = new File(storage, "photo.png");
        Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        BusinessCardActivity card = start(BusinessCardActivity.class);
        clickText(card, R.string.edit);
        AlertDialog edit = dialog();
        // Field i gets the text "field i", which the second screen checks view by view.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) edit.findViewById(FIELDS[i])).setText("field " + i);
        }
        // The camera button opens a popup menu. Calling its item listener with the Gallery item
        // acts as a tap on it.
        edit.findViewById(R.id.camera).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.Gallery));
        // The answers must come in the order the screen asks: permission, then the folder picker
        // for the logo copy, then the gallery result. answer takes the next started-for-result
        // intent, while pickTree only peeks at it.
        answerPermission(card, true);
        pickTree(card);
        answer(card, new Intent().setData(documentUri(photo, storage)));
        // fileUri holds the app's copy of the logo, not the gallery document.
        Uri logo = card.fileUri;
        assertNotNull(logo);
        BitmapFactory.Options copy = new BitmapFactory.Options();
        // Only the bounds are decoded. The 2000 by 1500 picture becomes 1000 by 750.
        copy.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(card.getContentResolver().openInputStream(logo), null, copy);
        assertEquals(1000, copy.outWidth);
        assertEquals(750, copy.outHeight);

        click(edit, AlertDialog.BUTTON_POSITIVE);
        // Saving the card asks for permission again before the PNG is written.
        answerPermission(card, true);
        File png = new File(appFolder(), string(R.string.business_card) + ".png");
        assertTrue(png.length() > 0);
        assertEquals(string(R.string.business_card_saved), toast());
        assertTrue(card.isFinishing());

        // A new instance must rebuild the card from preferences alone.
        BusinessCardActivity again = start(BusinessCardActivity.class);
        for (int i = 0; i < VIEWS.length; i++) {
            assertEquals("field " + i, text(again, VIEWS[i]));
        }
        // The stored logo URI is the copy's URI from the edit step.
        assertEquals(logo.toString(), again.logoUri);
        assertEquals(View.VISIBLE, again.findViewById(R.id.image).getVisibility());
        clickText(again, R.string.share);
        Intent share = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri sent = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The resource name is percent-encoded before the comparison because the stream URI
        // carries the file name in encoded form.
        assertTrue(sent.toString().endsWith(Uri.encode(string(R.string.business_card) + ".png")));

        // Remove clears the logo
        clickText(again, R.string.edit);
        AlertDialog removal = dialog();
        // Removing the logo deletes the "logo" preference and hides the image view.
        removal.findViewById(R.id.remove).performClick();
        click(removal, AlertDialog.BUTTON_POSITIVE);
        assertNull(again.getSharedPreferences("logo", Context.MODE_PRIVATE).getString("logo", null));
        assertEquals(View.GONE, again.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void shareWithoutTheCardFileKeepsTheCard() {
        // The name and the tree are saved, but the tree holds no card PNG.
        RuntimeEnvironment.getApplication().getSharedPreferences("business_name", Context.MODE_PRIVATE).edit()
                .putString("business_name", "Shop").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("folderUri", Context.MODE_PRIVATE).edit()
                .putString("folderUri", host.storage.LocalDocumentsProvider.treeUri().toString()).commit();
        BusinessCardActivity card = start(BusinessCardActivity.class);
        assertEquals("Shop", text(card, R.id.business_name));
        clickText(card, R.string.share);
        // A share without the file shows fileNotFound, keeps the card and its preference, and
        // starts nothing.
        assertEquals(string(R.string.fileNotFound), toast());
        assertEquals("Shop", text(card, R.id.business_name));
        assertEquals("Shop", card.getSharedPreferences("business_name", Context.MODE_PRIVATE).getString("business_name", null));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedBecomesTheLogo() throws Exception {
        // The capture intent resolves only in this test.
        app(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // The controller is kept so that the screen can be recreated while the camera is out.
        ActivityController<BusinessCardActivity> screen = Robolectric.buildActivity(BusinessCardActivity.class).setup();
        BusinessCardActivity card = screen.get();
        clickText(card, R.string.edit);
        dialog().findViewById(R.id.camera).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.Camera));
        // The camera path asks for permission twice, and each call answers the latest request.
        answerPermission(card, true);
        answerPermission(card, true);
        pickTree(card);
        // fileUri is set to the photo's target before the capture intent starts.
        Uri photo = card.fileUri;
        // The picker intent was consumed by pickTree, so the next intent started for a result is
        // the camera capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(card).getNextStartedActivityForResult().intent.getAction());
        Bitmap picture = Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888);
        // The test writes the photo to the target URI, as a camera app would.
        try (OutputStream out = card.getContentResolver().openOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        card = screen.recreate().get();
        // Recreation keeps fileUri, so the result can still find the photo.
        assertEquals(photo, card.fileUri);
        // Data is null because the photo was written to the given URI. The screen handles the
        // camera result under request code 100.
        card.onActivityResult(100, Activity.RESULT_OK, null);
        idle();
        BitmapFactory.Options copy = new BitmapFactory.Options();
        copy.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(card.getContentResolver().openInputStream(card.fileUri), null, copy);
        assertEquals(500, copy.outWidth);
        // The 800 by 1600 picture becomes 500 by 1000.
        assertEquals(1000, copy.outHeight);
    }
}
