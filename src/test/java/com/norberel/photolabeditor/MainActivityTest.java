/*
 * Builds the main menu, lets its banner load fail, and checks that the photolab and neon buttons
 * each start ChooseOption with their mode name in the data extra.
 */
package com.norberel.photolabeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachControlOpensChooseOptionInItsModeAndTheFailedBannerHides() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets the banner's failed load be handled, which hides the
        // banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, main.adView.getVisibility());

        // ChooseOption reads this extra to choose between the photolab and neon flows, as
        // ChooseOptionTest shows.
        main.findViewById(R.id.photolab_button).performClick();
        Intent photolab = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseOption.class.getName(), photolab.getComponent().getClassName());
        assertEquals("photolab", photolab.getStringExtra("data"));

        main.findViewById(R.id.neon_button).performClick();
        Intent neon = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseOption.class.getName(), neon.getComponent().getClassName());
        assertEquals("neon", neon.getStringExtra("data"));
    }
}
