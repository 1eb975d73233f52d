/*
 * Ad listener tied to one ChooseOption screen; when the ad request fails it sets the activity's
 * cardView to GONE, so the card leaves the layout.
 */
package app.editor.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.norberel.photolabeditor.ChooseOption;

/**
 * Hides the native ad card when its ad fails to load, so it takes no space.
 */
public class AdListenerAdapter extends AdListener {
    public final ChooseOption activity;

    public AdListenerAdapter(ChooseOption activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Needs cardView set on the activity before any failure callback arrives.
        activity.cardView.setVisibility(View.GONE);
    }
}
