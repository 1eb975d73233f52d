package app.editor;

import com.norberel.photolabeditor.ImageEditActivity;

public class InterstitialLoadListener extends c.b.b.c.a.k {
    public final ImageEditActivity activity;

    /**
     * Each call starts a fresh interstitial load through a new FullscreenAdLoader.
     */
    @Override
    public void a() {
        new FullscreenAdLoader(this.activity);
    }

    public InterstitialLoadListener(ImageEditActivity activity) {
        super();
        this.activity = activity;
    }
}
