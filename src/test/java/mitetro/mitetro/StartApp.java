/*
 * Finds the launcher activity through the package manager and builds it with setup(). It then
 * keeps moving to whichever activity the current one started, calling idle() after each, until
 * follow returns null. The last activity's whole window is drawn into a bitmap of its laid-out
 * size. NATIVE graphics mode is what makes that drawing produce real pixels, and the qualifiers
 * fix the screen at 360x640 dp, xhdpi.
 */
package mitetro.mitetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (README: the start command), lets it go on, prints the
 * screen it reaches and writes a picture of it to target/start-screen.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent only names the activity class, so the class is loaded by name and
        // checked to be an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        AppRun.idle();
        for (Activity next = AppRun.follow(screen); next != null; next = AppRun.follow(screen)) {
            screen = next;
            AppRun.idle();
        }
        System.out.println("Reached " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        // At xhdpi (2 pixels per dp) the configured 360x640 dp screen is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the run's working directory, and target must already exist,
        // since FileOutputStream makes no folders.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
