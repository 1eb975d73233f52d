/*
 * Vignette filter that decodes a drawable, stretches it to the input bitmap's size and draws it
 * over that bitmap with the chosen alpha, returning the same bitmap.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norberel.photolabeditor.R;

import app.imaging.ImageEffect;

/**
 * Class implementing vignette effect
 */
public class VignetteEffect implements ImageEffect {
    public int alpha = 0;
    public Context context;
    public VignetteEffect(Context context,int intensity) {
        this.context = context;
        this.alpha = intensity;
    }

    @Override
    public Bitmap apply(Bitmap inPlaceBitmap) {
        Bitmap vignette = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.vignette);
        // Width and height are set independently, so the drawable's aspect ratio is not kept.
        vignette = Bitmap.createScaledBitmap(vignette, inPlaceBitmap.getWidth(), inPlaceBitmap.getHeight(), true);
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setAlpha(alpha);
        // The canvas draws into inPlaceBitmap itself, so that bitmap must be mutable.
        Canvas canvas = new Canvas(inPlaceBitmap);
        canvas.drawBitmap(vignette, 0, 0, pt);
        return inPlaceBitmap;
    }
}
