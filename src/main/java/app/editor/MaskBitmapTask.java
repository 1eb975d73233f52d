package app.editor;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import com.norberel.photolabeditor.HandCropActivity;

/**
 * Cuts the traced outline out of the activity's source bitmap, then hands the result to
 * SaveBitmapTask 500 ms later.
 */
public class MaskBitmapTask implements Runnable {
    public final HandCropActivity activity;

    @Override
    public void run() {
        System.out.println("boolean_valuetrue");

        System.out.println("##### OriginalImages.getWidth " + this.activity.sourceBitmap.getWidth()
                + " #### OriginalImages.getHeight " + this.activity.sourceBitmap.getHeight());

        // Create the result bitmap
        activity.resultBitmap = Bitmap.createBitmap(this.activity.sourceBitmap.getWidth(), this.activity.sourceBitmap.getHeight(), this.activity.sourceBitmap.getConfig());
        Canvas canvas = new Canvas(this.activity.resultBitmap);

        // create a blur paint for capturing alpha
        Paint ptBlur = new Paint();
        ptBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        ptBlur.setAntiAlias(true);

        Path pickedPath = new Path();
        // Straight segments through every stored point, starting at the first. CropView's quad
        // smoothing is not reproduced here.
        pickedPath.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int i = 0; i < CropView.points.size(); i++) {
            pickedPath.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());
        // The filled, blurred path becomes the alpha mask. The 15 px blur feathers the cut edge.
        canvas.drawPath(pickedPath, ptBlur);

        // keep only the parts of the source image inside the drawn path
        ptBlur.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, source pixels survive only where the mask has alpha, weighted by it.
        canvas.drawBitmap(this.activity.sourceBitmap, 0, 0, ptBlur);

        // Save image
        Bitmap result = this.activity.resultBitmap;
        System.out.println("##### bitmap.getWidth " + result.getWidth() + " #### bitmap.getHeight " + result.getHeight());

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new SaveBitmapTask(this.activity, result), 500L);

    }


    public MaskBitmapTask(HandCropActivity activity) {
        this.activity = activity;

    }
}
