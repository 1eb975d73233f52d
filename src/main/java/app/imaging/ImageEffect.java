/*
 * Contract for filters that may change the given bitmap in place and return the result.
 */
package app.imaging;

import android.graphics.Bitmap;

/**
 * One image filter. The editor hands it a mutable ARGB_8888 bitmap and shows what it returns.
 */
public interface ImageEffect {
    Bitmap apply(Bitmap inPlaceBitmap);
}
