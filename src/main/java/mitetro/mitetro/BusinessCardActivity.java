package mitetro.mitetro;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import shared.common.support.base.helper.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.ACTION_OPEN_DOCUMENT;
import static android.content.Intent.ACTION_OPEN_DOCUMENT_TREE;
import static android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION;

public class BusinessCardActivity extends AppCompatActivity
{
    /**
     * Card views filled in onCreate and rewritten by the dialog's Save button.
     */
    public TextView businessNameView,descriptionView,addressView,contactNameView,contactNumberView,emailView;
    /**
     * logoView is the preview inside the edit dialog and stays null until Edit has run;
     * businessImageView is the logo shown on the card itself.
     */
    public ImageView businessImageView, logoView;
    /**
     * In-memory copies of the stored card values, loaded in onCreate and used by Edit to seed its
     * dialog. logoUri holds the stored logo URI as text, is empty when none is stored, and is set
     * to null by removeImage and after a gallery pick.
     */
    public String businessName,businessDescription,businessAddress,contactName,phoneNumber,email,logoUri = null;
    /**
     * Frame around the card's logo, hidden whenever no logo URI is stored.
     */
    public FrameLayout imageLayout;
    /**
     * Pending logo not yet saved: either the camera's output target or the scaled copy written
     * after a pick. Save prefers it over logoUri.
     */
    public Uri fileUri = null;
    /**
     * Set to 1 by onRestoreInstanceState when a pending fileUri comes back, and reset to 0 at the
     * end of a successful camera result.
     */
    public int imageRestored = 0;
    /**
     * createImageFile sets filePath as a side effect, and before Q it names the camera capture
     * that case 100 reads. folderUri caches the tree URI from the folderUri preference.
     */
    public String filePath,folderUri;
    /**
     * One editor per preference file, reassigned on each Save.
     */
    public SharedPreferences.Editor businessNameEditor,businessDescriptionEditor,businessAddressEditor,
            contactNameEditor,phoneNumberEditor,emailEditor,logoEditor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);

        // The window gets no background drawable, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(null);

        businessNameView = findViewById(R.id.business_name);
        descriptionView = findViewById(R.id.description);
        addressView = findViewById(R.id.business_address);
        contactNameView = findViewById(R.id.contact_name);
        contactNumberView = findViewById(R.id.contact_number);
        emailView = findViewById(R.id.email);
        businessImageView = findViewById(R.id.businessImage);

        // Each value lives in its own private preferences file whose name matches the key. Missing
        // values read as empty strings, so a fresh install shows a blank card.
        SharedPreferences businessNamePref = getSharedPreferences("business_name",Context.MODE_PRIVATE);
        businessName = businessNamePref.getString("business_name","");

        SharedPreferences businessDescriptionPref = getSharedPreferences("business_description",Context.MODE_PRIVATE);
        businessDescription = businessDescriptionPref.getString("business_description","");

        SharedPreferences businessAddressPref = getSharedPreferences("business_address",Context.MODE_PRIVATE);
        businessAddress = businessAddressPref.getString("business_address","");

        SharedPreferences contactNamePref = getSharedPreferences("contact_name",Context.MODE_PRIVATE);
        contactName = contactNamePref.getString("contact_name","");

        SharedPreferences phoneNumberPref = getSharedPreferences("phone_number",Context.MODE_PRIVATE);
        phoneNumber = phoneNumberPref.getString("phone_number","");

        SharedPreferences emailPref = getSharedPreferences("emailId",Context.MODE_PRIVATE);
        email = emailPref.getString("emailId","");

        SharedPreferences logoPref = getSharedPreferences("logo",Context.MODE_PRIVATE);
        logoUri = logoPref.getString("logo","");

        businessNameView.setText(businessName);
        descriptionView.setText(businessDescription);
        addressView.setText(businessAddress);
        contactNameView.setText(contactName);
        contactNumberView.setText(phoneNumber);
        emailView.setText(email);

        imageLayout = findViewById(R.id.image);

        // Only a non-empty stored URI shows the frame and starts a load; an unset logo hides the
        // frame.
        if (logoUri != null && !logoUri.equals(""))
        {
            Uri imageUri = Uri.parse(logoUri);
            imageLayout.setVisibility(View.VISIBLE);
            // Skipping Glide's memory cache makes it decode the URI again rather than reuse a
            // bitmap already cached for the same URI.
            Glide.with(this)
                    .load(imageUri)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .into(businessImageView);
        }

        else
            imageLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh edit dialog on each call, seeded from the fields loaded in onCreate. Nothing
     * is stored until the dialog's Save button is pressed.
     */
    public void Edit(View view)
    {
        AlertDialog.Builder alertDialogEdit = new AlertDialog.Builder(this);
        LayoutInflater inflaterEdit = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog supplies the container through setView
        // below.
        View businessDetailsView = inflaterEdit.inflate(R.layout.businesscard_details, null);

        EditText businessName = businessDetailsView.findViewById(R.id.business_name_edit_text);
        EditText businessDescription = businessDetailsView.findViewById(R.id.business_description_edit_text);
        EditText businessAddress = businessDetailsView.findViewById(R.id.address_edit_text);
        EditText contactName = businessDetailsView.findViewById(R.id.contact_name_edit_text);
        EditText contactNo = businessDetailsView.findViewById(R.id.number_edit_text);
        EditText contactEmailId = businessDetailsView.findViewById(R.id.email_edit_text);

        // Kept in a field so the camera, gallery and restore paths can update this preview after
        // the dialog is shown.
        logoView = businessDetailsView.findViewById(R.id.logo);
        ImageButton camera = businessDetailsView.findViewById(R.id.camera);
        ImageButton remove = businessDetailsView.findViewById(R.id.remove);

        businessName.setText(this.businessName);
        businessDescription.setText(this.businessDescription);
        businessAddress.setText(this.businessAddress);
        contactName.setText(this.contactName);
        contactNo.setText(phoneNumber);
        contactEmailId.setText(email);

        // logoUri is null after removeImage or a gallery pick, and in that case nothing is parsed.
        Uri businessLogo = null;
        if (logoUri != null)
            businessLogo = Uri.parse(logoUri);

        // This frame belongs to the card, not the dialog. Save shows or hides it again according
        // to the final logo.
        imageLayout.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(businessLogo)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .into(logoView);

        // Both buttons act inside the open dialog: one opens the picture popup, the other clears
        // the pending and stored logo references.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera(view);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(view);
            }
        });

        // Save applies the trimmed text to the card views at once, so the snapshot taken
        // afterwards shows the new values. It then writes each value to its own preferences file.
        alertDialogEdit.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Trimming stores, for example, "  Main St " as "Main St".
                String updatedBusinessName = businessName.getText().toString().trim();
                String updatedDescription = businessDescription.getText().toString().trim();
                String updatedAddress = businessAddress.getText().toString().trim();
                String updatedContactName = contactName.getText().toString().trim();
                String updatedContactNo = contactNo.getText().toString().trim();
                String updatedContactEmailId = contactEmailId.getText().toString().trim();

                businessNameView.setText(updatedBusinessName);
                descriptionView.setText(updatedDescription);
                addressView.setText(updatedAddress);
                contactNameView.setText(updatedContactName);
                contactNumberView.setText(updatedContactNo);
                emailView.setText(updatedContactEmailId);


                // apply writes to disk asynchronously, but the in-memory preferences are updated
                // at once, so later reads in this process see the new values.
                businessNameEditor = getSharedPreferences("business_name",Context.MODE_PRIVATE).edit();
                businessNameEditor.putString("business_name",updatedBusinessName);
                businessNameEditor.apply();

                businessDescriptionEditor = getSharedPreferences("business_description",Context.MODE_PRIVATE).edit();
                businessDescriptionEditor.putString("business_description",updatedDescription);
                businessDescriptionEditor.apply();

                businessAddressEditor = getSharedPreferences("business_address",Context.MODE_PRIVATE).edit();
                businessAddressEditor.putString("business_address",updatedAddress);
                businessAddressEditor.apply();

                contactNameEditor = getSharedPreferences("contact_name",Context.MODE_PRIVATE).edit();
                contactNameEditor.putString("contact_name",updatedContactName);
                contactNameEditor.apply();

                phoneNumberEditor = getSharedPreferences("phone_number",Context.MODE_PRIVATE).edit();
                phoneNumberEditor.putString("phone_number",updatedContactNo);
                phoneNumberEditor.apply();

                emailEditor = getSharedPreferences("emailId",Context.MODE_PRIVATE).edit();
                emailEditor.putString("emailId",updatedContactEmailId);
                emailEditor.apply();

                // A pending image wins over the stored one. If removeImage ran and no new image
                // was taken, both are null and the card's logo frame is hidden.
                if (fileUri != null)
                    logoUri = fileUri.toString();

                if (logoUri != null && !logoUri.equals(""))
                {
                    Uri imageUri = Uri.parse(logoUri);
                    imageLayout.setVisibility(View.VISIBLE);
                    Glide.with(BusinessCardActivity.this)
                            .load(imageUri)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .into(businessImageView);
                }

                else
                    imageLayout.setVisibility(View.GONE);

                // Passing a null logoUri to putString removes the key, so onCreate later reads it
                // back as empty.
                logoEditor = getSharedPreferences("logo", Context.MODE_PRIVATE).edit();
                logoEditor.putString("logo", logoUri);
                logoEditor.apply();

                // From M on, writing needs a runtime grant; the answer comes back to
                // onRequestPermissionsResult with code 30, which takes the snapshot then. Older
                // releases save right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 30);

                else
                    saveCardImage();

                // On releases before M, saveBitmap may already have finished the activity before
                // this dismiss runs.
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // Cancel discards the dialog's edits. A fileUri set by a capture stays set and is used by
        // a later Save.
        alertDialogEdit.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        alertDialogEdit.setView(businessDetailsView);
        alertDialogEdit.show();
    }

    /**
     * Shares the saved card PNG from the mitetro folder. On Q and later it is looked up in the
     * saved folder tree, and on older releases on external storage.
     */
    public void Share(View view)
    {
        Uri imageUri = null;
        // The same name saveBitmap writes, so this finds the most recently saved card.
        String fileName = getResources().getString(R.string.business_card) + ".png";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // Re-read on every call because the tree can be chosen during a logo pick after this
            // activity started.
            folderUri = getSharedPreferences("folderUri", Context.MODE_PRIVATE).getString("folderUri",null);

            if (folderUri != null)
            {
                Uri folder = Uri.parse(folderUri);
                DocumentFile folderDocument = DocumentFile.fromTreeUri(this, folder);
                // findFile looks up a name among the tree's children. A missing folder or file
                // leaves imageUri null.
                DocumentFile mitetroDocument = folderDocument.findFile(getResources().getString(R.string.mitetro));

                if (mitetroDocument != null && mitetroDocument.exists())
                {
                    DocumentFile fileDocument = mitetroDocument.findFile(fileName);
                    if (fileDocument != null && fileDocument.exists())
                        imageUri = fileDocument.getUri();
                }
            }
        }

        else
        {
            File dest = Environment.getExternalStorageDirectory();
            File folder = new File(dest.getAbsolutePath() + "/" + getResources().getString(R.string.mitetro));
            File file = new File(folder, fileName);
            // The file is exposed through the app's FileProvider authority, so the receiving app
            // can read it under the grant flag set below.
            if (file.exists())
                imageUri = FileProvider.getUriForFile(BusinessCardActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        }

        if(imageUri != null)
        {
            Intent fileIntent = new Intent(Intent.ACTION_SEND);
            fileIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            fileIntent.putExtra(Intent.EXTRA_TEXT,"");
            fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileIntent.setType("image/png");
            // When no app can take the share, nothing happens and no message is shown.
            if(fileIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                startActivity(fileIntent);
        }

        else
        {
            // When no saved card file is found, only a message is shown; the card stays.
            showToast(getResources().getString(R.string.fileNotFound));
        }
    }

    /**
     * Snapshots the card view through its drawing cache and passes the bitmap to saveBitmap.
     */
    public void saveCardImage()
    {
        CardView cardView = (CardView) findViewById(R.id.business_card_view);
        // Enabling and building the cache renders the card into a bitmap at its current laid-out
        // size, including the texts that Save has just set.
        cardView.setDrawingCacheEnabled(true);
        cardView.buildDrawingCache();

        Bitmap bm = cardView.getDrawingCache();
        try
        {
            saveBitmap(bm);
        }
        catch (IOException e)
        {
            // Only the older-release branch of saveBitmap lets an IOException out. In that case
            // the activity stays open and no message is shown.
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as the card PNG. On Q and later it goes into the saved folder tree, and on
     * older releases into the mitetro folder on external storage. It finishes the activity
     * after a successful write.
     */
    public void saveBitmap(Bitmap bitmap) throws IOException
    {
        OutputStream fileOutputStream = null;
        String fileName = getResources().getString(R.string.business_card) + ".png";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            Uri folderUriSaved = null;
            folderUri = getSharedPreferences("folderUri", Context.MODE_PRIVATE).getString("folderUri",null);

            if (folderUri != null)
                folderUriSaved = Uri.parse(folderUri);

            // With no stored tree, the Q branch writes nothing, shows nothing and leaves the
            // activity open.
            if (folderUriSaved != null)
            {
                DocumentFile folderDocument = DocumentFile.fromTreeUri(this, folderUriSaved);
                DocumentFile mitetroDocument = folderDocument.findFile(getResources().getString(R.string.mitetro));

                // If the mitetro folder is missing or the check fails, it is obtained again
                // through this call before the file is looked up.
                if (mitetroDocument == null || !mitetroDocument.exists())
                    mitetroDocument = Utils.getDocumentFile(this, folderUriSaved);

                // An existing card file is reused and overwritten, so the tree keeps a single card
                // PNG.
                DocumentFile fileDocument = mitetroDocument.findFile(fileName);

                // A file is created only when none exists. If creation returns null, nothing is
                // written.
                if (fileDocument == null)
                    fileDocument = mitetroDocument.createFile("image/png", fileName);

                if (fileDocument != null)
                {
                    ParcelFileDescriptor pfd = null;
                    try {
                        // Mode "w" opens the document for writing through a file descriptor, which
                        // the stream below wraps.
                        pfd = getContentResolver().openFileDescriptor(fileDocument.getUri(), "w");
                        if (folderUri == null)
                            return;
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        return;
                    }

                    try
                    {
                        if (pfd != null)
                            fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                        // The quality value 100 is ignored for PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                        if (fileOutputStream != null)
                        {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }

                        // The descriptor is closed separately from the stream that wrapped it.
                        if (pfd != null)
                            pfd.close();

                        showToast(getResources().getString(R.string.business_card_saved));

                        // finish runs only after a completed write. A failure in this block is
                        // caught silently, and the activity then stays open.
                        finish();
                    }

                    catch (IOException e)
                    {
                    }
                }
            }
        }

        else
        {
            File dest = Environment.getExternalStorageDirectory();
            File folder = new File(dest.getAbsolutePath() + "/" + getResources().getString(R.string.mitetro));
            // mkdirs also creates missing parents. Its result isn't checked, so a failure surfaces
            // as a FileNotFoundException from the stream below.
            if (!folder.isDirectory())
                folder.mkdirs();

            File file = new File(folder.getPath() + File.separator + getResources().getString(R.string.business_card) + ".png");
            filePath = file.getAbsolutePath();
            // On older releases the card always goes to the same name in the mitetro folder,
            // replacing any earlier image.
            fileOutputStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();

            showToast(getResources().getString(R.string.business_card_saved));

            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 10, 20, 30 and 40 come from the camera menu item, its follow-up write request, the
        // save after editing and the gallery menu item.
        switch (requestCode)
        {
            case 10:
                // An empty result array, which the platform returns when the request is
                // interrupted, counts as a denial here.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The camera grant alone launches nothing. The write grant is requested next,
                    // and the camera starts from code 20.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 20);
                    return;
                }
                else
                {
                    showToast(getResources().getString(R.string.permission_denied));
                    return;
                }

            case 20:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The launch code changes to 80 when a folder pick must come first, so
                    // onActivityResult takes the tree and then opens the camera.
                    int Permission_Code = 100;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture target is created before the camera opens, and case 100
                        // reads it back from fileUri.
                        fileUri = createOutputUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        cameraIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION);
                        if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                            startActivityForResult(cameraIntent, Permission_Code);
                    }
                    else
                    {
                        // Ask for the storage folder first if none was chosen yet
                        if (folderUri == null)
                        {
                            Intent folderIntnet = new Intent(ACTION_OPEN_DOCUMENT_TREE);
                            Permission_Code = 80;
                            // A persistable grant lets the tree URI remain usable after restart
                            // once onActivityResult takes it.
                            folderIntnet.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            startActivityForResult(folderIntnet, Permission_Code);
                            return;
                        }

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        fileUri = createOutputUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        cameraIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION);
                        if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                            startActivityForResult(cameraIntent, Permission_Code);
                    }
                }
                else
                    showToast(getResources().getString(R.string.permission_denied));
                break;

            case 30:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveCardImage();
                else
                    showToast(getResources().getString(R.string.permission_denied));
                return;

            case 40:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Code 200 brings the picked image back to onActivityResult; code 90 means a
                    // folder pick comes first.
                    int Permission_Code = 200;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        Intent cameraIntent = new Intent(ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Case 200 replaces this fileUri with the copy it writes itself, so on
                        // older releases this value isn't the final logo.
                        fileUri = createOutputUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        cameraIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION);
                        if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                            startActivityForResult(cameraIntent, Permission_Code);
                    }
                    else
                    {
                        // Ask for the storage folder first if none was chosen yet
                        if (folderUri == null)
                        {
                            Intent folderIntnet = new Intent(ACTION_OPEN_DOCUMENT_TREE);
                            Permission_Code = 90;
                            folderIntnet.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            startActivityForResult(folderIntnet, Permission_Code);
                            return;
                        }

                        Intent cameraIntent = new Intent(ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The empty document created here is where case 200 writes the scaled copy
                        // of the picked image.
                        fileUri = createOutputUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        cameraIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION);
                        if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                            startActivityForResult(cameraIntent, Permission_Code);
                    }
                }
                else
                    showToast(getResources().getString(R.string.permission_denied));
                break;
        }
    }

    public void openCamera(View v)
    {
        // The cached tree URI tells the permission results whether a folder pick must come first.
        folderUri = getSharedPreferences("folderUri", Context.MODE_PRIVATE).getString("folderUri",null);

        int style = R.style.popupMenuStyle;
        // Wrapping the context applies popupMenuStyle to the popup.
        Context wrapper = new ContextThemeWrapper(getApplicationContext(), style);
        PopupMenu popUp = new PopupMenu(wrapper,v);

        popUp.getMenuInflater().inflate(R.menu.picture_menu,popUp.getMenu());

        // Force the popup menu to show the item icons
        try
        {
            // Reflection reaches the popup's private helper so icons are shown. If the field or
            // method can't be found, the menu is shown without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popUp);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                    "setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        }
        catch (Exception e)
        {
        }

        popUp.show();

        // From M on, each choice goes through a chain of permission requests. Before M, it
        // launches the activity directly with the final request code.
        popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.Camera:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{CAMERA}, 10);
                        else
                        {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            fileUri = createOutputUri(1);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // The camera app gets read and write grants on the output URI so it
                            // can store the photo there.
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                                startActivityForResult(cameraIntent, 100);
                        }
                        return true;

                    case R.id.Gallery:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 40);
                        else
                        {
                            // Before M no fileUri is prepared here, because case 200 on older
                            // releases creates its own file.
                            Intent cameraIntent = new Intent(ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                                startActivityForResult(cameraIntent, 200);
                        }
                        return true;

                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Clears both the pending and the stored logo references in memory and shows the placeholder
     * in the dialog. Nothing is persisted until Save, which then hides the card's logo frame.
     */
    public void removeImage(View view)
    {
        fileUri = null;
        logoUri = null;

        // The placeholder uses the same resource as the load, so ic_person appears even before the
        // load completes.
        Glide.with(BusinessCardActivity.this)
                .asBitmap()
                .load(R.drawable.ic_person)
                .apply(RequestOptions.skipMemoryCacheOf(true).placeholder(R.drawable.ic_person))
                .into(logoView);
    }

    public Uri createOutputUri(int type)
    {
        // On Q and later the output is a new document in the saved folder tree, named by
        // timestamp. It is null when the mitetro folder or the new document can't be obtained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // The name carries no extension; the image/png type is passed to createFile
            // separately.
            SimpleDateFormat timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
            String currentDateandTime = timeStamp.format(new Date());
            String fileName = currentDateandTime;

            DocumentFile folderDocument = null;

            folderUri = getSharedPreferences("folderUri", Context.MODE_PRIVATE).getString("folderUri",null);
            Uri uri = Uri.parse(folderUri);

            DocumentFile folder = DocumentFile.fromTreeUri(this,uri);
            // Only an existing mitetro folder is used; it isn't created here.
            DocumentFile mitetroFolder = folder.findFile(getResources().getString(R.string.mitetro));

            if (mitetroFolder != null)
                folderDocument = mitetroFolder.createFile("image/png",fileName);

            Uri mediaFileUri = null;
            if (folderDocument != null)
                mediaFileUri = folderDocument.getUri();

            return mediaFileUri;
        }

        else
        {
            // Every caller passes type 1, which is the only type for which createImageFile returns
            // a file.
            File file = createImageFile(type);
            // The camera writes through this content URI. The authority has to match the
            // FileProvider declared for the app.
            return FileProvider.getUriForFile(this, "mitetro.mitetro.provider", file);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 200:

                // A cancelled pick or an empty result leaves fileUri and the preview as they were.
                if (resultCode != RESULT_OK || data == null)
                    break;

                if (data != null)
                {
                    Uri uri = data.getData();

                    ContentResolver resolver = getContentResolver();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = null;
                    if (uri != null)
                        cursor = resolver.query(uri, proj, null, null, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.getString(column_index);
                    }

                    if (cursor != null)
                        cursor.close();

                    // The first pass reads only the bounds, so a sample size can be chosen without
                    // decoding the full image.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    if (uri != null)
                    {
                        try (InputStream in = getContentResolver().openInputStream(uri))
                        {
                            BitmapFactory.decodeStream(in, null, options);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Halve the sample size while the image stays above the target size
                    int reqHeight = 1000;
                    int reqWidth = 800;
                    // For a 4000x3000 image (width x height), 2000 >= 800 and 1500 >= 1000 allow
                    // one halving to 2000x1500 with size 2. Next, 750 is below 1000, so the decode
                    // uses 2. If the bounds pass read nothing, the sizes stay at zero or below and
                    // the size stays 1.
                    int heightRatio = options.outHeight, widthRatio = options.outWidth, inSampleSize = 1;
                    while (widthRatio / 2 >= reqWidth && heightRatio / 2 >= reqHeight)
                    {
                        heightRatio /= 2;
                        widthRatio /= 2;
                        inSampleSize *= 2;
                    }

                    // A fresh Options object clears inJustDecodeBounds, so this pass returns
                    // pixels.
                    options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;

                    Bitmap bm = null;
                    // The stream is opened again because the bounds pass consumed the first one.
                    try (InputStream in = getContentResolver().openInputStream(uri))
                    {
                        bm = BitmapFactory.decodeStream(in, null, options);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    if (bm != null)
                    {
                        // scaleBitmap then resizes the decoded image so its longer side is 1000
                        // pixels.
                        Bitmap b = scaleBitmap(bm,1000);

                        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                        String currentDateandTime = timeStamp.format(new Date());
                        String fileName = currentDateandTime;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        {
                            OutputStream mOutputStream = null;

                            try
                            {
                                // fileUri here is the document created before the picker opened,
                                // so the copy is written there.
                                mOutputStream = getContentResolver().openOutputStream(fileUri);
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                            b.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);

                            if(mOutputStream != null)
                            {
                                try
                                {
                                    mOutputStream.close();
                                }
                                catch (IOException e)
                                {
                                    showToast(getResources().getString(R.string.newFileError));
                                }
                            }
                        }
                        else
                        {
                            // Before Q, the copy goes to a new timestamped PNG in the mitetro
                            // folder.
                            File dest = Environment.getExternalStorageDirectory();
                            File folder = new File(dest.getAbsolutePath() + "/" + getResources().getString(R.string.mitetro));
                            if(!folder.isDirectory())
                                folder.mkdirs();

                            File file = new File(folder, fileName + ".png");
                            try
                            {
                                FileOutputStream outStream = new FileOutputStream(file);
                                b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                outStream.flush();
                                outStream.close();
                                b.recycle();
                            }
                            catch (Exception e)
                            {
                                showToast(getResources().getString(R.string.newFileError));
                            }
                            // fileUri now names the copy, so Save stores its content URI.
                            fileUri = FileProvider.getUriForFile(BusinessCardActivity.this, "mitetro.mitetro.provider", file);
                        }

                        // The dialog preview loads the stored copy from its URI rather than
                        // showing the decoded bitmap.
                        Glide.with(BusinessCardActivity.this)
                                .load(fileUri)
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .into(logoView);
                    }

                    else
                        showToast(getResources().getString(R.string.newFileError));
                }
                // Clearing logoUri leaves fileUri as the only source of the logo at Save.
                logoUri = null;
                break;

            case 80:
                if (resultCode != RESULT_OK || data == null)
                    break;

                int takeFlags = data.getFlags();
                // Only the read and write grant bits may be passed to
                // takePersistableUriPermission, so any other flags on the result are masked off.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = data.getData();
                if (uri != null)
                    BusinessCardActivity.this.getContentResolver().takePersistableUriPermission(uri, takeFlags);

                // This call receives the newly granted tree before createOutputUri looks in it for
                // the mitetro folder.
                Utils.getDocumentFile(BusinessCardActivity.this, uri);

                // With the tree now available, the capture target is created in it and the camera
                // opens with code 100.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = createOutputUri(1);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                    startActivityForResult(cameraIntent, 100);
                break;

            case 90:
                if (resultCode != RESULT_OK || data == null)
                    break;

                int galleryTakeFlags = data.getFlags();
                galleryTakeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri galleryUri = data.getData();
                if (galleryUri != null)
                    BusinessCardActivity.this.getContentResolver().takePersistableUriPermission(galleryUri, galleryTakeFlags);

                Utils.getDocumentFile(BusinessCardActivity.this, galleryUri);

                // The gallery opens with code 200 only after fileUri has been created, which gives
                // case 200 its destination on Q and later.
                Intent galleryIntent = new Intent(ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                fileUri = createOutputUri(1);
                galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (galleryIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                    startActivityForResult(galleryIntent, 200);
                break;

            case 100:

                if (resultCode != RESULT_OK)
                    break;

                else if (requestCode == 100 && resultCode == RESULT_OK)
                {
                    // The message comes before any decoding, so it appears even when the copy
                    // fails later.
                    showToast(getResources().getString(R.string.data_location));

                    Bitmap bi = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        if (imageRestored != 1)
                            Glide.with(BusinessCardActivity.this)
                                    .load(fileUri)
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .into(logoView);
                        String tempPath = fileUri.getPath();
                        filePath = tempPath;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        try (InputStream in = getContentResolver().openInputStream(fileUri))
                        {
                            BitmapFactory.decodeStream(in, null, options);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        // Halve the sample size while the image stays above the target size
                        int reqHeight = 1000;
                        int reqWidth = 800;
                        // Uses the same sampling as case 200. For example, 3000x4000 (width x
                        // height) halves once to 1500x2000, giving 2; then 750 is below 800 and
                        // the loop stops.
                        int heightRatio = options.outHeight, widthRatio = options.outWidth, inSampleSize = 1;
                        while (widthRatio / 2 >= reqWidth && heightRatio / 2 >= reqHeight)
                        {
                            heightRatio /= 2;
                            widthRatio /= 2;
                            inSampleSize *= 2;
                        }

                        options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;

                        ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), fileUri);
                        try
                        {
                            bi = ImageDecoder.decodeBitmap(source);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        try (InputStream in = getContentResolver().openInputStream(fileUri))
                        {
                            bi = BitmapFactory.decodeStream(in, null, options);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                        String currentDateandTime = timeStamp.format(new Date());
                        String fileName = currentDateandTime;

                        DocumentFile folderDocument = null;
                        // A new timestamped document in the mitetro folder receives the scaled
                        // copy of the capture.
                        DocumentFile folder = DocumentFile.fromTreeUri(this,Uri.parse(getSharedPreferences("folderUri", Context.MODE_PRIVATE).getString("folderUri",null)));
                        DocumentFile mitetroFolder = folder.findFile(getResources().getString(R.string.mitetro));

                        if (mitetroFolder != null)
                            folderDocument = mitetroFolder.createFile("image/png",fileName);

                        OutputStream mOutputStream = null;

                        if (folderDocument != null)
                        {
                            try
                            {
                                mOutputStream = getContentResolver().openOutputStream(folderDocument.getUri());
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // When decoding fails, nothing is deleted, the capture stays in place and
                        // an error is shown.
                        if (bi != null)
                        {
                            Bitmap b = scaleBitmap(bi,1000);
                            b.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
                            try {
                                if (mOutputStream != null) mOutputStream.close();
                            } catch (IOException e) {
                                showToast(getResources().getString(R.string.newFileError));
                            }

                            try
                            {
                                // The full-size capture is deleted once its scaled copy is
                                // written. fileUri then points to the copy in the mitetro
                                // folder.
                                DocumentsContract.deleteDocument(getContentResolver(), fileUri);
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                            if (folderDocument != null)
                                fileUri = folderDocument.getUri();

                            if (logoView != null)
                                Glide.with(BusinessCardActivity.this)
                                        .load(fileUri)
                                        .apply(RequestOptions.skipMemoryCacheOf(true))
                                        .into(logoView);
                        }
                        else
                            showToast(getResources().getString(R.string.newFileError));
                    }

                    else
                    {
                        // Before Q, the capture sits at filePath, which createImageFile set when
                        // it made the camera's target.
                        if (imageRestored != 1)
                        {
                            File file = new File(filePath);
                            if (file.exists())
                            {
                                Glide.with(BusinessCardActivity.this)
                                        .asBitmap()
                                        .load(file)
                                        .apply(RequestOptions.skipMemoryCacheOf(true))
                                        .into(logoView);
                                filePath = logoUri;
                            }
                            // decodeFile returns null when the file is missing or can't be
                            // decoded, and that leads to the error message.
                            bi = BitmapFactory.decodeFile(file.getPath());

                            if (bi != null)
                            {
                                Bitmap b = scaleBitmap(bi,1000);

                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                byte[] bitmapdata = bos.toByteArray();

                                File myFile = createImageFile(1);

                                try
                                {
                                    myFile.createNewFile();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }

                                FileOutputStream fos = null;
                                try
                                {
                                    // The scaled PNG bytes are written over the capture file
                                    // itself.
                                    fos = new FileOutputStream(file);
                                }
                                catch (FileNotFoundException e)
                                {
                                    e.printStackTrace();
                                }

                                try {
                                    fos.write(bitmapdata);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                String deletePath = filePath;
                                file = new File(deletePath);
                                file.delete();
                            }
                            else
                                showToast(getResources().getString(R.string.newFileError));
                        }
                    }
                    // The restore mark is cleared once a capture result has been handled, so later
                    // captures load their preview again.
                    imageRestored = 0;
                }
                break;
        }
    }

    /**
     * Returns a timestamped PNG file in the mitetro folder on external storage, creating the
     * folder if needed. The file itself isn't created here.
     */
    public final File createImageFile(int type)
    {
        File image = null;

        File dest = Environment.getExternalStorageDirectory();
        File folder = new File(dest.getAbsolutePath() + "/" + getResources().getString(R.string.mitetro));
        if (!folder.isDirectory())
            folder.mkdirs();

        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
        String currentDateandTime = timeStamp.format(new Date());
        String imageFileName = currentDateandTime;

        // Any type other than 1 returns null without touching filePath.
        if (type == 1) {
            image = new File(folder.getPath() + File.separator + imageFileName + ".png");
            // filePath is updated as a side effect; the older-release camera result uses it to
            // find the capture.
            filePath = image.getAbsolutePath();
        }

        return image;
    }

    /**
     * Scales so that the longer side equals resolution while keeping the aspect ratio. Smaller
     * images are enlarged the same way.
     */
    public Bitmap scaleBitmap(Bitmap b,int resolution)
    {
        float bitmapWidth = (float)b.getWidth();
        float bitmapHeight = (float)b.getHeight();

        float ratio = bitmapWidth / bitmapHeight;
        int width = resolution;
        int height = resolution;
        // For 3000x2000 the ratio is 1.5, so height becomes (int)(1000 / 1.5) = 666 and the result
        // is 1000x666. For 2000x3000, width becomes (int)(1000 * 0.666...) = 666. A square image
        // takes the else branch and comes out at 1000x1000.
        if (ratio > 1)
            height = (int) (height / ratio);
        else
            width = (int) (width * ratio);

        // The last argument turns on filtering while scaling. The input bitmap isn't recycled
        // here.
        b = Bitmap.createScaledBitmap(b, width, height, true);

        return b;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving fileUri keeps the capture target that case 100 reads, even if the activity is
        // recreated while the camera app is open.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring this keeps the pending image for Save after the activity is recreated; the
        // edit dialog's preview shows it again only when one is open.
        fileUri = savedInstanceState.getParcelable("file_uri");
        if (fileUri != null) {
            if (logoView != null)
                Glide.with(this)
                        .load(fileUri)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .into(logoView);
            // This marks the restore, so case 100 doesn't load the preview again.
            imageRestored = 1;
        }
    }

    /**
     * Every user-facing message in this activity goes through here as a short toast centered on
     * the screen.
     */
    public void showToast(String text)
    {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
