/*
 * Receives the result of loading a consent dialog. On success it shows the dialog through the
 * splash activity's personal info manager and does nothing if that manager is null. A load failure
 * shows nothing and is otherwise ignored.
 */
package app.items;

import androidx.annotation.NonNull;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import mitetro.mitetro.SplashActivity;

//consent dialog callback
public class ConsentDialogCallback implements ConsentDialogListener {

    public final SplashActivity activity;

    public ConsentDialogCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onConsentDialogLoaded() {
        // Show the consent dialog.
        PersonalInfoManager personalInfoManager = activity.personalInfoManager;
        if (personalInfoManager != null) {
            personalInfoManager.showConsentDialog();
        }
    }

    @Override
    public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {

    }
}
