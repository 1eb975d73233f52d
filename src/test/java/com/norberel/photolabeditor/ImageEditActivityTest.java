/*
 * Covers the editor screen opened on a 200x100 picture that is red on its left and blue on its
 * right. The tests cover effects, frames, flip, stickers, dragging and two-finger turning, saving
 * and sharing, the back flow and the eraser result. The controller is kept so that one test can
 * drive pause, stop and destroy. touch builds single-pointer events and is reused by the crop and
 * neon tests.
 */
package com.norberel.photolabeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.editor.GestureDetectorsTest;
import app.editor.StickerCounter;
import app.editor.StickerView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    /**
     * Held so that a test can run the rest of the lifecycle after setup.
     */
    private ActivityController<ImageEditActivity> controller;
    private ImageEditActivity activity;

    @Before
    public void openEditorOnARedBluePicture() throws Exception {
        TestMedia.register();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("image_Uri", Uri.fromFile(TestMedia.picture(200, 100)).toString());
        controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the bitmap the main image view currently shows; this assumes its drawable is a
     * BitmapDrawable.
     */
    private Bitmap shownPhoto() {
        return ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap();
    }

    /**
     * Sends one event at (x, y) with zero meta state, timed now, then recycles it, because obtain
     * takes events from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void bannersHideAfterTheirFailedLoadsAndTheEditorStaysUsable() {
        assertEquals(View.GONE, activity.topAdView.getVisibility());
        assertEquals(View.GONE, activity.bottomAdView.getVisibility());
        activity.findViewById(R.id.effectButton).performClick();
        assertEquals(View.VISIBLE, activity.effectScrollView.getVisibility());
    }

    @Test
    public void effectChangesTheShownPixelsAndNoEffectRestoresThem() {
        // Effect 5 lifts pure red to (255, 30, 30) and pure blue to (30, 30, 255): each empty
        // channel rises by 30 while full ones stay clamped at 255.
        activity.findViewById(R.id.effectimage5).performClick();
        assertEquals(Color.rgb(255, 30, 30), shownPhoto().getPixel(10, 10));
        assertEquals(Color.rgb(30, 30, 255), activity.currentBitmap.getPixel(190, 10));

        activity.findViewById(R.id.noeffect).performClick();
        // No effect puts back the very same original bitmap object, not a copy.
        assertSame(activity.originalBitmap, activity.currentBitmap);
        assertEquals(Color.RED, shownPhoto().getPixel(10, 10));
    }

    @Test
    public void frameTapLaysThatFrameOverThePhoto() {
        // The frame list is measured and laid out by hand at 320x400 so that position 1 is bound
        // and has a view holder to tap.
        activity.frameRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        activity.frameRecyclerView.layout(0, 0, 320, 400);
        activity.frameRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.imageView1).performClick();

        Bitmap frame = ((BitmapDrawable) activity.frameImageView.getDrawable()).getBitmap();
        Bitmap frame2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame_2);
        // The chosen frame is the second frame drawable scaled to the photo's height, with its
        // corner kept and its middle transparent, and the frame panel closes afterwards.
        assertEquals(activity.imageHeight, frame.getHeight());
        assertEquals(frame2.getPixel(0, 0), frame.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertEquals(View.INVISIBLE, activity.frameLayout.getVisibility());
    }

    @Test
    public void flipMirrorsThePhotoAndFlipsBack() {
        activity.flipButton.performClick();
        assertEquals(Color.BLUE, shownPhoto().getPixel(0, 0));
        activity.flipButton.performClick();
        assertEquals(Color.RED, shownPhoto().getPixel(0, 0));
    }

    @Test
    public void stickersStopAtTenAndADeletedOneFreesAPlace() {
        // StickerCounter.count is static and must start at zero for this test.
        assertEquals(0, StickerCounter.count);
        // Eleven taps add ten stickers; the eleventh only shows the toast.
        for (int i = 0; i < 11; i++) activity.stickerGridView.performItemClick(null, i, i);
        assertEquals(10, StickerCounter.count);
        assertEquals(10, activity.viewList.size());
        assertEquals("Please remove some stickers to add new ones!", ShadowToast.getTextOfLatestToast());

        StickerView last = activity.stickerView;
        // The delete control sits at the sticker's local (0, 0); mapping that point through the
        // sticker's matrix gives the screen point to touch.
        float[] deleteControl = {0, 0};
        last.matrix.mapPoints(deleteControl);
        touch(last, MotionEvent.ACTION_DOWN, deleteControl[0], deleteControl[1]);
        assertEquals(9, StickerCounter.count);
        assertEquals(-1, activity.parentLayout.indexOfChild(last));

        // viewList returns to 10 only if the delete also removed the sticker from it: 10 - 1 + 1.
        activity.stickerGridView.performItemClick(null, 0, 0);
        assertEquals(10, activity.viewList.size());
    }

    @Test
    public void closingTheEditorLeavesTheStickerArtDrawable() {
        // Loads every sticker drawable, str_1 to str_N for the N grid items, before the panel
        // opens, so that after destroy the test can check none of their bitmaps were recycled.
        BitmapDrawable[] art = new BitmapDrawable[activity.stickerGridView.getAdapter().getCount()];
        for (int i = 0; i < art.length; i++) {
            art[i] = (BitmapDrawable) activity.getDrawable(activity.getResources().getIdentifier("str_" + (i + 1), "drawable", activity.getPackageName()));
        }
        activity.stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        for (BitmapDrawable sticker : art) assertFalse(sticker.getBitmap().isRecycled());
    }

    @Test
    public void dragMovesThePhotoAndTwoFingersTurnIt() {
        ImageView photo = activity.mainImageView;
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // The two moves, to (110, 100) and then to (130, 120), add up to a 30 by 20 shift in the
        // image matrix.
        touch(photo, MotionEvent.ACTION_MOVE, 110, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
        touch(photo, MotionEvent.ACTION_UP, 130, 120);
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        assertEquals(30, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(20, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);

        photo.dispatchTouchEvent(GestureDetectorsTest.event(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger starts at (200, 100) and moves to (100, 200) while the first stays at
        // (100, 100). Its direction from the first finger turns from +x to +y, which the activity
        // records as a rotation of -90.
        photo.dispatchTouchEvent(GestureDetectorsTest.event(GestureDetectorsTest.SECOND_DOWN, 100, 100, 200, 100));
        photo.dispatchTouchEvent(GestureDetectorsTest.event(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        assertEquals(-90, activity.rotation, 0.01);
    }

    @Test
    public void saveHandsAPngOfTheParentLayoutToShareImage() throws Exception {
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        Uri saved = Uri.parse(share.getStringExtra("imageToShare-uri"));
        Bitmap png;
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The PNG has the parent layout's exact size; (25, 15) lands on the red photo and (5, 5)
        // on the unselected background colour.
        assertEquals(activity.parentLayout.getWidth(), png.getWidth());
        assertEquals(activity.parentLayout.getHeight(), png.getHeight());
        assertEquals(Color.RED, png.getPixel(25, 15));
        assertEquals(activity.getResources().getColor(R.color.unselected), png.getPixel(5, 5));
    }

    @Test
    public void aFailedSaveSaysSoAndSharesNothing() {
        // File.delete succeeds on a directory only when it is empty; removing the media folder
        // makes the next save fail.
        assertTrue(TestMedia.register().dir.delete());
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesPanelsThenAsksAndYesLeaves() {
        // The first back only closes the frame panel; the second back opens the exit dialog.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.frameLayout.getVisibility());
        assertNotEquals(View.VISIBLE, activity.dialogLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.dialogLayout.getVisibility());
        // No hides the dialog; the back button reopens it and yes finishes the activity.
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.dialogLayout.getVisibility());
        activity.backButton.performClick();
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eraserResultReplacesThePhoto() throws Exception {
        Intent data = new Intent().putExtra("eraserToImageEdit", Uri.fromFile(TestMedia.picture(1000, 1000)).toString());
        // Simulates the eraser returning with request 22 and result code 15. The 1000x1000 result
        // is shrunk to half the shorter screen side, for example 240 on a 480x800 screen, and
        // shown directly.
        activity.onActivityResult(22, 15, data);
        int side = Math.min(activity.screenWidth, activity.screenHeight) / 2;
        assertEquals(side, activity.originalBitmap.getWidth());
        assertSame(activity.originalBitmap, shownPhoto());
    }
}
