/*
 * One static helper that paints a view's background with a colour from app resources.
 */
package app.util;

import android.content.Context;
import android.view.View;

public class StringHelper {

    /**
     * Sets the view's background to the colour resource colorRes.
     */
    public static void applyColor(Context context, int colorRes, View view) {
        // colorRes must be a colour resource id, not a packed colour value.
        view.setBackgroundColor(context.getResources().getColor(colorRes));
    }
}
