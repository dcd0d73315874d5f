/*
 * Shows a splash screen that uses a timestamp in shared preferences to decide whether to open
 * MainActivity at once or first wait on a MoPub interstitial. On the first run it stores the
 * current time and leaves. When the stored time is under a week old it also leaves at once.
 * Otherwise it schedules a task at 1000 ms and a 9000 ms fallback. The ad callbacks, pause and
 * resume share the timer field and the adHandled flag to decide between showing the ad and moving
 * on.
 */
package mitetro.mitetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.items.SplashLoadTask;
import app.items.SplashNavigateTask;
import app.items.ConsentInitListener;
import app.items.ConsentChangeListener;

import java.util.Date;
import java.util.Timer;

public class SplashActivity extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener {

    public Timer timer;
    public ConsentStatusChangeListener consentListener;
    public PersonalInfoManager personalInfoManager;
    public MoPubInterstitial interstitial;
    /**
     * Set once the ad is shown or clicked, on pause, and on leaving. onInterstitialLoaded shows
     * the ad only while it is false.
     */
    public boolean adHandled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getResources().getString(R.string.mainAd)).build();

        MoPub.initializeSdk(this, sdkConfiguration, new ConsentInitListener(this));

        consentListener = new ConsentChangeListener(this);

        // The manager can be null, so this subscription and the matching unsubscribe in onDestroy
        // are both guarded.
        personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            personalInfoManager.subscribeConsentStatusChangeListener(consentListener);
        }

        interstitial = new MoPubInterstitial(this, getResources().getString(R.string.mainAd));
        interstitial.setInterstitialAdListener(this);

        Date currentDate = new Date(System.currentTimeMillis());
        long now = currentDate.getTime();

        SharedPreferences sharedPreferences = getSharedPreferences("updateDate", MODE_PRIVATE);
        // A missing key reads as 0, which the branch below treats as a first start.
        long lastUpdate = sharedPreferences.getLong("updateDate", 0);

        //firstStart
        if (lastUpdate == 0) {
            sharedPreferences = getSharedPreferences("updateDate", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("updateDate", now);
            editor.apply();
            launchMainActivity();
        }
        // more than a week since the stored date
        else if (now - lastUpdate > 7 * 24 * 60 * 60 * 1000) {
            // This Timer is not kept in a field, so cancelling the timer field in onPause or
            // launchMainActivity does not cancel this 1000 ms task.
            new Timer().schedule(new SplashLoadTask(this), 1000);

            timer = new Timer();
            // This fallback fires at 9000 ms unless a loaded ad, a click, a pause or a launch
            // cancels it first; onResume starts it again after a pause.
            timer.schedule(new SplashNavigateTask(this), 9000);
        }
        else {
            // Under a week since the stored date, the activity leaves at once and leaves the
            // stored value unchanged.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
        }
        // Fills the bar in 50 steps of 200 ms and reaches 10000 after about 10 s, just past the
        // 9000 ms fallback.
        Thread t = new Thread() {
            public void run() {
                int progressStatus = 0;

                while (progressStatus < 10000) {
                    try {
                        Thread.sleep(200);
                        progressStatus += 200;
                        progressBar.setProgress(progressStatus);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // The else branch closes the splash without starting MainActivity.
        if (this.interstitial.isReady()) {
            if (timer != null) {
                timer.cancel();
            }

            // The flag stops the ad from showing if it loads after a click, pause or launch.
            if (!adHandled) {
                this.interstitial.show();
                adHandled = true;
            }
        }
        else {
            finish();
        }
    }

    /**
     * Static entry point that only forwards to launchMainActivity for callers holding a
     * SplashActivity reference.
     */
    public static void proceedToMain(SplashActivity splashActivity) {
        splashActivity.launchMainActivity();
    }

    @Override
    public void onDestroy() {
        if (personalInfoManager != null) {
            // This needs the same listener instance that onCreate subscribed, which is why the
            // field is cleared only afterwards.
            personalInfoManager.unsubscribeConsentStatusChangeListener(consentListener);
        }
        consentListener = null;
        super.onDestroy();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // A failed load moves on at once instead of waiting for the 9000 ms fallback.
        launchMainActivity();
    }
    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        if (timer != null) {
            timer.cancel();
        }
        // Marks the ad as handled so that a load arriving after the click will not show it.
        adHandled = true;
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        launchMainActivity();
    }

    @Override
    public void onPause() {
        // the timer only exists when the weekly branch ran
        if (timer != null) {
            timer.cancel();
        }
        // Setting the flag here is what lets onResume recognise a return from a pause.
        adHandled = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A return after a pause in the weekly branch starts the fallback again and lets a later
        // ad show.
        if (timer != null && adHandled && !isFinishing()) {
            adHandled = false;
            // A cancelled Timer cannot schedule again, hence the new instance. The isFinishing
            // check stops a restart after launchMainActivity has already called finish.
            timer = new Timer();
            timer.schedule(new SplashNavigateTask(this), 9000);
        }
    }

    /**
     * Every exit to MainActivity goes through here. Cancelling the fallback and setting the flag
     * stop a pending timer run or a late ad load from acting after finish.
     */
    public final void launchMainActivity() {
        if (timer != null) {
            timer.cancel();
        }
        adHandled = true;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
