/*
 * Sticker callbacks for the neon screen. onEdit makes the given sticker the activity's active one,
 * and onDelete removes this listener's own sticker, not a passed one, from the list, the root
 * layout and the count.
 */
package app.editor;

import com.norberel.photolabeditor.NeonEffectActivity;

public class StickerLayerListener implements StickerView.StickerListener {

    public final NeonEffectActivity activity;
    public final StickerView layer;

    public StickerLayerListener(NeonEffectActivity activity, StickerView layer) {
        this.activity = activity;
        this.layer = layer;

    }

    @Override
    public void onEdit(StickerView layer) {
        // The previous active sticker leaves edit mode first, so the old and new ones are not both
        // in edit.
        activity.activeStickerView.setInEdit(false);
        activity.activeStickerView = layer;
        activity.activeStickerView.setInEdit(true);
        activity.activeStickerView.bringToFront();
    }

    @Override
    public void onToFront(StickerView layer) {
        activity.stickerViews.indexOf(layer);
        activity.stickerViews.size();
    }

    @Override
    public void onDelete() {
        activity.stickerViews.remove(layer);
        NeonEffectActivity.rootLayout.removeView(layer);
        --activity.stickerCount;
    }
}
