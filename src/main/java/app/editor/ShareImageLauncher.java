package app.editor;

import c.b.b.c.a.k;

import com.norberel.photolabeditor.ShareImage;

public class ShareImageLauncher extends k {
    public final ShareImage image;

    public ShareImageLauncher(ShareImage image) {
        this.image = image;
    }

    @Override
    public void a() {
        // Only constructs the loader for this image; the instance is not kept.
        new FullscreenAdLoader(image);
    }
}
