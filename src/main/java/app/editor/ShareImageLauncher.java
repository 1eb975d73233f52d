/*
 * Full-screen ad callback for the share screen that constructs a new FullscreenAdLoader for the
 * activity once the user dismisses the ad.
 */
package app.editor;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.norberel.photolabeditor.ShareImage;

public class ShareImageLauncher extends FullScreenContentCallback {
    public final ShareImage activity;

    public ShareImageLauncher(ShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        new FullscreenAdLoader(activity);
    }
}
