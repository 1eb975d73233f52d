/*
 * Crop screen. onCreate loads the image named by the image_Uri extra, scales it to fit the screen
 * minus margins, sizes the crop container to match and puts a CropView in it. The done button
 * reads how many points CropView holds in its static list. With more than ten it shows a progress
 * dialog and posts a MaskBitmapTask half a second later; with fewer it warns, and with one to ten
 * it also resets the crop. onCreate also writes the scaled image to temp100.jpg, registers it with
 * the media store and keeps its file Uri in tempUri. onDestroy recycles both bitmaps and deletes
 * the cache directory.
 */
package com.norberel.photolabeditor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.CropView;
import app.editor.MaskBitmapTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HandCropActivity extends AppCompatActivity {

    /**
     * Holds the image decoded from imageUri, then replaced by its scaled copy. Every CropView and
     * the temp file are built from it, and onDestroy recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * Recycled in onDestroy if non-null; nothing in this class assigns it.
     */
    public Bitmap resultBitmap;
    public Uri imageUri;
    public RelativeLayout cropContainer;
    public ImageButton resetButton, doneButton, drawButton;
    public ImageView ourImage;
    public TextView resetText, doneText;
    public ImageView magnifierImage;
    public RelativeLayout magnifierLayout;
    public RelativeLayout rootLayout;
    public CropView cropView;
    public Uri outputUri;
    public int screenWidth;
    public int screenHeight;
    /**
     * A point count equal to this means no crop has been drawn.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every delayed post here runs on the UI thread.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    /**
     * Holds the file: Uri of the temp copy written in onCreate. It stays null if the folder cannot
     * be made or the bitmap is missing or recycled.
     */
    public Uri tempUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_crop_view);

        cropContainer = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (ImageButton) findViewById(R.id.reset);
        doneButton = (ImageButton) findViewById(R.id.done);
        ImageView showButton = (ImageView) findViewById(R.id.show);
        ourImage = (ImageView) findViewById(R.id.our_image);
        resetText = (TextView) findViewById(R.id.reset_text);
        doneText = (TextView) findViewById(R.id.done_text);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        // The root layout stays hidden until done is pressed.
        rootLayout.setVisibility(View.INVISIBLE);

        magnifierImage = (ImageView) findViewById(R.id.imageview_magnifire);
        magnifierLayout = (RelativeLayout) findViewById(R.id.magnifire_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        int availableWidth = screenWidth;
        int availableHeight = screenHeight;
        float scale = getResources().getDisplayMetrics().density;
        System.out.println("************" + scale);
        // Leave 40 dp of width and 100 dp of height for margins and controls, e.g. a 1080 x 1920
        // screen at density 3 gives a 960 x 1620 area.
        availableWidth = availableWidth - (int) (40 * scale);
        availableHeight = availableHeight - (int) (100 * scale);
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream imageStream = null;
        try {
            // If the open fails, imageStream stays null and decodeStream returns null, which leads
            // to the finish below.
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sourceBitmap = BitmapFactory.decodeStream(imageStream);
        try {
            if (imageStream != null) imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Bitmap sourceBitmapTemp = sourceBitmap;

            int currentBitmapWidth = sourceBitmapTemp.getWidth();
            int currentBitmapHeight = sourceBitmapTemp.getHeight();
            float finalWidth = availableWidth;
            float finalHeight = availableHeight;

            // Scaling is skipped only when the bitmap already matches the area exactly.
            if (currentBitmapHeight != availableHeight || currentBitmapWidth != availableWidth) {
                // Fit the bitmap inside the available area, keeping its aspect ratio
                float widthRatio = (float) availableWidth / currentBitmapWidth;
                float heightRatio = (float) availableHeight / currentBitmapHeight;
                // The smaller ratio makes both sides fit, e.g. a 3000 x 2000 image in 960 x 1620
                // gives ratios 0.32 and 0.81, so 0.32 and a 960 x 640 result.
                float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
                finalHeight = currentBitmapHeight * ratio;
                finalWidth = currentBitmapWidth * ratio;
            }

            // The float-to-int casts truncate, so a side can come out a pixel short of the
            // computed size.
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmapTemp, (int) finalWidth, (int) finalHeight, true);
        } catch (Exception ignored) {

        }

        // Reached when decoding failed: a null bitmap makes getWidth throw inside the try, the
        // exception is swallowed, and there is nothing to crop.
        if (sourceBitmap == null) {
            finish();
            return;
        }

        final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) cropContainer
                .getLayoutParams();
        // The container takes the scaled bitmap's exact size before the CropView is added to it.
        relativeParams.height = sourceBitmap.getHeight();
        relativeParams.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(relativeParams);
        cropView = new CropView(this, sourceBitmap, magnifierImage, magnifierLayout);
        cropContainer.addView(cropView);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetCrop();
                // After 300 ms both buttons return to the unselected colour.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                        doneText.setTextColor(getResources().getColor(R.color.unselected));
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                        resetText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doneButton.setColorFilter(getResources().getColor(R.color.selected));
                doneText.setTextColor(getResources().getColor(R.color.selected));
                rootLayout.setVisibility(View.VISIBLE);
                // The point count comes from a static list on CropView, not from the cropView
                // field.
                if (CropView.points.size() == DEFAULT_VALUE) {
                    Toast.makeText(HandCropActivity.this, "Please crop it", Toast.LENGTH_SHORT).show();
                    doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                    doneText.setTextColor(getResources().getColor(R.color.unselected));
                    resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                    resetText.setTextColor(getResources().getColor(R.color.unselected));
                } else if (CropView.points.size() > 10) {
                    progressDialog = ProgressDialog.show(HandCropActivity.this, "Please Wait", "Image is processing");
                    // The dialog is shown first, and the task is posted with a delay on this same
                    // thread, so the dialog has a chance to draw before the work starts.
                    handler.postDelayed(new MaskBitmapTask(HandCropActivity.this), 500);

                } else {
                    Toast.makeText(HandCropActivity.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
                    resetCrop();
                    doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                    doneText.setTextColor(getResources().getColor(R.color.unselected));
                    resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                    resetText.setTextColor(getResources().getColor(R.color.unselected));
                }

                // This runs after every done press, including the processing path, so the done
                // button only flashes the selected colour.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                        doneText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });
        drawButton = (ImageButton) findViewById(R.id.draw_on_image);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HandCropActivity.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });


        // The scaled bitmap, not the decoded original, is what gets saved.
        Bitmap outputBitmap = sourceBitmap;

        {
            File output = null;
            // KitKat and older use a temp folder at the external storage root; newer versions get
            // their folder from getExternalFilesDir.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                output = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
            } else {
                output = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() +
                        "/temp");
            }


            // Nothing is saved if the folder neither exists nor can be created.
            if (output.exists() || output.mkdirs()) {
                if (outputBitmap != null && !outputBitmap.isRecycled()) {
                    File fileName = new File(output.getPath() + File.separator + "temp100.jpg");
                    // An existing temp file is deleted and recreated empty before writing.
                    if (fileName.exists()) {
                        if (fileName.delete()) {
                            try {
                                fileName.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(fileName);
                        // PNG is lossless, so the quality value 100 has no effect.
                        outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    } catch (Exception e) {
                    }
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE, "temp");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // DATA holds the file's absolute path for the media store entry.
                    values.put(MediaStore.Images.ImageColumns.DATA, fileName.getAbsolutePath());
                    // tempUri is set whether or not the write succeeded.
                    tempUri = Uri.fromFile(fileName.getAbsoluteFile());
                    // This registers the file with the media store; the content Uri that insert
                    // returns is not kept.
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory at once, and nulling the fields keeps later code from
        // touching recycled bitmaps.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        // Removing every child of the activity_crop_view layout detaches the CropView and the
        // other views inside it.
        RelativeLayout root = (RelativeLayout) findViewById(R.id.activity_crop_view);
        root.removeAllViews();
        try {
            // This deletes the app's whole cache directory, including the directory itself; any
            // error is ignored.
            deleteRecursively(new File(getCacheDir().toString()));
        } catch (Exception e) {
        }
        // The runtime is asked to run finalizers and collect garbage, but both calls are only
        // hints.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

    }

    /**
     * Depth-first delete that returns false at the first entry it cannot remove, leaving the rest
     * in place; a null path or one that is neither file nor directory returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The children are gone by now, so the directory is empty and can be deleted.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    // This method resets the image
    public void resetCrop() {
        // Drops the current CropView and clears ourImage, then builds a fresh CropView at the
        // scaled bitmap's size, as onCreate does.
        cropContainer.removeAllViews();
        ourImage.setImageBitmap(null);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) cropContainer
                .getLayoutParams();
        relativeParams.height = sourceBitmap.getHeight();
        relativeParams.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(relativeParams);
        // This needs sourceBitmap to be non-null and not recycled, so it only works before
        // onDestroy.
        cropView = new CropView(this, sourceBitmap, magnifierImage, magnifierLayout);
        cropContainer.addView(cropView);
    }


}
