/*
 * Launch screen that races an interstitial load against a fixed delay before moving to
 * MainActivity. Both the load callback and the delayed task are posted to the same main-thread
 * handler, so they never run at once. canContinue lets continueToNext run only once, whichever
 * path reaches it first.
 */
package com.norberel.photolabeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.SplashAdLoadedRunnable;
import app.editor.SplashStartRunnable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The launcher: shows briefly while an interstitial loads, then goes on to the main menu. An ad
 * that loads in time is shown first.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Delay before the timed start, in milliseconds.
     */
    public static final long SPLASH_DELAY = 3000L;
    /**
     * Cleared by the first continueToNext; later calls then return at once.
     */
    public boolean canContinue = true;
    public boolean adShown = false;
    public InterstitialAd interstitialAd;
    /**
     * Created on the main thread during construction, so posted tasks run on the UI thread.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        InterstitialAd.load(this, getResources().getString(R.string.admob_fullscreen_ad),
                new AdRequest.Builder().build(), new SplashAdCallback(this));
        // The timer starts after the load request, so both run in parallel.
        handler.postDelayed(new SplashStartRunnable(this), SPLASH_DELAY);
    }

    /**
     * Opens MainActivity once and finishes the splash.
     */
    public void continueToNext() {
        if (!canContinue) return;
        // Cleared before startActivity, so a second call from the other path opens no second
        // MainActivity.
        canContinue = false;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * An ad that arrives after the splash has moved on is not shown.
     */
    public boolean shouldSkipAd(SplashActivity activity) {
        // Reads the given activity and not this one; true once continueToNext has run or the
        // activity is finishing.
        return !activity.canContinue || activity.isFinishing();
    }

    public static class SplashAdCallback extends InterstitialAdLoadCallback {
        public final SplashActivity splashActivity;

        public SplashAdCallback(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The ad is stored before the follow-up is posted, so the posted task finds it set.
            splashActivity.interstitialAd = ad;
            // Posting rather than running directly puts the follow-up in order with the delayed
            // start task on the same queue.
            splashActivity.handler.post(new SplashAdLoadedRunnable(this));
        }
    }
}
