/*
 * Checks how the splash screen starts up, which depends on the time stored under updateDate in
 * shared preferences. A first start stores the current time and goes on to the main screen. A
 * start 3 days after the stored time goes on at once, with no timer. One 8 days after waits on an
 * interstitial ad and goes on when the load fails, when SplashNavigateTask runs, or when the ad is
 * dismissed. Further tests show an ad that loads after the screen was paused and resumed, check
 * that consent is asked once, and check that RequeueTask puts a request back on its queue.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.network.retry.RequeueTask;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.MoPubRequestQueue;
import com.mopub.volley.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SplashTest extends AppRun {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds in a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void lastStart(long millisAgo) {
        // commit() writes at once, so the splash screen started afterwards reads this earlier
        // time.
        RuntimeEnvironment.getApplication().getSharedPreferences("updateDate", Context.MODE_PRIVATE).edit()
                .putLong("updateDate", System.currentTimeMillis() - millisAgo).commit();
    }

    private static String next(SplashActivity splash) {
        // getNextStartedActivity hands over the earliest started intent not yet taken, so each
        // call uses it up. null means nothing was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartStoresTheDateAndGoesOn() {
        long before = System.currentTimeMillis();
        SplashActivity splash = start(SplashActivity.class);
        long stored = splash.getSharedPreferences("updateDate", Context.MODE_PRIVATE).getLong("updateDate", 0);
        // A value no earlier than the moment before start proves it was written during this start.
        assertTrue(stored >= before);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithinAWeekGoesOnAtOnce() {
        lastStart(3 * DAY);
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertNull(splash.timer);
    }

    @Test
    public void startAfterAWeekLoadsTheAdAndGoesOnWhenNoneIsServed() {
        lastStart(8 * DAY);
        SplashActivity splash = start(SplashActivity.class);
        // Nothing is started at once; the screen waits for the ad.
        assertNull(next(splash));
        // the load starts after a second; the stand-in answers that no ad is available
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.adHandled);
    }

    @Test
    public void theFallbackAndADismissedAdGoOn() {
        lastStart(8 * DAY);
        SplashActivity splash = start(SplashActivity.class);
        // Runs SplashNavigateTask directly instead of waiting for it; that alone must finish the
        // screen and start the main one.
        new app.items.SplashNavigateTask(splash).run();
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next(splash));

        SplashActivity again = start(SplashActivity.class);
        again.onInterstitialDismissed(again.interstitial);
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void anAdThatLoadsAfterTheUserComesBackIsShown() {
        lastStart(8 * DAY);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        List<String> shown = new ArrayList<>();
        // The interstitial is replaced by one that reports itself ready and records each show()
        // call, so the test can see whether the screen shows it.
        splash.interstitial = new MoPubInterstitial(splash, "") {
            @Override
            public void load() {
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public boolean show() {
                return shown.add("ad");
            }
        };
        // The screen goes into the background and comes back before the load callback. The ad
        // therefore arrives after the user returns, and it must still be shown exactly once.
        controller.pause().stop();
        controller.restart().resume();
        splash.onInterstitialLoaded(splash.interstitial);
        assertEquals(List.of("ad"), shown);
    }

    @Test
    public void consentIsAskedOnceWhenTheSdkSaysItIsNeeded() {
        // Only create() runs. The consent request happens during the later idle(), after the
        // test's listener is subscribed, so the listener sees it.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        List<ConsentStatus> changes = new ArrayList<>();
        assertTrue(splash.personalInfoManager.shouldShowConsentDialog());
        splash.personalInfoManager.subscribeConsentStatusChangeListener((old, now, canCollect) -> changes.add(now));
        idle();
        // Exactly one change, to EXPLICIT_NO, is seen, after which the manager no longer asks for
        // consent.
        assertEquals(List.of(ConsentStatus.EXPLICIT_NO), changes);
        assertFalse(MoPub.getPersonalInformationManager().shouldShowConsentDialog());
        controller.destroy();
        // Destroying the screen leaves its consentListener field null.
        assertNull(splash.consentListener);
    }

    @Test
    public void requeueTaskPutsTheRequestBackOnItsQueue() {
        MoPubRequestQueue queue = new MoPubRequestQueue();
        Request request = new Request();
        queue.add(request);
        // The task gets a helper bound to queue and a second, separate queue. In both runs,
        // whether request was already in queue or had been removed, it ends up as the only request
        // in the helper's queue.
        new RequeueTask(new MoPubRequestQueue.DelayedRequestHelper(queue), new MoPubRequestQueue(), request).run();
        assertEquals(Set.of(request), queue.requests);
        queue.requests.clear();
        new RequeueTask(new MoPubRequestQueue.DelayedRequestHelper(queue), new MoPubRequestQueue(), request).run();
        assertEquals(Set.of(request), queue.requests);
    }
}
