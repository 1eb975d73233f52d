/*
 * Requests one interstitial ad as soon as it is constructed, using the ad unit id from string
 * resources; the loaded ad, or null, later lands in the static interstitialAd through
 * FullscreenAdListener.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norberel.photolabeditor.R;

public class FullscreenAdLoader extends View {

    // Full screen ad :
    public static InterstitialAd interstitialAd;

    public FullscreenAdLoader(Context context) {
        super(context);
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this.getContext(), this.getResources().getString(R.string.admob_fullscreen_ad), request, new FullscreenAdListener(this));
    }

}
