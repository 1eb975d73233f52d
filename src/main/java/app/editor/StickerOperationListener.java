/*
 * Callbacks for one sticker: editing moves the activity's current sticker to the given one,
 * deleting removes this sticker from the layout, from viewList and from the shared count, and
 * bringing to front reorders viewList.
 */
package app.editor;

import android.view.View;

import com.norberel.photolabeditor.ImageEditActivity;

import java.util.ArrayList;

public class StickerOperationListener implements StickerView.StickerListener {
    public final ImageEditActivity activity;
    public final StickerView sticker;

    public StickerOperationListener(ImageEditActivity activity, StickerView sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    public void onEdit(StickerView sticker) {
        // Assumes activity.stickerView is already set, which StickerItemClickListener does when it
        // adds a sticker.
        this.activity.stickerView.setInEdit(false);
        this.activity.stickerView = sticker;
        this.activity.stickerView.setInEdit(true);
    }

    @Override
    public void onDelete() {
        activity.parentLayout.removeView(sticker);
        activity.viewList.remove(sticker);
        StickerCounter.count--;
    }

    @Override
    public void onToFront(StickerView stickerView) {
        int index = this.activity.viewList.indexOf(stickerView);
        if (index == this.activity.viewList.size() - 1) {
            return;
        }
        // move the sticker to the end of the list
        StickerView removed = (StickerView) this.activity.viewList.remove(index);
        ArrayList<View> list = this.activity.viewList;
        list.add(list.size(), removed);
    }
}
