package app.editor;

import c.b.b.c.a.k;

import com.norberel.photolabeditor.NeonEffectActivity;

public class NeonEffectLauncher extends k {

    public final NeonEffectActivity activity;

    public NeonEffectLauncher(NeonEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Only constructs the loader for this activity; the instance is not kept.
        new FullscreenAdLoader(activity);
    }
}
