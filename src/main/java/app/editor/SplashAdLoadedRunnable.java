/*
 * Runnable that shows the splash activity's interstitial over that activity unless its
 * shouldSkipAd check returns true, then sets adShown and logs it; adShown marks only that show was
 * called.
 */
package app.editor;

import com.norberel.photolabeditor.SplashActivity;

public class SplashAdLoadedRunnable implements Runnable {

    public final SplashActivity.SplashAdCallback callback;

    public SplashAdLoadedRunnable(SplashActivity.SplashAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.splashActivity.shouldSkipAd(callback.splashActivity)) {
            callback.splashActivity.interstitialAd.show(callback.splashActivity);
            callback.splashActivity.adShown = true;
            System.out.println("^^^^^^@@@@@   onAdLoaded add is showen " + callback.splashActivity.adShown);
        }
    }
}
