/*
 * Full-screen ad callback for the neon effect screen: when the user dismisses the ad, it
 * constructs a new FullscreenAdLoader for that activity.
 */
package app.editor;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.norberel.photolabeditor.NeonEffectActivity;

public class NeonEffectLauncher extends FullScreenContentCallback {

    public final NeonEffectActivity activity;

    public NeonEffectLauncher(NeonEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        new FullscreenAdLoader(activity);
    }
}
