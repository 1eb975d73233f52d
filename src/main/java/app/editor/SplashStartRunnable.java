/*
 * Runnable that moves the splash screen on through continueToNext, but only while the activity's
 * canContinue flag is true, and then logs that flag.
 */
package app.editor;

import com.norberel.photolabeditor.SplashActivity;

public class SplashStartRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.canContinue) {
            activity.continueToNext();
            System.out.println("^^^^^^@@@@@   onCreate after calling handler " + activity.canContinue);
        }
    }
}
