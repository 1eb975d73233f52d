/*
 * Runs after MaskBitmapTask posts it: writes the masked bitmap as a PNG in a temp folder,
 * registers the file with MediaStore and stores its file Uri in the activity's outputUri. If this
 * app's package owns the top task it then opens NeonEffectActivity with the original and result
 * Uris and finishes the crop screen; otherwise it only dismisses the progress dialog and resets
 * the buttons and preview.
 */
package app.editor;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.norberel.photolabeditor.HandCropActivity;
import com.norberel.photolabeditor.NeonEffectActivity;
import com.norberel.photolabeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SaveBitmapTask implements Runnable {
    public final HandCropActivity activity;
    public final Bitmap bitmap;

    @Override
    public void run() {
        // Step 1 : save photo
        File tempDir;
        // KitKat and older write under the shared external storage root; newer versions use a
        // folder from the app's external files directory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            tempDir = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
        } else {
            tempDir = activity.getExternalFilesDir(activity.getExternalFilesDir(null).getAbsolutePath() + "/temp");
        }
        // If the folder can't be made or the bitmap is null or recycled, nothing is saved and
        // outputUri keeps its earlier value.
        if ((tempDir.exists() || tempDir.mkdirs()) && bitmap != null && !bitmap.isRecycled()) {
            // The name is fixed, so every save replaces the file from the previous run.
            File tempFile = new File(tempDir.getPath() + File.separator + "temp101.jpg");
            if (tempFile.exists() && tempFile.delete()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                FileOutputStream stream = new FileOutputStream(tempFile);
                // PNG is lossless, so the quality of 100 is ignored; the MIME type registered
                // below matches this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
            } catch (Exception e) {
            }

            // DATA carries the file path for the MediaStore row.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());
            activity.outputUri = Uri.fromFile(tempFile.getAbsoluteFile());
            // Each run inserts a new MediaStore row; the returned content Uri is not kept, and the
            // file Uri set above is what gets passed on.
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Step 2 : Start edit activity unless the app is no longer in the foreground
        Context applicationContext = this.activity.getApplicationContext();
        boolean inBackground = false;
        try {
            // Only the top task is requested; if its activity belongs to another package the app
            // counts as in the background, and any exception leaves it counted as in the
            // foreground.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!runningTasks.isEmpty()
                    && !runningTasks.get(0).topActivity.getPackageName().equals(applicationContext.getPackageName())) {
                inBackground = true;
            }
        } catch (Exception e) {
        }

        if (inBackground) {
            this.activity.progressDialog.dismiss();
            this.activity.doneButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected));
            this.activity.doneText.setTextColor(this.activity.getResources().getColor(R.color.unselected));
            this.activity.resetButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected));
            this.activity.resetText.setTextColor(this.activity.getResources().getColor(R.color.unselected));
            this.activity.ourImage.setImageBitmap(null);
            this.activity.progressDialog.dismiss();
        } else {
            Intent intent = new Intent(this.activity, NeonEffectActivity.class);
            // Extras are looked up by exact key, so these strings must stay as spelled.
            intent.putExtra("origanl_image_Uri", this.activity.tempUri.toString());
            intent.putExtra("image_Uri", this.activity.outputUri.toString());
            this.activity.startActivity(intent);
            this.activity.doneButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected));
            this.activity.doneText.setTextColor(this.activity.getResources().getColor(R.color.unselected));
            this.activity.resetButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected));
            this.activity.resetText.setTextColor(this.activity.getResources().getColor(R.color.unselected));
            this.activity.ourImage.setImageBitmap(null);
            this.activity.progressDialog.dismiss();
            // Finishing removes the crop screen, so going back from the effect screen doesn't
            // return to it.
            this.activity.finish();
        }
    }

    public SaveBitmapTask(HandCropActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }
}
