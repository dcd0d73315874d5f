package app.items;

import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import mitetro.mitetro.SplashActivity;

//actions to be carried out after the MoPub SDK has initialized
public class ConsentInitListener implements SdkInitializationListener {

    public final SplashActivity splashActivity;

    public ConsentInitListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onInitializationFinished() {
        // Check whether we should show a consent dialog immediately.
        PersonalInfoManager personalInfoManager = splashActivity.personalInfoManager;
        // The manager may be null; the dialog is loaded only when the SDK says consent is needed.
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            splashActivity.personalInfoManager.loadConsentDialog(new ConsentDialogCallback(splashActivity));
        }
    }
}
