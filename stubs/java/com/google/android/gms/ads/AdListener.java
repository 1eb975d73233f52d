/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members this app
 * calls. It never fills: every load fails with a no-fill LoadAdError, posted to the main looper.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
