package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.norberel.photolabeditor.MainActivity;

public class BannerAdListener extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // After a failed load the banner is hidden but keeps its space in the layout.
        this.activity.adView.setVisibility(View.INVISIBLE);
    }

    public BannerAdListener(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
