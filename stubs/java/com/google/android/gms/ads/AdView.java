/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members this app
 * calls. It never fills: every load fails with a no-fill LoadAdError, posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot that stays empty: each load ends in the listener's onAdFailedToLoad. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Never shows a banner, unlike the SDK; only the posted no-fill failure reaches the listener.
     */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }
}
