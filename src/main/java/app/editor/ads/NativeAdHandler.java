/*
 * Load listener tied to one ChooseOption screen: it hands the loaded native ad to the activity and
 * makes the ad card visible.
 */
package app.editor.ads;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.norberel.photolabeditor.ChooseOption;

/**
 * Keeps the loaded native ad, so onDestroy can release it, and shows its card.
 */
public class NativeAdHandler implements NativeAd.OnNativeAdLoadedListener {
    public final ChooseOption activity;

    public NativeAdHandler(ChooseOption activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // Stored before the card is shown, so a visible card always has its ad held by the
        // activity.
        activity.nativeAd = ad;
        activity.cardView.setVisibility(View.VISIBLE);
    }
}
