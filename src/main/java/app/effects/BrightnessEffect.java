/*
 * Brightness filter: one linear table with scale 1 and offset brightness is shared by red, green
 * and blue and applied in place.
 */
package app.effects;

import android.graphics.Bitmap;

import app.imaging.ImageEffect;

/**
 * Adds brightness to every colour channel; e.g. 30 turns (100, 200, 240) into (130, 230, 255).
 */
public class BrightnessEffect implements ImageEffect {
    public int brightness;

    public BrightnessEffect(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap apply(Bitmap inPlaceBitmap) {
        // Negative values darken, and results clamp at 0, e.g. -50 turns 30 into 0.
        int[] table = ChannelTables.linear(1, brightness);
        return ChannelTables.map(inPlaceBitmap, table, table, table);
    }
}
