package app.editor;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.norberel.photolabeditor.ShareImage;

public class ShareImageLauncher extends FullScreenContentCallback {
    public final ShareImage image;

    public ShareImageLauncher(ShareImage image) {
        this.image = image;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Only constructs the loader for this image; the instance is not kept.
        new FullscreenAdLoader(image);
    }
}
