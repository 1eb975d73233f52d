/*
 * Contrast filter: one linear table, scaled around mid grey, is applied to all three channels in
 * place.
 */
package app.effects;

import android.graphics.Bitmap;

import app.imaging.ImageEffect;

/**
 * Stretches every channel away from mid grey (128) by the contrast factor; e.g. 1.2 turns 28
 * into 8 and 228 into 248.
 */
public class ContrastEffect implements ImageEffect {
    public float contrast;

    public ContrastEffect(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap apply(Bitmap inPlaceBitmap) {
        // Offset 128(1 - c) keeps 128 fixed. With 1.2, 28 gives 33.6 - 25.6 = 8; a contrast of 0
        // turns every value into 128.
        int[] table = ChannelTables.linear(contrast, 128 * (1 - contrast));
        return ChannelTables.map(inPlaceBitmap, table, table, table);
    }
}
