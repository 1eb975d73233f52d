/*
 * Checks each pixel effect by running it on a one-pixel bitmap and comparing the colour it
 * returns, except the vignette, which needs a 100 by 100 white image so its centre can be told
 * from its corner. Every expected colour follows from the input channels, clamped to 0..255.
 */
package app.effects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import app.imaging.ImageEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Works on a fresh 1x1 ARGB_8888 bitmap and reads the pixel from whatever bitmap apply
     * returns, so the check holds whether the effect edits in place or returns another bitmap.
     */
    private static int applyTo(ImageEffect effect, int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, color);
        return effect.apply(bitmap).getPixel(0, 0);
    }

    @Test
    public void brightnessAddsToEveryChannelWithinRange() {
        assertEquals(Color.rgb(130, 230, 255), applyTo(new BrightnessEffect(30), Color.rgb(100, 200, 240)));
        assertEquals(Color.rgb(0, 10, 170), applyTo(new BrightnessEffect(-30), Color.rgb(20, 40, 200)));
    }

    @Test
    public void colorOverlayAddsDepthTimesEachColourShare() {
        // Red gains 100*0.7, so 10 becomes 80; blue gains the full 100, so 30 becomes 130.
        assertEquals(Color.rgb(80, 20, 130), applyTo(new ColorOverlayEffect(100, 0.7f, 0f, 1f), Color.rgb(10, 20, 30)));
        assertEquals(Color.rgb(255, 255, 255), applyTo(new ColorOverlayEffect(100, 0.5f, 0.5f, 0.5f), Color.rgb(220, 230, 240)));
    }

    @Test
    public void contrastStretchesAwayFromMidGrey() {
        // 28 sits 100 below 128 and becomes 128-120=8 at 1.2; at 3 the same distance overshoots,
        // so 28 and 228 clamp to 0 and 255.
        assertEquals(Color.rgb(8, 128, 248), applyTo(new ContrastEffect(1.2f), Color.rgb(28, 128, 228)));
        assertEquals(Color.rgb(0, 128, 255), applyTo(new ContrastEffect(3f), Color.rgb(28, 128, 228)));
    }

    @Test
    public void saturationScalesTheDistanceFromTheGrey() {
        assertEquals(Color.rgb(76, 76, 76), applyTo(new SaturationEffect(0f), Color.RED));
        assertEquals(Color.rgb(100, 150, 200), applyTo(new SaturationEffect(1f), Color.rgb(100, 150, 200)));
        // Scaling the distance from grey by 2.3 pushes red past 255 and the other channels below
        // 0, so they clamp.
        assertEquals(Color.rgb(255, 0, 0), applyTo(new SaturationEffect(2.3f), Color.rgb(200, 20, 20)));
    }

    @Test
    public void toneCurveJoinsItsKnotsAndANullCurveLeavesTheChannel() {
        Point[] lift = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
        // The first curve acts on every channel: 50 is halfway to the knot at 100 and maps to
        // 79.5, shown as 80; 200 maps to 159+100*96/155, about 221.
        assertEquals(Color.rgb(80, 221, 255), applyTo(new ToneCurveEffect(lift, null, null, null), Color.rgb(50, 200, 255)));
        Point[] invert = {new Point(0, 255), new Point(255, 0)};
        assertEquals(Color.rgb(205, 200, 255), applyTo(new ToneCurveEffect(null, invert, null, null), Color.rgb(50, 200, 255)));
        // The all-channel curve runs before the red one: red 50 lifts to 80 and then inverts to
        // 255-80=175.
        assertEquals(Color.rgb(175, 221, 255), applyTo(new ToneCurveEffect(lift, invert, null, null), Color.rgb(50, 200, 255)));
    }

    @Test
    public void vignetteDarkensTheEdgesAndLeavesTheMiddle() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new VignetteEffect(RuntimeEnvironment.getApplication(), 200).apply(bitmap);
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
        // A pixel two in from the corner loses about 200 of its red, within a tolerance of 2.
        assertEquals(255 - 200, Color.red(bitmap.getPixel(2, 2)), 2);
    }
}
