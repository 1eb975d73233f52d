/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members this app
 * calls. It never fills: every load fails with a no-fill LoadAdError, posted to the main looper.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always fails with no fill and never calls onAdLoaded, unlike the SDK.
        LoadAdError.postNoFill(callback::onAdFailedToLoad);
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
