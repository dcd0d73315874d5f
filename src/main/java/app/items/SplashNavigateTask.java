/*
 * Timer task that moves from the splash screen to the main screen by calling
 * SplashActivity.proceedToMain on the UI thread, because Timer tasks run on the timer's own
 * background thread.
 */
package app.items;

import mitetro.mitetro.SplashActivity;

import java.util.TimerTask;

//proceed to the main screen on the UI thread
public class SplashNavigateTask extends TimerTask {

    public final SplashActivity activity;

    public SplashNavigateTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashActivity.proceedToMain(activity);
            }
        });
    }
}
