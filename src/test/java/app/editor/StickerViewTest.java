/*
 * Robolectric tests that send single-pointer touches through dispatchTouchEvent to a 40x20 sticker
 * centred in a 200x100 area. They check listener calls as strings and read the sticker's matrix to
 * find where corners end up. Each test gets a fresh sticker and call list, so no state carries
 * over.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final List<String> calls = new ArrayList<>();
    private final StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());

    {
        // Centred placement puts the corners at (80,40), (120,40), (120,60) and (80,60); the
        // controls sit on the first and third.
        sticker.setBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 200, 100);
        sticker.setOperationListener(new StickerView.StickerListener() {
            public void onEdit(StickerView s) {
                calls.add("edit");
            }

            public void onDelete() {
                calls.add("delete");
            }

            public void onToFront(StickerView s) {
                calls.add("front");
            }
        });
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The view is not attached, so dispatch reaches onTouchEvent directly and its return value
        // comes back.
        return sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private float[] mapped(float x, float y) {
        float[] point = {x, y};
        sticker.matrix.mapPoints(point);
        return point;
    }

    @Test
    public void touchingTheStickerSelectsItAndDragMovesIt() {
        assertFalse("a touch beside the sticker is left to the views below", touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(calls.isEmpty());

        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 50));
        assertEquals(List.of("edit", "front"), calls);
        // The move adds (30, 10), so the top-left corner goes from (80, 40) to (110, 50).
        touch(MotionEvent.ACTION_MOVE, 130, 60);
        touch(MotionEvent.ACTION_UP, 130, 60);
        assertEquals(110, mapped(0, 0)[0], 0.01);
        assertEquals(50, mapped(0, 0)[1], 0.01);
    }

    @Test
    public void deleteControlDeletesOnlyInEditMode() {
        // Outside edit mode the corner (80, 40) is a plain hit on the sticker's edge, so it
        // selects and does not delete.
        touch(MotionEvent.ACTION_DOWN, 80, 40);
        touch(MotionEvent.ACTION_UP, 80, 40);
        assertEquals(List.of("edit", "front"), calls);

        sticker.setInEdit(true);
        // (78, 38) lies outside the sticker but within the delete radius of (80, 40), and the
        // delete test comes first.
        touch(MotionEvent.ACTION_DOWN, 78, 38);
        assertEquals(List.of("edit", "front", "delete"), calls);
    }

    @Test
    public void scaleRotateControlScalesAndTurnsAboutTheCentre() {
        sticker.setInEdit(true);
        touch(MotionEvent.ACTION_DOWN, 120, 60);
        // The centre is (100, 50); the vector from it grows from (20, 10) to (40, 20), giving
        // scale 2 and no turn.
        touch(MotionEvent.ACTION_MOVE, 140, 70);
        touch(MotionEvent.ACTION_UP, 140, 70);
        // The top-left corner scales away from the centre: 100 + (80 - 100) * 2 = 60 and 50 + (40
        // - 50) * 2 = 30.
        assertEquals(60, mapped(0, 0)[0], 0.01);
        assertEquals(30, mapped(0, 0)[1], 0.01);
        assertEquals(140, mapped(40, 20)[0], 0.01);
        // Scaling and rotating calls no listener method.
        assertTrue(calls.isEmpty());
    }
}
