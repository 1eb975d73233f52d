/*
 * Checks that ShareImage, started with a saved PNG's file URI under the "imageToShare-uri" extra,
 * shows that picture and shares it. The test first expects the ad view to be invisible once the
 * stub ads' no-fill failures have been delivered. It then clicks share and expects a chooser that
 * wraps an ACTION_SEND carrying the same URI, PNG type and a read grant.
 */
package com.norberel.photolabeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    @Test
    public void showsTheSavedPictureAndSharesItsUri() throws Exception {
        Uri picture = Uri.fromFile(TestMedia.picture(60, 40));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImage.class)
                .putExtra("imageToShare-uri", picture.toString());
        ShareImage share = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the stub ads' no-fill callbacks have run
        // before the ad view's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, share.adView.getVisibility());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) share.findViewById(R.id.shared_image)).getDrawable();
        // A width of 60 matches the 60 by 40 picture made above, so the bitmap shown is the saved
        // picture at its own size.
        assertEquals(60, shown.getBitmap().getWidth());

        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without this flag the app picked in the chooser could not read the file behind the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
