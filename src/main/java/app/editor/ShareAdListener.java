package app.editor;

import android.view.View;

import c.b.b.c.a.d;
import c.b.b.c.a.l;

import com.norberel.photolabeditor.ShareImage;

public class ShareAdListener extends d {

    public final ShareImage image;

    public ShareAdListener(ShareImage image) {
        this.image = image;
    }

    @Override
    public void c(l loadAdError) {
        // Hides the banner when loading fails; INVISIBLE still keeps its layout space.
        image.adView.setVisibility(View.INVISIBLE);
    }

}
