/*
 * Tests the neon editor opened on an original picture and a cut-out. The light-effects grid swaps
 * the back and front layers, and the seek bar sets their alpha. A drag moves the layers' focus,
 * stickers stop at eleven, save shares a PNG of the root layout, and back asks before leaving.
 */
package com.norberel.photolabeditor;

import static com.norberel.photolabeditor.ImageEditActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NeonEffectActivityTest {
    private NeonEffectActivity activity;

    @Before
    public void openOnACutOut() throws Exception {
        TestMedia.register();
        // The original and the cut-out are two separately generated 200x100 pictures;
        // origanl_image_Uri is the extra name the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeonEffectActivity.class)
                .putExtra("origanl_image_Uri", Uri.fromFile(TestMedia.picture(200, 100)).toString())
                .putExtra("image_Uri", Uri.fromFile(TestMedia.picture(200, 100)).toString());
        activity = Robolectric.buildActivity(NeonEffectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lightEffectSwapsBothLayersAndTheSeekBarSetsTheirAlpha() {
        activity.findViewById(R.id.light_effects_button).performClick();
        assertEquals(View.VISIBLE, activity.lightEffectsLayout.getVisibility());
        // Grid position 4 loads neon_back_5 and neon_front_5, because the drawables are numbered
        // from 1.
        activity.lightEffectsGrid.performItemClick(null, 4, 4);
        // sameAs compares pixels, so each expected layer is rebuilt by scaling its drawable into
        // the same 480x800 box the activity uses.
        Bitmap back5 = activity.scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.neon_back_5), 480, 800);
        assertTrue(back5.sameAs(activity.backBitmap));
        // The back view must show the very bitmap object the activity holds.
        assertSame(activity.backBitmap, ((BitmapDrawable) activity.backImageView.getDrawable()).getBitmap());
        Bitmap front5 = activity.scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.neon_front_5), 480, 800);
        assertTrue(front5.sameAs(activity.frontBitmap));
        assertEquals(View.INVISIBLE, activity.lightEffectsLayout.getVisibility());

        // One progress value drives both layers; progress 4 yields alpha 100 on each.
        activity.opacitySeekBar.setProgress(4);
        assertEquals(100, activity.backImageView.getImageAlpha());
        assertEquals(100, activity.topImageView.getImageAlpha());
    }

    @Test
    public void dragOnTheEffectLayersMovesThem() {
        float focusX = activity.focusX, focusY = activity.focusY;
        // DOWN at (50, 50), then moves to (55, 50) and (40, 60): the focus ends shifted by the net
        // -10, +10 from the DOWN point, not by the last step alone.
        touch(activity.topImageView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(activity.topImageView, MotionEvent.ACTION_MOVE, 55, 50);
        touch(activity.topImageView, MotionEvent.ACTION_MOVE, 40, 60);
        assertEquals(focusX - 10, activity.focusX, 0.01);
        assertEquals(focusY + 10, activity.focusY, 0.01);
    }

    @Test
    public void stickersStopAtEleven() {
        // Builds one grid cell straight from the adapter, outside any layout, and taps its image
        // 12 times.
        View cell = activity.stickerAdapter.getView(2, null, activity.stickersGrid);
        for (int i = 0; i < 12; i++) cell.findViewById(R.id.light_effect_imageView).performClick();
        // The twelfth tap is refused: the count and the list of sticker views both stop at 11, and
        // a toast explains why.
        assertEquals(11, activity.stickerCount);
        assertEquals(11, activity.stickerViews.size());
        assertEquals("Please remove stickers to add new stickers ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveHandsAPngOfTheLayersToShareImage() throws Exception {
        activity.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("imageToShare-uri")))) {
            Bitmap png = BitmapFactory.decodeStream(in);
            // rootLayout is static on NeonEffectActivity; the shared PNG must match its size.
            assertEquals(NeonEffectActivity.rootLayout.getWidth(), png.getWidth());
            assertEquals(NeonEffectActivity.rootLayout.getHeight(), png.getHeight());
        }
    }

    @Test
    public void aFailedSaveSaysSoAndSharesNothing() {
        // Deleting the media folder, which works only while it is empty, makes the save fail.
        assertTrue(TestMedia.register().dir.delete());
        activity.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndYesLeaves() {
        // Back shows the exit panel; no hides it, the back button reopens it and yes finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.exitLayout.getVisibility());
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.exitLayout.getVisibility());
        activity.backButton.performClick();
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
