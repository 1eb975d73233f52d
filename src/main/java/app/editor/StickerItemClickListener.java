/*
 * Adds a sticker when an item in the sticker grid is tapped: the drawable named drawablePrefix
 * plus the 1-based position is decoded, wrapped in a StickerView sized to the parent layout and
 * added centred over it. The static StickerCounter.count, lowered again by
 * StickerOperationListener.onDelete, caps stickers at 10, where a toast is shown instead. Either
 * way the buttons are reset and the picker is hidden.
 */
package app.editor;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norberel.photolabeditor.ImageEditActivity;

public class StickerItemClickListener implements AdapterView.OnItemClickListener {
    public final ImageEditActivity activity;
    public final String drawablePrefix;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int identifier = this.activity.getApplicationContext().getResources()
                .getIdentifier(this.drawablePrefix + (position + 1), "drawable", this.activity.getApplicationContext().getPackageName());
        ImageEditActivity activity = this.activity;
        StickerView sticker = new StickerView(activity.getApplicationContext());
        // Decoding happens before the cap check, so cachedBitmap is replaced even when no sticker
        // is added.
        activity.cachedBitmap = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), identifier);
        sticker.setBitmap(activity.cachedBitmap, activity.parentLayout.getWidth(), activity.parentLayout.getHeight());
        sticker.setOperationListener(new StickerOperationListener(activity, sticker));
        // Match-parent params, centred in the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The test is for equality, so the cap holds only while every add and delete moves count
        // by exactly one.
        if (StickerCounter.count == 10) {
            Toast.makeText(activity, "Please remove some stickers to add new ones!", Toast.LENGTH_SHORT).show();
            activity.stickerButtonText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.parentLayout.addView(sticker, params);
            StickerCounter.count++;
            activity.viewList.add(sticker);
            // Checking the instance of sticker object
            StickerView current = activity.stickerView;
            // Only one sticker is in edit mode at a time: the previous one is switched off before
            // the new one becomes activity.stickerView.
            if (current != null) current.setInEdit(false);
            activity.stickerView = sticker;
            sticker.setInEdit(true);
        }

        this.activity.resetButtonColors();
        this.activity.stickerLayout.setVisibility(View.INVISIBLE);
    }

    public StickerItemClickListener(ImageEditActivity activity, String drawablePrefix) {
        this.activity = activity;
        this.drawablePrefix = drawablePrefix;
    }
}
