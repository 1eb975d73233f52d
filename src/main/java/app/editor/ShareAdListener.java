/*
 * Banner ad listener for the share screen that makes the activity's adView invisible, still taking
 * its layout space, when the ad fails to load.
 */
package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.norberel.photolabeditor.ShareImage;

public class ShareAdListener extends AdListener {

    public final ShareImage activity;

    public ShareAdListener(ShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.adView.setVisibility(View.INVISIBLE);
    }

}
