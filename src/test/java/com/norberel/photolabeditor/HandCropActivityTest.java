/*
 * Tests the freehand cut-out screen: a helper feeds CropView a rectangle as a touch trace. Done
 * must then save the cut-out, with pixels outside the outline transparent, and start the neon
 * editor. Empty or too-short traces are refused. CropView.points is static, so the asserts read
 * the trace straight from the class.
 */
package com.norberel.photolabeditor;

import static com.norberel.photolabeditor.ImageEditActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import app.editor.CropView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HandCropActivityTest {
    private HandCropActivity activity;

    /**
     * Every test starts on a 200x100 picture; openOn can reopen the activity on a picture of
     * another size.
     */
    @Before
    public void openOnAPicture() throws Exception {
        TestMedia.register();
        openOn(200, 100);
    }

    private void openOn(int width, int height) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandCropActivity.class)
                .putExtra("image_Uri", Uri.fromFile(TestMedia.picture(width, height)).toString());
        activity = Robolectric.buildActivity(HandCropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Traces the rectangle (60, 30)-(220, 110) point by point and lifts the finger. */
    private void traceRectangle(int points) {
        // Corners and midpoints of the rectangle, ending at (60, 50), 20 pixels short of the
        // start; the first point is sent as DOWN and the rest as MOVE.
        float[][] outline = {{60, 30}, {100, 30}, {140, 30}, {180, 30}, {220, 30}, {220, 70}, {220, 110},
                {180, 110}, {140, 110}, {100, 110}, {60, 110}, {60, 70}, {60, 50}};
        for (int i = 0; i < points; i++) {
            touch(activity.cropView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, outline[i][0], outline[i][1]);
        }
        touch(activity.cropView, MotionEvent.ACTION_UP, outline[points - 1][0], outline[points - 1][1]);
    }

    @Test
    public void tracedOutlineIsCutOutAndHandedToTheNeonEditor() {
        // sourceBitmap is 280 wide rather than 200, so traced coordinates refer to that scaled
        // bitmap.
        assertEquals(280, activity.sourceBitmap.getWidth());
        traceRectangle(13);
        // After 13 points, the stored outline must end on its first point.
        assertEquals(CropView.points.get(0), CropView.points.get(CropView.points.size() - 1));

        activity.doneButton.performClick();
        // Waits for done's result by advancing the main looper two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NeonEffectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("origanl_image_Uri").endsWith("/temp100.jpg"));
        String cutOut = Uri.parse(next.getStringExtra("image_Uri")).getPath();
        assertTrue(cutOut.endsWith("/temp101.jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(cutOut);
        // Inside the rectangle, the picture's red left half and blue right half survive; (250,
        // 130) lies outside it and is transparent.
        assertEquals(Color.RED, bitmap.getPixel(100, 70));
        assertEquals(Color.BLUE, bitmap.getPixel(180, 70));
        assertEquals(0, Color.alpha(bitmap.getPixel(250, 130)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOpenOutlineIsClosedFromItsLastPointStraightToItsFirst() {
        // Eleven points stop at (60, 110); closing straight up to (60, 30) leaves (30, 35), to the
        // left of that edge, outside the cut-out.
        traceRectangle(11);
        activity.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("image_Uri")).getPath());
        assertEquals(Color.RED, bitmap.getPixel(100, 70));
        assertEquals(0, Color.alpha(bitmap.getPixel(30, 35)));
    }

    @Test
    public void magnifierFollowsTheFingerOnAPictureNarrowerThanItsSquare() throws Exception {
        // A 20x400 picture is far narrower than it is tall; a draw between DOWN and MOVE must
        // still leave the magnifier shown.
        openOn(20, 400);
        touch(activity.cropView, MotionEvent.ACTION_DOWN, 9, 200);
        activity.cropView.draw(new Canvas(Bitmap.createBitmap(20, 400, Bitmap.Config.ARGB_8888)));
        touch(activity.cropView, MotionEvent.ACTION_MOVE, 10, 210);
        assertTrue(activity.magnifierImage.isShown());
    }

    @Test
    public void doneRefusesAnEmptyOrTooShortOutline() {
        activity.doneButton.performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        // CropView takes five points, but done refuses them and also empties the stored outline.
        traceRectangle(5);
        activity.doneButton.performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CropView.points.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after the two seconds, no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.drawButton.performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }
}
