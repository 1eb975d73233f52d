/*
 * Colour tint filter: depth times each share becomes the offset of that channel's own linear
 * table, all three applied in place.
 */
package app.effects;

import android.graphics.Bitmap;

import app.imaging.ImageEffect;

/**
 * Tints the picture: each channel gains depth times its colour share; e.g. depth 100 with
 * (0.7, 0, 1) adds 70 to red, nothing to green and 100 to blue.
 */
public class ColorOverlayEffect implements ImageEffect {
    public int depth;
    public float red, green, blue;

    public ColorOverlayEffect(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap apply(Bitmap inPlaceBitmap) {
        // Each channel gets its own table; negative depth or shares darken. Example: depth 100 and
        // red 0.7 add 70, so red 200 clamps to 255.
        return ChannelTables.map(inPlaceBitmap, ChannelTables.linear(1, depth * red),
                ChannelTables.linear(1, depth * green), ChannelTables.linear(1, depth * blue));
    }
}
