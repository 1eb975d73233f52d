/*
 * Lays a neon frame, built from a back and a front drawable, over a photo, and lets the user drag,
 * pinch and rotate that frame, add stickers, change its opacity and save the result to the
 * gallery. Two image URIs from the intent are decoded and scaled to the screen. The frame pair is
 * scaled to fit 480x800 and placed by one shared Matrix. Touches on either frame view go to four
 * gesture detectors, whose listeners change scaleFactor, rotation and focusX/focusY; onTouch then
 * rebuilds the matrix from those fields. Saving draws root_Layout into a new bitmap and writes it
 * as a PNG through MediaStore or a plain file, chosen by SDK level.
 */
package com.norberel.photolabeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.editor.FullscreenAdLoader;
import app.editor.MoveGestureDetector;
import app.editor.NeonEffectLauncher;
import app.editor.RotateDetector;
import app.editor.ScaleDetector;
import app.editor.StickerLayerListener;
import app.editor.StickerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Registered as the touch listener of both frame views, so each of their touch events goes through
 * onTouch.
 */
public class NeonEffectActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * originalImageView and croppedImageView show the two intent images; backImageView and
     * topImageView show the frame halves and always get the same matrix.
     */
    public ImageView originalImageView, backImageView, topImageView, croppedImageView;
    public LightEffectAdapter lightEffectAdapter;
    /**
     * Set in onCreate and sized to the scaled original bitmap; it is the parent of every sticker,
     * the bounds for frame dragging and the view that save captures.
     */
    public static RelativeLayout rootLayout;
    public Bitmap originalBitmap, backBitmap, frontBitmap;

    /**
     * Display size in pixels; it bounds the photo scaling and sets grid cells to a quarter of the
     * screen width.
     */
    public int screenWidth,screenHeight;
    public GridView lightEffectsGrid;
    public RelativeLayout lightEffectsLayout;
    public RelativeLayout exitLayout;
    /**
     * The sticker now in edit mode; each touch on the frame and each save take it out of edit mode
     * first.
     */
    public StickerView activeStickerView;
    public Bitmap croppedBitmap;
    /**
     * savedFile is set only on the pre-Q save path; savedUri stays null after a failed save, and
     * that is the value the save code checks.
     */
    public File savedFile;
    public Uri savedUri;
    public Uri imageUri;
    public ProgressDialog progressDialog;
    public RelativeLayout stickersLayout, opacityLayout;
    public StickerAdapter stickerAdapter;
    public GridView stickersGrid;
    public Bitmap stickerBitmap;
    /**
     * stickerViews gains each added sticker; stickerCount goes up by one per sticker added in this
     * file and limits how many can be added.
     */
    public ArrayList<View> stickerViews;
    public int stickerCount = 0;

    public ImageButton backButton, saveButton, opacityButton, stickersButton, lightEffectsButton;
    public TextView backButtonText, saveButtonText, opacityButtonText, stickersButtonText, lightEffectsButtonText;
    public Button noButton, yesButton;
    public SeekBar opacitySeekBar;

    /**
     * Shared by both frame views. The pre-draw listener builds it once, and after that onTouch
     * resets and rebuilds it on every touch event.
     */
    public Matrix matrix = new Matrix();
    /**
     * Starts at 1.5; ScaleListener keeps later values within 0.1 to 10.
     */
    public float scaleFactor = 1.5f;
    public float rotation = 0.0f;
    /**
     * Centre of the frame in rootLayout coordinates: the layout centre at first, then moved by
     * MoveListener and kept inside the layout.
     */
    public float focusX = 0.0f;
    public float focusY = 0.0f;
    public ScaleGestureDetector scaleDetector;
    public RotateDetector rotateDetector;
    /**
     * Taken once from the first back bitmap after scaling; choosing another effect does not update
     * them.
     */
    public int imageHeight, imageWidth;
    public float minScaleFactor = 0.1f;

    public MoveGestureDetector moveDetector;
    public ScaleDetector shoveDetector;
    /**
     * Created during onCreate, so it posts to the main thread; the save capture runs on it after a
     * delay.
     */
    public final Handler handler = new Handler();
    /**
     * Listens for the local "AdLoadedNotification" broadcast; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasLoadedAd = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (hasLoadedAd) {
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_layer_view);
// Set receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver,
                new IntentFilter("AdLoadedNotification"));
        // The ad runs only when this app is the top task. An existing interstitial is shown, or
        // else a loader is created; any exception from these ad calls is swallowed, so the editor
        // opens either way.
        if (!isOtherAppOnTop(getApplicationContext())) {
            System.out.println("########### fourground share ----------- ");
            try {
                if (FullscreenAdLoader.interstitialAd != null) FullscreenAdLoader.interstitialAd.show(this);
                else new FullscreenAdLoader(this);
                FullscreenAdLoader.interstitialAd.setFullScreenContentCallback(new NeonEffectLauncher(this));
            } catch (Exception ignored) {
            }
        }
        // The opacity, light-effect, sticker and exit panels all start hidden, and OnClickButton
        // opens at most one of the first three at a time.
        opacityLayout = (RelativeLayout) findViewById(R.id.opacityLayout_layout);
        opacityLayout.setVisibility(View.INVISIBLE);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekbar);

        backButton = (ImageButton) findViewById(R.id.back);
        backButtonText = (TextView) findViewById(R.id.backbuttonText);
        saveButton = (ImageButton) findViewById(R.id.save_button);
        opacityButton = (ImageButton) findViewById(R.id.opacity_button);
        stickersButton = (ImageButton) findViewById(R.id.stickers_button);
        lightEffectsButton = (ImageButton) findViewById(R.id.light_effects_button);
        saveButtonText = (TextView) findViewById(R.id.save_buttonText);
        opacityButtonText = (TextView) findViewById(R.id.opacity_buttonText);
        stickersButtonText = (TextView) findViewById(R.id.stickers_buttonText);
        lightEffectsButtonText = (TextView) findViewById(R.id.light_effects_buttonText);
        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        // "No" closes the exit overlay and returns the back button to its unselected colours.
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                backButtonText.setTextColor(getResources().getColor(R.color.unselected));
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        // "Yes" closes the overlay and resets the button colours before giving the back press to
        // the dispatcher to leave.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                backButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                backButtonText.setTextColor(getResources().getColor(R.color.unselected));
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        // The back button only shows the confirmation overlay; leaving happens through "Yes".
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setColorFilter(getResources().getColor(R.color.selected));
                backButtonText.setTextColor(getResources().getColor(R.color.selected));
                exitLayout.setVisibility(View.VISIBLE);
            }
        });

        stickerViews = new ArrayList<View>();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        rootLayout = (RelativeLayout) findViewById(R.id.root_Layout);
        lightEffectsLayout = (RelativeLayout) findViewById(R.id.gridView_layout);
        lightEffectsLayout.setVisibility(View.INVISIBLE);
        originalImageView = (ImageView) findViewById(R.id.original_imageView);
        backImageView = (ImageView) findViewById(R.id.back_imageView);
        croppedImageView = (ImageView) findViewById(R.id.cropped_imageView);
        topImageView = (ImageView) findViewById(R.id.top_imageView);
        stickersGrid = (GridView) findViewById(R.id.grid_layout_stickers);
        lightEffectsGrid = (GridView) findViewById(R.id.gridView_light_effect_images);
        stickersLayout = (RelativeLayout) findViewById(R.id.grid_RelativeLayout_stickers);
        stickersLayout.setVisibility(View.INVISIBLE);

        // Sticker cells are square, each a quarter of the screen width wide.
        stickerAdapter = new StickerAdapter(this, screenWidth / 4, screenWidth / 4);
        stickersGrid.setAdapter(stickerAdapter);
        // The cropped image comes from the "image_Uri" extra. If it cannot be opened, the stack
        // trace is printed and decoding goes on with a null stream.
        imageUri = Uri.parse(
                getIntent().getStringExtra("image_Uri"));
        InputStream croppedImageStream = null;
        try {
            croppedImageStream = this.getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        croppedBitmap = BitmapFactory.decodeStream(croppedImageStream);
        try {
            if (croppedImageStream != null) croppedImageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fitted inside the screen with its aspect ratio kept, as scaleBitmap computes.
        croppedBitmap = scaleBitmap(croppedBitmap, screenWidth, screenHeight);
        croppedImageView.setImageBitmap(croppedBitmap);
        // The original photo comes from the "origanl_image_Uri" extra, read by that exact key.
        Uri originalImageUri = Uri.parse(
                getIntent().getStringExtra("origanl_image_Uri"));
        InputStream originalImageStream = null;
        try {
            originalImageStream = this.getContentResolver().openInputStream(originalImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(originalImageStream);
        try {
            if (originalImageStream != null) originalImageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        originalBitmap = scaleBitmap(originalBitmap, screenWidth, screenHeight);
        originalImageView.setImageBitmap(originalBitmap);
        // The first effect pair, neon_back_1 and neon_front_1, is shown by default. It is fitted
        // into 480x800 like every later pair, so all frames share one size range.
        backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.neon_back_1);
        frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.neon_front_1);

        backBitmap = scaleBitmap(backBitmap, 480, 800);
        frontBitmap = scaleBitmap(frontBitmap, 480, 800);
        backImageView.setImageBitmap(backBitmap);
        topImageView.setImageBitmap(frontBitmap);
        lightEffectAdapter = new LightEffectAdapter(this);
        lightEffectsGrid.setAdapter(lightEffectAdapter);
        // Grid position p loads neon_back_(p+1) and neon_front_(p+1); for example, position 0
        // loads the default pair. The matrix is left alone, so the new frame keeps its current
        // position, scale and rotation.
        lightEffectsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                System.out.println("##### position " + position);
                int backResId = getApplication().getResources().getIdentifier("neon_back_" + (position + 1), "drawable", getApplication().getPackageName());
                int frontResId = getApplication().getResources().getIdentifier("neon_front_" + (position + 1), "drawable", getApplication().getPackageName());
                backBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), backResId), 480, 800);
                frontBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), frontResId), 480, 800);
                backImageView.setImageBitmap(backBitmap);
                topImageView.setImageBitmap(frontBitmap);
                lightEffectsLayout.setVisibility(View.INVISIBLE);
                resetIconColors();
            }
        });
        // The root layout matches the scaled photo, so a saved snapshot and the sticker area cover
        // the photo exactly.
        rootLayout.getLayoutParams().width = originalBitmap.getWidth();
        rootLayout.getLayoutParams().height = originalBitmap.getHeight();

        imageWidth = backBitmap.getWidth();
        imageHeight = backBitmap.getHeight();
        // Runs once. It removes itself first so it does not run again on later frames, and by then
        // rootLayout has measured sizes to centre on.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                focusX = rootLayout.getMeasuredWidth() / 2f;
                focusY = rootLayout.getMeasuredHeight() / 2f;
                System.out.println("### mImageWidth" + imageWidth+ "mImageHeight" + imageHeight);
                System.out.println("###  mFocusX : ++++ " + focusX + " mFocusY : ++++ " + focusY);
                // Touch listeners are attached before the detectors below exist. Both happen in
                // this one main-thread call, so no touch can reach onTouch while the detectors are
                // still null.
                backImageView.setOnTouchListener(NeonEffectActivity.this);
                topImageView.setOnTouchListener(NeonEffectActivity.this);
                // Half the scaled frame size. For a 480x800 frame at 1.5 this gives 360 and 600;
                // with the focus at (540, 800) the translation is (180, 200), which puts the frame
                // centre on the focus.
                float w2 = imageWidth * scaleFactor / 2f;
                float h2 = imageHeight * scaleFactor / 2f;


                matrix.postScale(scaleFactor, scaleFactor);
                // Not taken with the starting 1.5. If it were taken, a second scale would be
                // multiplied onto the first, so the matrix would carry both.
                if (scaleFactor <= minScaleFactor) {
                    scaleFactor = minScaleFactor * 2;
                    matrix.postScale(scaleFactor, scaleFactor);
                }
                matrix.postTranslate(focusX - w2, focusY - h2);

                backImageView.setImageMatrix(matrix);
                topImageView.setImageMatrix(matrix);
                System.out.println("###  MFocus x:" + focusX + "MFocus y:" + focusY + "Nex x" + (focusX - w2) + "New Y:" + (focusY - h2));
                // Each detector reports to an inner listener that changes the shared gesture
                // fields, and onTouch reads those fields.
                scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                rotateDetector = new RotateDetector(getApplicationContext(), new RotateListener());
                moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
                shoveDetector = new ScaleDetector(getApplicationContext(), new ShoveListener());
                return true;
            }
        });
        // ImageView.setAlpha(int) takes 0 to 255, and each seek bar step adds 25; for example,
        // progress 4 gives alpha 100.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backImageView.setAlpha(progress * 25);
                topImageView.setAlpha(progress * 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adLoadedReceiver);
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception ignored) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Deletes depth first. A directory is removed only after all its children are deleted, and the
     * first child that fails makes the whole call return false at once. A null path, or one that
     * is neither a file nor a directory, returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    /**
     * Reads the most recent running task and returns true only when its top activity belongs to
     * another package. An empty list, or any exception such as a missing permission, gives false.
     */
    public boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                String topApp = tasks.get(0).topActivity.getPackageName();
                if (!topApp.equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fits bm inside bmpWidth x bmpHeight by the smaller of the two axis ratios. For example,
     * 1080x1920 into 480x800 gives ratios 0.444 and 0.417, so it becomes 450x800. A bitmap already
     * at the target size keeps its size. Any exception, such as a null bm, returns the input
     * unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bm, int bmpWidth, int bmpHeight) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float newWidth = bmpWidth;
            float newHeight = bmpHeight;
            if (height != bmpHeight || width != bmpWidth) {
                // fit inside the target size, keeping the aspect ratio
                float ratio = bmpWidth / (float) width;
                float ratio1 = bmpHeight / (float) height;
                // Keeps the smaller ratio; when the two are equal, either one gives the same size.
                if (!(ratio < ratio1)) {
                    ratio = ratio1;
                }
                newHeight = height * ratio;
                newWidth = width * ratio;
            }
            // For a square target the bitmap is first stretched to a screenWidth square. The final
            // size still comes from the original dimensions computed above.
            if (bmpHeight == bmpWidth) {
                bm = Bitmap.createScaledBitmap(bm, screenWidth, screenWidth, true);
            }
            bm = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);

        } catch (Exception ignored) {
        }
        return bm;
    }

    /**
     * Sets the four bottom tool buttons, but not the back button, to their unselected look.
     */
    public void resetIconColors() {
        saveButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        opacityButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        stickersButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        lightEffectsButton.setColorFilter(getResources().getColor(R.color.transparent_color));

        saveButtonText.setTextColor(getResources().getColor(R.color.unselected));
        opacityButtonText.setTextColor(getResources().getColor(R.color.unselected));
        stickersButtonText.setTextColor(getResources().getColor(R.color.unselected));
        lightEffectsButtonText.setTextColor(getResources().getColor(R.color.unselected));
    }

    /**
     * Each panel button hides the other two panels and toggles its own, marking itself as selected
     * only when its panel opens. Save closes all panels and starts the capture.
     */
    public void OnClickButton(View v) {
        switch (v.getId()) {
            case R.id.light_effects_button:
                resetIconColors();
                opacityLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                if (lightEffectsLayout.getVisibility() == View.INVISIBLE) {
                    lightEffectsButton.setColorFilter(getResources().getColor(R.color.selected));
                    lightEffectsButtonText.setTextColor(getResources().getColor(R.color.selected));
                    lightEffectsLayout.setVisibility(View.VISIBLE);
                } else {
                    lightEffectsLayout.setVisibility(View.INVISIBLE);
                    lightEffectsButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    lightEffectsButtonText.setTextColor(getResources().getColor(R.color.unselected));
                }
                break;
            case R.id.opacity_button:
                resetIconColors();
                lightEffectsLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                if (opacityLayout.getVisibility() == View.INVISIBLE) {
                    opacityButton.setColorFilter(getResources().getColor(R.color.selected));
                    opacityButtonText.setTextColor(getResources().getColor(R.color.selected));
                    opacityLayout.setVisibility(View.VISIBLE);
                } else {
                    opacityButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    opacityButtonText.setTextColor(getResources().getColor(R.color.unselected));
                    opacityLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.stickers_button:
                resetIconColors();
                lightEffectsLayout.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.INVISIBLE);
                if (stickersLayout.getVisibility() == View.INVISIBLE) {
                    stickersButton.setColorFilter(getResources().getColor(R.color.selected));
                    stickersButtonText.setTextColor(getResources().getColor(R.color.selected));
                    stickersLayout.setVisibility(View.VISIBLE);
                } else {
                    stickersButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    stickersButtonText.setTextColor(getResources().getColor(R.color.unselected));
                    stickersLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.save_button:
                resetIconColors();
                // Takes any sticker out of edit mode so the snapshot shows no sticker in edit
                // mode.
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                progressDialog = ProgressDialog.show(NeonEffectActivity.this, "Please Wait", "Image is saving");
                saveButton.setColorFilter(getResources().getColor(R.color.selected));
                saveButtonText.setTextColor(getResources().getColor(R.color.selected));
                lightEffectsLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.INVISIBLE);
                // The capture runs 500 ms later on the main thread. By then the hidden panels and
                // the sticker state have had a chance to redraw, and the progress dialog is on
                // screen.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The drawing-cache copy is used only for its width and height; the saved
                        // pixels come from drawing the view again onto a fresh ARGB_8888 canvas.
                        View content = findViewById(R.id.root_Layout);
                        content.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
                        content.setDrawingCacheEnabled(false);
                        Bitmap newImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newImage);
                        content.draw(canvas);
                        // Save image to gallery
                        int randomNumber = new Random().nextInt(1000);
                        try {
                            // On Q and later the PNG goes through MediaStore into
                            // Pictures/PhotoLabEditor, and savedUri is the inserted content URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ContentResolver resolver = getContentResolver();
                                ContentValues contentValues = new ContentValues();
                                String photolabfileName = "photolab" + randomNumber + ".png";
                                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, photolabfileName);
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "PhotoLabEditor");
                                savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                // A null insert or stream throws here. The outer catch clears
                                // savedUri, so nothing is shared.
                                Objects.requireNonNull(savedUri);
                                OutputStream imageOutStream = resolver.openOutputStream(savedUri);
                                newImage.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
                                Objects.requireNonNull(imageOutStream);
                                imageOutStream.close();
                            } else {
                                // Before Q the PNG is written to PhotoLabEditor under external
                                // storage, named with the current time in milliseconds, then
                                // registered in MediaStore through the DATA column; savedUri is a
                                // file URI.
                                if (newImage!=null && !newImage.isRecycled()) {
                                    File path = new File(Environment.getExternalStorageDirectory() + "/PhotoLabEditor");
                                    if (!path.exists()) {
                                        path.mkdirs();
                                    }
                                    String photolabfileName = "photolab";
                                    savedFile = new File(path, String.format("%s_%d.png", photolabfileName, System.currentTimeMillis()));
                                    // An existing file of the same name is deleted and created
                                    // again empty before it is written over.
                                    if (savedFile.exists()) {
                                        if (savedFile.delete()) {
                                            try {
                                                savedFile.createNewFile();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // A failed write is ignored here, so savedUri is still set for
                                    // this file.
                                    try {
                                        FileOutputStream out = new FileOutputStream(savedFile);
                                        newImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.close();
                                    } catch (Exception ignored) {
                                    }
                                    ContentValues values = new ContentValues(3);
                                    values.put(MediaStore.Images.Media.TITLE, photolabfileName);
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                    values.put(MediaStore.MediaColumns.DATA, savedFile.getAbsolutePath());
                                    savedUri = Uri.fromFile(savedFile.getAbsoluteFile());
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                            }
                        } catch (Exception ignored) {
                            savedUri = null;
                        }
                        // A null savedUri shows a failure toast. When this app is on top, the
                        // share screen opens with the URI string. Otherwise a background task
                        // deletes the file at the URI's path and asks the media scanner to rescan
                        // that path.
                        if (savedUri == null) {
                            Toast.makeText(NeonEffectActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        } else if (!isOtherAppOnTop(getApplicationContext())) {
                            Intent intent = new Intent(NeonEffectActivity.this, ShareImage.class);
                            intent.putExtra("imageToShare-uri", savedUri.toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        } else {
                            final File tempFile = new File(savedUri.getPath());
                            new AsyncTask() {
                                @Override
                                public Object doInBackground(Object[] objects) {
                                    String imgPath = savedUri.getPath();
                                    tempFile.delete();
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                    final String[] scanFilepath = new String[]{imgPath};
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            scanFilepath,
                                            null,
                                            null);
                                    return null;
                                }
                            }.execute();
                        }
                        // The dialog closes and the save button resets on every path, including a
                        // failed save.
                        progressDialog.dismiss();
                        saveButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                        saveButtonText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        System.out.println("****" + view);
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        shoveDetector.onTouchEvent(event);
        System.out.println("################################");
        float halfWidth = imageWidth * scaleFactor / 2f;
        float halfHeight = imageHeight * scaleFactor / 2f;

        matrix.reset();
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postRotate(rotation, halfWidth, halfHeight);
        matrix.postTranslate(focusX - halfWidth, focusY - halfHeight);
        float x_position = focusX - halfWidth;
        float y_position = focusY - halfHeight;
        System.out.println("### x_position" + x_position + "y_position" + y_position);

        topImageView.setImageMatrix(matrix);
        backImageView.setImageMatrix(matrix);


        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Multiplies by the pinch ratio and clamps the result; for example, 1.5 times 1.2 gives 1.8,
     * and 9 times 1.5 gives 13.5, which is capped at 10.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Subtracts the detector's angle from rotation, which Matrix.postRotate then reads as degrees.
     */
    public class RotateListener extends RotateDetector.RotateListenerAdapter {
        @Override
        public boolean shouldRotate(RotateDetector detector) {
            rotation -= detector.getAngle();
            return true;
        }
    }

    /**
     * Moves the focus by the drag delta and keeps it within the rootLayout bounds. Each check
     * returns at once, so one event clamps at most one coordinate; the other is checked on later
     * events.
     */
    public class MoveListener extends MoveGestureDetector.NoOpMoveListener {

        @Override
        public boolean onMove(MoveGestureDetector d) {

            PointF delta = d.focusDelta;
            focusX += delta.x;
            focusY += delta.y;
            if (focusX <= 0) {
                focusX = 0;
                return true;
            }
            if (focusY <= 0) {
                focusY = 0;
                return true;
            }
            if (focusX > rootLayout.getWidth()) {
                focusX = rootLayout.getWidth();
                return true;
            }
            if (focusY > rootLayout.getHeight()) {
                focusY = rootLayout.getHeight();
                return true;
            }
            return true;
        }
    }

    /**
     * Accepts every shove gesture and changes no field.
     */
    public class ShoveListener extends ScaleDetector.ScaleListenerAdapter {

        @Override
        public boolean shouldScale(ScaleDetector detector) {
            return true;
        }
    }

    /**
     * Serves 50 square sticker cells showing st_1 through st_50. Tapping a cell adds that sticker
     * to rootLayout as a new StickerView.
     */
    public class StickerAdapter extends BaseAdapter {
        public Context context;
        public int itemWidth, itemHeight;
        public LayoutInflater inflater;

        public StickerAdapter(Context context,
                              int itemWidth,
                              int itemHeight) {
            this.context = context;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        public int getCount() {
            return 50;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridview_sticker_layout,
                        null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.light_effect_imageView);
            imageView.getLayoutParams().width = itemWidth;
            imageView.getLayoutParams().height = itemHeight;
            imageView.setPadding(5, 5, 5, 5);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int currentResId = getResources().getIdentifier("st_" + (position + 1), "drawable", getPackageName());
            imageView.setImageResource(currentResId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int stickerResId = getResources().getIdentifier("st_" + (position + 1), "drawable", getPackageName());

                    // The check comes before the increment, so adding works while the count is 0
                    // to 10, which allows 11 stickers.
                    if (stickerCount > 10) {
                        Toast.makeText(NeonEffectActivity.this, "Please remove stickers to add new stickers ", Toast.LENGTH_SHORT).show();
                    } else {
                        // The sticker view fills rootLayout and is sized to it. It becomes the
                        // active sticker, and the previous active one leaves edit mode.
                        StickerView sv = new StickerView(getApplicationContext());
                        stickerBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                stickerResId);
                        sv.setBitmap(stickerBitmap, rootLayout.getWidth(), rootLayout.getHeight());
                        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% sticker adding");
                        sv.setOperationListener(new StickerLayerListener(NeonEffectActivity.this, sv));
                        RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        rootLayout.addView(sv, layoutParams);
                        stickerViews.add(sv);

                        if (activeStickerView != null) {
                            activeStickerView.setInEdit(false);
                        }
                        activeStickerView = sv;
                        sv.setInEdit(true);
                        stickerCount++;
                    }
                    // Both a refused and an accepted tap close the sticker panel and reset the
                    // tool buttons.
                    resetIconColors();
                    stickersLayout.setVisibility(View.INVISIBLE);
                }
            });
            return convertView;
        }
    }

    /**
     * Serves 63 effect thumbnails, neon_icon_1 through neon_icon_63. A thumbnail's position picks
     * the same-numbered frame pair in the grid's click listener.
     */
    public class LightEffectAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater = null;

        public LightEffectAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return 63;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the thumbnail ImageView in the cell's tag, so recycled cells skip the findViewById
         * lookup.
         */
        public class ViewHolder {
            public ImageView imageView;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.grid_view_light_effect_layout, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.light_effect_imageView);

                // A cell gets its quarter-screen size once, when it is inflated; recycled cells
                // keep that size.
                holder.imageView.getLayoutParams().width = screenWidth / 4;
                holder.imageView.getLayoutParams().height = screenWidth / 4;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int currentResId = getApplication().getResources().getIdentifier("neon_icon_" + (position + 1), "drawable", getApplication().getPackageName());
            holder.imageView.setImageResource(currentResId);
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            return convertView;
        }
    }
}
