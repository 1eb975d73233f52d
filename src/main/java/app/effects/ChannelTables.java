/*
 * Pixel-mapping helpers the effect classes share. They read the whole bitmap into an int array,
 * rewrite each ARGB value and write the array back into the same bitmap.
 */
package app.effects;

import android.graphics.Bitmap;

import java.util.function.IntUnaryOperator;

/**
 * Shared by the effects: the per-channel ones build a 256-entry table per colour channel, and map
 * runs every pixel of the bitmap through them in place, keeping alpha.
 */
final class ChannelTables {
    private ChannelTables() {
    }

    static Bitmap map(Bitmap bitmap, int[] red, int[] green, int[] blue) {
        // Keeps the top byte (alpha) and looks up each 8-bit channel in its table; tables from
        // linear hold 0..255, so a shifted value never spills into the next channel.
        return map(bitmap, p -> (p & 0xff000000) | red[(p >> 16) & 0xff] << 16 | green[(p >> 8) & 0xff] << 8 | blue[p & 0xff]);
    }

    /** Replaces every pixel of the bitmap, in place, by pixel applied to it. */
    static Bitmap map(Bitmap bitmap, IntUnaryOperator pixel) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // setPixels needs a mutable bitmap, otherwise Android throws IllegalStateException.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) pixels[i] = pixel.applyAsInt(pixels[i]);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** The table v -> v * scale + offset, held within 0..255. */
    static int[] linear(float scale, float offset) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) table[v] = clamp(v * scale + offset);
        return table;
    }

    static int clamp(float value) {
        // Rounds, then clamps: 255.6 becomes 255 and -0.4 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
