/*
 * Tone-curve filter: each knot list becomes a 256-entry lookup table, and the tables run in place
 * through ChannelTables.map. The rgb table is built first and every channel curve reads its
 * output, so each channel ends up as its own curve applied on top of the shared one.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.imaging.ImageEffect;

/**
 * Maps channel values through tone curves given as knots (x = input, y = output, both 0..255),
 * joined by straight lines and flat beyond the end knots. The rgb curve acts on all three
 * channels, then the red, green and blue curves on their own; a null curve leaves them as they are.
 */
public class ToneCurveEffect implements ImageEffect {
    public Point[] rgbKnots, redKnots, greenKnots, blueKnots;

    public ToneCurveEffect(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        this.rgbKnots = rgbKnots;
        this.redKnots = redKnots;
        this.greenKnots = greenKnots;
        this.blueKnots = blueKnots;
    }

    @Override
    public Bitmap apply(Bitmap inPlaceBitmap) {
        // The identity table 0..255 is the start, so a null rgb curve passes values unchanged to
        // the channel curves.
        int[] rgb = curve(rgbKnots, ChannelTables.linear(1, 0));
        // curve(redKnots, rgb) looks up red's curve at rgb[v], composing the two curves into one
        // table.
        return ChannelTables.map(inPlaceBitmap, curve(redKnots, rgb), curve(greenKnots, rgb), curve(blueKnots, rgb));
    }

    /** The table v -> knots(before[v]); before itself when knots is null. */
    private static int[] curve(Point[] knots, int[] before) {
        if (knots == null) return before;
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            int x = before[v];
            int k = 0;
            while (k < knots.length - 1 && knots[k + 1].x < x) k++;
            Point a = knots[k], b = knots[Math.min(k + 1, knots.length - 1)];
            // Flat before the first knot and past the last, where a and b are the same knot.
            // Example: knots (0,0),(128,200),(255,255) map 64 to 64 * 200 / 128 = 100.
            float y = x <= a.x || b.x == a.x ? a.y : x >= b.x ? b.y : a.y + (float) (x - a.x) * (b.y - a.y) / (b.x - a.x);
            table[v] = ChannelTables.clamp(y);
        }
        return table;
    }
}
