/*
 * Timer task that posts a load of the splash activity's interstitial ad to the UI thread, since a
 * Timer runs its tasks on a background thread.
 */
package app.items;

import mitetro.mitetro.SplashActivity;

import java.util.TimerTask;

public class SplashLoadTask extends TimerTask {

    public final SplashActivity activity;

    public SplashLoadTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    //load the ad on the UI thread
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.interstitial.load();
            }
        });
    }
}
