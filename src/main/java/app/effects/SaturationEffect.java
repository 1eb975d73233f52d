/*
 * Saturation filter: each pixel is mixed toward or away from its own grey in place, with the level
 * as the mix factor.
 */
package app.effects;

import android.graphics.Bitmap;

import app.imaging.ImageEffect;

/**
 * Scales each pixel's distance from its own grey (luma 0.299 R + 0.587 G + 0.114 B) by level:
 * 0 gives grey, 1 leaves the pixel, and more than 1 strengthens the colours.
 */
public class SaturationEffect implements ImageEffect {
    public float level;

    public SaturationEffect(float level) {
        this.level = level;
    }

    @Override
    public Bitmap apply(Bitmap inPlaceBitmap) {
        return ChannelTables.map(inPlaceBitmap, p -> {
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            // The grey depends on all three channels, so this works per pixel and not per table.
            // Example: (200, 100, 0) gives grey 118.5; level 0 yields 119 everywhere, and level 2
            // yields (255, 82, 0) after clamping.
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            return (p & 0xff000000) | ChannelTables.clamp(grey + (r - grey) * level) << 16
                    | ChannelTables.clamp(grey + (g - grey) * level) << 8 | ChannelTables.clamp(grey + (b - grey) * level);
        });
    }
}
