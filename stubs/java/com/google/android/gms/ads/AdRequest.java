/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members this app
 * calls. It never fills: every load fails with a no-fill LoadAdError, posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Always false, unlike the SDK, which checks the device.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
