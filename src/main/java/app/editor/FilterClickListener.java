/*
 * Handles a tap on one item of the activity's FrameAdapter: it loads the drawable named by the
 * adapter's prefix plus the 1-based position, scales that bitmap to the activity's image size and
 * shows it in the frame image view. It then hides the frame picker and returns the frame button
 * and its label to their unselected look.
 */
package app.editor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norberel.photolabeditor.ImageEditActivity;
import com.norberel.photolabeditor.R;

import app.util.StringHelper;

public class FilterClickListener implements View.OnClickListener {
    public final ImageEditActivity.FrameAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        // Position 0 maps to prefix + "1" and position 4 to prefix + "5"; getIdentifier returns 0
        // when no drawable has that name, and the cast below needs a bitmap drawable.
        int identifier = this.adapter.context.getApplicationContext().getResources()
                .getIdentifier(this.adapter.prefix + (this.position + 1), "drawable", this.adapter.context.getApplicationContext().getPackageName());
        Drawable drawable = this.adapter.context.getResources().getDrawable(identifier);
        this.adapter.context.tempBitmap = ((BitmapDrawable) drawable).getBitmap();
        System.out.println("!!!!!!!!!!!! position i " + position);
        ImageEditActivity activity = this.adapter.context;
        activity.tempBitmap = activity.resizeBitmap(activity.tempBitmap, activity.imageWidth, activity.imageHeight);
        activity.frameImageView.setImageBitmap(activity.tempBitmap);
        activity.frameLayout.setVisibility(View.INVISIBLE);
        StringHelper.applyColor(activity, R.color.transparent_color, activity.frameButton);
        activity.frameButtonText.setTextColor(activity.getResources().getColor(R.color.unselected));
    }

    public FilterClickListener(ImageEditActivity.FrameAdapter parent, int pos) {
        adapter = parent;
        position = pos;
    }
}
