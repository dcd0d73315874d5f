/*
 * Reacts to every consent status change by asking the activity's personal info manager whether a
 * consent dialog is due. If one is due, it starts loading it with a ConsentDialogCallback, which
 * shows the dialog once loaded. The old and new statuses are not inspected; only the manager's
 * current answer matters.
 */
package app.items;

import androidx.annotation.NonNull;

import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;

import mitetro.mitetro.SplashActivity;

//on state change, load the consent dialog if necessary
public class ConsentChangeListener implements ConsentStatusChangeListener {

    public final SplashActivity activity;

    public ConsentChangeListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onConsentStateChange(@NonNull ConsentStatus oldConsentStatus, @NonNull ConsentStatus newConsentStatus, boolean canCollectPersonalInfo) {
        // Check whether we should show a consent dialog immediately.
        PersonalInfoManager personalInfoManager = activity.personalInfoManager;
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(new ConsentDialogCallback(activity));
        }
    }
}
