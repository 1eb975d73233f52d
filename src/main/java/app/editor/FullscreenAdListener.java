/*
 * Receives the result of an interstitial load and stores it in the static
 * FullscreenAdLoader.interstitialAd, setting that field to null on failure so readers of it see no
 * ad.
 */
package app.editor;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FullscreenAdListener extends InterstitialAdLoadCallback {

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        FullscreenAdLoader.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        FullscreenAdLoader.interstitialAd = ad;
    }

    public FullscreenAdListener(FullscreenAdLoader loader) {
    }
}
