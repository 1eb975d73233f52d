/*
 * When a full-screen ad is dismissed, constructs a new FullscreenAdLoader so the next interstitial
 * starts loading into its static field.
 */
package app.editor;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.norberel.photolabeditor.ImageEditActivity;

public class InterstitialLoadListener extends FullScreenContentCallback {
    public final ImageEditActivity activity;

    @Override
    public void onAdDismissedFullScreenContent() {
        new FullscreenAdLoader(this.activity);
    }

    public InterstitialLoadListener(ImageEditActivity activity) {
        super();
        this.activity = activity;
    }
}
