/*
 * Drives the real launch path: it resolves the launcher intent and lets the splash screen's
 * delayed start run by advancing the main looper. It then builds the activity that start names and
 * renders that activity's window to a PNG file. The screenshot helper is package-visible and needs
 * an activity that has already been laid out.
 */
package com.norberel.photolabeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, run the way a launcher does; also the README's start command, which prints the
 * screen that is up and writes its screenshot to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainMenu() throws Exception {
        // Asks the package manager which activity the launcher would open, so the manifest's
        // launcher entry is what gets checked.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norberel.photolabeditor");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing may start before the splash delay has passed.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moves the paused main looper's clock forward by exactly the splash delay so that its
        // posted start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds the main screen from the intent the splash screen sent, so any extras on that
        // intent arrive as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen shown: " + main.getClass().getSimpleName());
        File shot = screenshot(main, "main_menu.png");
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        // A size above 1000 bytes shows that the PNG holds a drawn screen rather than near-empty
        // output.
        assertTrue(shot.length() > 1000);
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; before layout that size is 0 and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test process's working directory; mkdirs creates
        // the folder on first use.
        File out = new File("target/screenshots/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
