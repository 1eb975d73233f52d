/*
 * Runs a photo editing screen that loads an image from a content URI passed in the starting intent
 * and shows it in an ImageView under a frame overlay, with panels for frames, stickers and colour
 * effects plus a mirror toggle. When the user saves, it captures the composed layout as a PNG,
 * stores it through MediaStore and opens a share screen. Touch events on the photo feed four
 * gesture detectors, whose inner listener classes update the shared scale, rotation and
 * translation fields; onTouch then rebuilds the image matrix from those fields. originalBitmap is
 * the unfiltered base and currentBitmap the displayed result; every effect starts again from
 * originalBitmap, and mirroring is applied only to what the view shows. Banner and interstitial
 * ads load alongside, and onDestroy recycles the held bitmaps and empties the cache directory.
 */
package com.norberel.photolabeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.FilterClickListener;
import app.editor.FullscreenAdLoader;
import app.editor.GridSpacingDecoration;
import app.editor.InterstitialLoadListener;
import app.editor.MoveGestureDetector;
import app.editor.RotateDetector;
import app.editor.ScaleDetector;
import app.editor.StickerCounter;
import app.editor.StickerItemClickListener;
import app.editor.StickerView;
import app.effects.BrightnessEffect;
import app.effects.ColorOverlayEffect;
import app.effects.ContrastEffect;
import app.effects.SaturationEffect;
import app.effects.ToneCurveEffect;
import app.effects.VignetteEffect;
import app.imaging.ImageEffect;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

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
 * The activity is itself the touch listener of the main image view, so onTouch receives every
 * event on the photo and forwards it to the gesture detectors created in onCreate.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnTouchListener {
    public static final int DEFAULT_INDEX =0;
    public int gridCount = 0;
    public String gridPrefix = null;
    public String framePrefix = null;
    /**
     * The flag is inverted from what its name suggests: true means the view shows currentBitmap
     * unmirrored, and false means it shows a horizontally mirrored copy. The flip button,
     * setEffect and onActivityResult all rely on this meaning.
     */
    public Boolean flipped = true;
    /**
     * The bitmap with the current effect applied, without mirroring. It is the source that the
     * flip button and setEffect mirror, and it can be the same object as originalBitmap.
     */
    public Bitmap currentBitmap = null;
    /**
     * The unfiltered base image. Each effect redraws from it, the "no effect" button restores it,
     * and the frame previews show it; onActivityResult replaces it with the erased image.
     */
    public Bitmap originalBitmap = null;
    public HorizontalScrollView effectScrollView;
    public RelativeLayout stickerLayout;
    public RelativeLayout frameLayout;
    public ImageButton frameButton;
    public ImageButton flipButton;
    public ImageButton effectButton;
    public ImageButton stickerButton;
    public  ImageButton backButton;
    public ImageButton selectedEffectButton;
    public TextView frameButtonText;
    public TextView flipButtonText;
    public TextView effectButtonText;
    public TextView stickerButtonText;
    public ArrayList<View> viewList;
    public ScaleGestureDetector scaleDetector;
    public RotateDetector rotateDetector;
    public ScaleDetector opacityDetector;
    public MoveGestureDetector moveDetector;
    /**
     * Rebuilt from scratch on every touch event, and in onCreate and onActivityResult, from scale,
     * rotation and translateX/translateY. It is never updated incrementally.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Gesture state shared with the listener classes. ScaleListener keeps scale within 0.3 to 5,
     * RotateListener accumulates rotation, and MoveListener keeps the translation inside the
     * parent layout.
     */
    public float scale = 1.f;
    public  float rotation = 0.f;
    public float translateX = 0.f;
    public float translateY = 0.f;
    /**
     * Pixel size of the displayed bitmap, used to place the scale and rotation pivot when the
     * matrix is built. onCreate and onActivityResult set it each time the base image changes.
     */
    public int imageWidth;
    public int imageHeight;
    public float pivotX;
    public float pivotY;
    /**
     * Opacity passed to mainImageView.setAlpha in onActivityResult; OpacityListener writes it.
     */
    public int alpha = 255;


    public RelativeLayout parentLayout;


    public ImageView mainImageView;
    public TextView backbuttonText;
    public TextView doneButtonText;
    public RelativeLayout dialogLayout;
    public Button yesButton;
    public Button noButton;
    public Bitmap tempBitmap = null;
    /**
     * Scratch ARGB_8888 copy of the original drawn by prepareEffectBitmap, used as the input of
     * whichever effect setEffect applies next.
     */
    public Bitmap effectBitmap;

    public ImageButton saveButton;

    public GridView stickerGridView;





    public ImageView frameImageView;
    public RecyclerView frameRecyclerView;
    /**
     * Arguments passed to GridSpacingDecoration for the frame RecyclerView.
     */
    public int spacing =2;
    public int columns = 5;
    public boolean includeEdge = true;
    public int screenWidth;
    public int screenHeight;

    public AdView topAdView,bottomAdView;
    public AdRequest adRequest;


    public ProgressDialog progressDialog;
    /**
     * Only the pre-Android-Q branch of saveImage sets this file.
     */
    public File savedFile;
    /**
     * Gallery URI of the last save. saveImage passes it to the share screen and clears it when
     * saving throws.
     */
    public Uri savedImageUri;

    /**
     * Holds the layout capture made in saveImage until onDestroy recycles it.
     */
    public Bitmap screenshotBitmap;
    public Bitmap cachedBitmap;
    public StickerView stickerView;

    static {
        // Loads the native library when the class is first initialised. If the library is absent,
        // class initialisation fails with UnsatisfiedLinkError before the activity can run.
        System.loadLibrary("NativeImageProcessor");
    }



    /**
     * Scales b to fit inside newWidth x newHeight and keeps its aspect ratio, so the result can be
     * narrower or shorter than the box but never larger. It always returns a new scaled bitmap,
     * even when no scaling is needed.
     */
    public Bitmap resizeBitmap(Bitmap b, int newWidth, int newHeight) {
        if(b==null)
            finish();
        int width = b.getWidth();
        int height = b.getHeight();
        float scale = 1;

        // When both sides already match, scale stays 1 and the original size is kept; otherwise
        // one common factor is applied to both sides.
        if(height!=newHeight||width!=newWidth)
        {

            // The smaller ratio wins so both sides fit. Example: 2000x1000 into 540x960 gives
            // min(0.27, 0.96) = 0.27, so the result is 540x270.
            scale = Math.min(((float) newWidth / width), ((float) newHeight / height));
            height = (int) (height * scale);
            width = (int) (width * scale);
        }

        // The filter flag set to true gives bilinear smoothing when the size changes.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(b, width, height, true);
        return resizedBitmap;

    }


    /**
     * Receives the result of the eraser screen and makes the erased image the new base. Both
     * displayed and original bitmaps are replaced, and the transform is reset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 15 for request code 22 is handled; any other result leaves the editor
        // unchanged.
        if(resultCode==15&&requestCode==22){
            // The eraser returns its image as a URI string in the "eraserToImageEdit" extra. It is
            // opened through the ContentResolver, so both content and file URIs work.
            Uri eraserUri =  Uri.parse(data.getStringExtra("eraserToImageEdit"));
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(eraserUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            currentBitmap = BitmapFactory.decodeStream(inputStream);
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The erased image is fitted into half the screen. Example: on a 1080x2340 screen the
            // box is 540x1170, and a 3000x4000 image scales by min(0.18, 0.2925) = 0.18 to
            // 540x720.
            currentBitmap = resizeBitmap(currentBitmap, screenWidth / 2, screenHeight / 2);
            mainImageView.setImageBitmap(currentBitmap);
            // The translation point is reset to the center of the new bitmap, and scale,
            // rotation and the mirror are reset as well. This way earlier gestures do not carry
            // over to the replaced image.
            translateX = (float) currentBitmap.getWidth() / 2.0f;
            translateY = (float) currentBitmap.getHeight() / 2.0f;
            scale = 1.0f;
            rotation = 0.0f;
            flipped = true;
            flipButton.setImageResource(R.drawable.flip_2);

            // The size fields must follow the new bitmap, because the next touch event rebuilds
            // the matrix from them.
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();

            // With scale reset to 1, these are simply half the bitmap's width and height.
            float centerX = imageWidth * scale / 2.f;
            float centerY = imageHeight * scale / 2.f;

            // Here the translation subtracts the exact centre, so the bitmap's centre lands on
            // (translateX, translateY) and the image starts with its top-left at the view origin.
            // The next touch event rebuilds the matrix with the 2.5 divisor that onTouch uses.
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postRotate(rotation, centerX, centerY);
            imageMatrix.postTranslate(translateX - centerX, translateY - centerY);
            mainImageView.setImageMatrix(imageMatrix);
            mainImageView.setAlpha(alpha);

            // The erased image becomes the base, so "no effect" and every later effect start from
            // it rather than from the first loaded photo.
            originalBitmap = currentBitmap;
            System.out.println("zzzzzzzzz Image Width Suit Edit OnActivity Result" +currentBitmap.getWidth() + "zzzzzzzzz Image Height OnActivity Result" +currentBitmap.getHeight());






        }
    }
    /**
     * Sets up the editor in a fixed order. It registers the ad receiver and may show an
     * interstitial, binds the views and opens the frame panel, sizes the photo area, decodes the
     * start image, loads banners, places the image, creates the gesture detectors and finally
     * wires every button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_edit);
        // Listens on the app-local broadcast bus for "AdLoadedNotification"; onDestroy unregisters
        // the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver,
                new IntentFilter("AdLoadedNotification"));

        // The interstitial is attempted only when this app's task is reported in the foreground.
        if(!isAppInBackground(getApplicationContext())){
            System.out.println("########### fourground share ----------- ");
            try {

                // A previously loaded interstitial is kept in a static field of
                // FullscreenAdLoader. If one is there it is shown now; if not, a new loader is
                // created.
                InterstitialAd interstitialAd = FullscreenAdLoader.interstitialAd;

                if (interstitialAd != null) {
                    interstitialAd.show(this);

                } else {
                    new FullscreenAdLoader(this);

                }
                // Any exception from this block is caught and ignored, so ad problems do not stop
                // the editor from opening.
                FullscreenAdLoader.interstitialAd.setFullScreenContentCallback(new InterstitialLoadListener(ImageEditActivity.this));
            } catch (Exception e) {

            }

        }

        mainImageView = findViewById(R.id.imgView1);
        parentLayout = findViewById(R.id.parent);
        frameButton = (ImageButton) findViewById(R.id.frameButton);
        frameButtonText= (TextView) findViewById(R.id.frameButtonText);
        flipButton = (ImageButton) findViewById(R.id.flipButton);
        flipButtonText= (TextView) findViewById(R.id.flipButtonText);
        effectButton = (ImageButton) findViewById(R.id.effectButton);
        effectButtonText= (TextView) findViewById(R.id.effectButtonText);
        stickerButton = (ImageButton) findViewById(R.id.stickerButton);
        stickerButtonText= (TextView) findViewById(R.id.stickerButtonText);
        backButton = (ImageButton) findViewById(R.id.back);
        backbuttonText=(TextView) findViewById(R.id.backbuttonText);
        doneButtonText=(TextView)findViewById(R.id.doneButtonText);
        saveButton = (ImageButton)findViewById(R.id.save);
        // The "no effect" thumbnail starts marked as the selected effect; setEffect moves this
        // highlight later.
        selectedEffectButton = (ImageButton) findViewById(R.id.noeffect);
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);
        stickerGridView=(GridView)findViewById(R.id.stickergridview);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);

        // Resets the shared static sticker counter each time an editor screen is created.
        StickerCounter.count=0;

        dialogLayout=(RelativeLayout) findViewById(R.id.DialogBoxLayout);


        frameRecyclerView=(RecyclerView) findViewById(R.id.gridview);






        frameLayout=(RelativeLayout) findViewById(R.id.frameLayout);
        // The frame panel starts open with its button highlighted, while the sticker and effect
        // panels start hidden.
        frameLayout.setVisibility(View.VISIBLE);

        frameButton.setBackgroundColor(getResources().getColor(R.color.selected));

        frameButtonText.setTextColor(getResources().getColor(R.color.selected));
        stickerLayout=(RelativeLayout)findViewById(R.id.stickerLayout);
        stickerLayout.setVisibility(View.INVISIBLE);
        effectScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        effectScrollView.setVisibility(View.INVISIBLE);


        viewList = new ArrayList<View>();




        final ArrayList<Integer> arrayList = new ArrayList<Integer>();

        // Screen pixel size, used to size the photo area and as the fitting box in
        // onActivityResult.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Stickers are drawables named "str_1" through "str_66", one grid cell each.
        gridCount=66;
        framePrefix="str_";
        gridPrefix="str_";

        stickerGridView.setAdapter(new StickerAdapter(this, gridCount, gridPrefix));

        // Set item click listener
        stickerGridView.setOnItemClickListener(new StickerItemClickListener(this,gridPrefix));

        // The layout params object is changed in place below.
        ViewGroup.LayoutParams parms = parentLayout.getLayoutParams();

        int width = screenWidth; //Main screen width

        int height=screenHeight;


        // Wide screens give the photo area half the screen height, and others give height/1.9.
        // Example: 1080x2340 is not over 1100 wide, so the height is (int)(2340/1.9) = 1231;
        // 1440x3040 gets 1520.
        if(screenWidth>1100)
            parms.height = screenHeight/2;
        else
            parms.height = (int) (height/1.9);

        parms.width = width;

        Uri startUri;
        Intent intent=getIntent();
        // The start image URI arrives as a string in the "image_Uri" extra and is decoded at full
        // size, without resizeBitmap.
        String imageUriString = intent.getStringExtra("image_Uri");
        startUri=Uri.parse(imageUriString);
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(startUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        originalBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both fields point to the same bitmap until an effect, the eraser result or the "no
        // effect" button changes currentBitmap.
        currentBitmap = originalBitmap;
        mainImageView.setImageBitmap(currentBitmap);
        MobileAds.initialize(this);

        topAdView=(AdView)findViewById(R.id.madView);
        // Both banners stay GONE until their listener's onAdLoaded makes them visible, and
        // onAdFailedToLoad hides them again.
        topAdView.setVisibility(View.GONE);


        bottomAdView=(AdView)findViewById(R.id.madView2);
        bottomAdView.setVisibility(View.GONE);
        adRequest=new AdRequest.Builder().build();
        adRequest.isTestDevice(this);


        topAdView.loadAd(adRequest);
        bottomAdView.loadAd(adRequest);

        // Only onAdLoaded and onAdFailedToLoad change anything; the closed and opened callbacks
        // are empty.
        topAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {

                topAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded()
            {
                topAdView.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdClosed()
            {


            }
            @Override
            public void onAdOpened()
            {


            }

        });
        bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {

                bottomAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded()
            {
               bottomAdView.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdClosed()
            {


            }
            @Override
            public void onAdOpened()
            {


            }

        });

        // These locals shadow the fields of the same name until they are copied into
        // this.imageWidth and this.imageHeight below.
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        //get center point of image
        float centerX = imageWidth / 2.0f;
        float centerY = imageHeight / 2.0f;
        //reset matrix for new image
        imageMatrix.reset();
        //translate matrix to center coordinates
        translateX = centerX;
        translateY = centerY;
        System.out.println("##### mFocusX : ++++ " + translateX + " mFocusY : ++++ " + translateY);
        // get the ImageView
        final ImageView imageView = (ImageView) findViewById(R.id.imgView1);
        //add touch listener for view
        imageView.setOnTouchListener(this);

        this.imageWidth = imageWidth;
        this.imageHeight  = imageHeight ;
        System.out.println("##### "+ this.imageWidth + " mFocusY : ++++ " + this.imageHeight);
        pivotX = imageWidth * scale / 2.f;
        pivotY = imageHeight * scale / 2.f;

        // Matches the matrix onTouch builds, minus rotation. The point 40% across and 40% down the
        // scaled image lands on (translateX, translateY). Example: a 1000x800 image at scale 1 has
        // translate (500, 400) and offset (500-400, 400-320) = (100, 80).
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(translateX - imageWidth * scale / 2.5f, translateY - imageHeight * scale / 2.5f);
        imageView.setImageMatrix(imageMatrix);
        System.out.println("MFocus x:" + translateX +"MFocus y:" + translateY+"New x" + (translateX - pivotX) +"New Y:" + (translateY - pivotY));

        // Each detector calls back into an inner listener that writes the shared gesture fields.
        // onTouch feeds events to all four and then redraws with the updated fields.
        this.scaleDetector = new ScaleGestureDetector(this.getApplicationContext(), new ScaleListener());
        this.rotateDetector = new RotateDetector(this.getApplicationContext(), new RotateListener());
        this.moveDetector = new MoveGestureDetector(this.getApplicationContext(), new MoveListener());
        this.opacityDetector = new ScaleDetector(this.getApplicationContext(), new OpacityListener());





        // "Yes" in the leave dialog closes the editor. The lines after finish() still run and
        // reset the dialog and back button.
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                dialogLayout.setVisibility(View.INVISIBLE);
                backButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                backbuttonText.setTextColor(getResources().getColor(R.color.unselected));
            }

        });
        // "No" only hides the dialog and clears the back button highlight.
        noButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                backButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                backbuttonText.setTextColor(getResources().getColor(R.color.unselected));
                dialogLayout.setVisibility(View.INVISIBLE);
            }

        });

        // Frames are shown in a two-column grid, with GridSpacingDecoration applying the spacing,
        // columns and includeEdge fields.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing,columns,includeEdge));
        frameImageView=(ImageView) findViewById(R.id.frameImageView);
        // The overlay starts with the first frame drawable.
        frameImageView.setImageResource(R.drawable.frame_1);
        // The frame list has 100 entries, drawables "frame_1" through "frame_100".
        FrameAdapter frameAdapter=new FrameAdapter(ImageEditActivity.this,"frame_",100);
        frameRecyclerView.setAdapter(frameAdapter);




        // Toggles the frame panel. The other two panels are always hidden first, so at most one
        // panel is open after a click.
        frameButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View button){
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                if(frameLayout.getVisibility()==View.VISIBLE){
                    frameLayout.setVisibility(View.INVISIBLE);
                    frameButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    frameButtonText.setTextColor(getResources().getColor(R.color.unselected));
                }
                else {
                    frameLayout.setVisibility(View.VISIBLE);
                    frameButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    frameButtonText.setTextColor(getResources().getColor(R.color.selected));
                }
            }
        });

        // Mirrors the displayed image horizontally, or restores it, without touching
        // currentBitmap. The button highlight is only a brief flash.
        flipButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View button){
                stickerLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);

                resetButtonColors();
                flipButton.setBackgroundColor(getResources().getColor(R.color.selected));
                flipButtonText.setTextColor(getResources().getColor(R.color.selected));

                frameLayout.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);

                // The highlight is cleared 250 ms later by a runnable posted to the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                        flipButtonText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 250);

                // With no drawable on the view there is nothing to mirror, so only the panels and
                // the flash change.
                if(mainImageView.getDrawable() == null){
                    return;
                }else{
                    // flipped == true means the view is currently unmirrored. The click switches
                    // to a mirrored copy of currentBitmap (type 2, left-right), and the next click
                    // goes back to currentBitmap itself.
                    if (flipped == true) {
                        flipped = false;
                        mainImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip_1);

                    }
                    else {
                        flipped = true;
                        mainImageView.setImageBitmap(currentBitmap);
                        flipButton.setImageResource(R.drawable.flip_2);

                    }
                }
            }
        });
        // Toggles the sticker panel. It also takes any existing sticker out of edit mode, so the
        // panel and sticker editing do not stay active together.
        stickerButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View button){
                effectScrollView.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
                resetButtonColors();
                if(stickerView!=null)
                {
                    stickerView.setInEdit(false);
                }
                if(stickerLayout.getVisibility()==View.VISIBLE){
                    stickerLayout.setVisibility(View.INVISIBLE);
                    stickerButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    stickerButtonText.setTextColor(getResources().getColor(R.color.unselected));


                }
                else {
                    stickerLayout.setVisibility(View.VISIBLE);

                    stickerButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    stickerButtonText.setTextColor(getResources().getColor(R.color.selected));

                }
            }
        });
        // Toggles the effect thumbnail strip in the same way as the sticker button toggles its
        // panel.
        effectButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View button){
                stickerLayout.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
                resetButtonColors();
                if(stickerView!=null)
                {
                    stickerView.setInEdit(false);
                }
                if(effectScrollView.getVisibility()==View.VISIBLE){
                    effectScrollView.setVisibility(View.INVISIBLE);
                    effectButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    effectButtonText.setTextColor(getResources().getColor(R.color.unselected));

                }
                else {
                    effectScrollView.setVisibility(View.VISIBLE);

                    effectButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    effectButtonText.setTextColor(getResources().getColor(R.color.selected));

                }
            }
        });

        // Closes every panel, ends sticker editing and then calls saveImage, which captures the
        // layout after a one-second delay.
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View button){

                resetButtonColors();
                frameLayout.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                saveButton.setBackgroundColor(getResources().getColor(R.color.selected));


                doneButtonText.setTextColor(getResources().getColor(R.color.selected));
                resetButtonColors();
                if(stickerView!=null)
                {
                    stickerView.setInEdit(false);
                }
                saveImage(button);

            }
        });


        // Back shows the confirmation dialog instead of leaving; only the dialog's "Yes" calls
        // finish().
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View button){
                backButton.setBackgroundColor(getResources().getColor(R.color.selected));
                backbuttonText.setTextColor(getResources().getColor(R.color.selected));
                dialogLayout.setVisibility(View.VISIBLE);

            }
        });




    }



    /**
     * Receives the app-local "AdLoadedNotification" broadcast. It reads the "adLoaded" extra but
     * only logs that a broadcast arrived.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            boolean adLoaded = bundle.getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
        }
    };

    /**
     * Releases everything the activity held. It unregisters the receiver first, then recycles each
     * non-null bitmap field and nulls it, then deletes the cache directory, and calls super last.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);

        if(screenshotBitmap!=null){
            screenshotBitmap.recycle();
            screenshotBitmap=null;
        }
        if(gridBitmap!=null){
            gridBitmap.recycle();
            gridBitmap=null;
        }
        if(tempBitmap!=null){
            tempBitmap.recycle();
            tempBitmap=null;
        }
        // currentBitmap and originalBitmap can be the same object, so the same bitmap may reach
        // recycle through both fields.
        if(currentBitmap!=null){
            currentBitmap.recycle();
            currentBitmap=null;
        }

        if(originalBitmap!=null){
            originalBitmap.recycle();
            originalBitmap=null;
        }

        if(effectBitmap!=null){
            effectBitmap.recycle();
            effectBitmap=null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            // Deletes the cache directory with its contents. Any failure here is ignored so
            // destruction still completes.
            deleteRecursively(this.getCacheDir());
        } catch (Exception e) {

        }
        super.onDestroy();

    }

    /**
     * Click handler for the effect thumbnails, where button is the thumbnail that was tapped. Each
     * case rebuilds effectBitmap from originalBitmap, applies one effect, and stores the result in
     * currentBitmap and on the view, so effects replace one another instead of stacking.
     */
    public void setEffect(View button){

        int id;
        ArrayList<ImageEffect> effects;
        Bitmap bitmap=null;

        // Moves the selection background from the previously tapped thumbnail to this one.
        if(selectedEffectButton!=null){
            selectedEffectButton.setBackgroundResource(0);
        }
        selectedEffectButton=(ImageButton) button;
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);

        id=button.getId();
        switch(id){
            // "No effect" restores the base image. prepareEffectBitmap also puts originalBitmap
            // back on the view.
            case R.id.noeffect:
                currentBitmap = originalBitmap;
                prepareEffectBitmap();
                break;
            case R.id.effectimage1:


                prepareEffectBitmap();
                // Each listed effect reads effectBitmap rather than the previous result, so with
                // more than one entry only the last effect's output would be kept. Every case
                // lists a single effect.
                effects = new ArrayList<ImageEffect>();
                effects.add(new SaturationEffect(2.3f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            // On OutOfMemoryError the garbage collector is requested and the
                            // effect is tried once more. If that also fails, bitmap stays equal to
                            // effectBitmap, so the unfiltered copy is shown.
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                // The filtered bitmap becomes currentBitmap, so a later flip mirrors the filtered
                // image.
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage2:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.7f, 0f, 1f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage3:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.2f, 0.2f, 0f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage4:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ContrastEffect(1.2f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage5:
                prepareEffectBitmap();

                effects = new ArrayList<ImageEffect>();
                effects.add(new BrightnessEffect(30));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage6:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0f, 0.4f, 1f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage7:


                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.5f, 0.5f, 0.5f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage8:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.1f, 1f, 0.8f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage9:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.3f, 0.5f, 0f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage10:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.8f, 0.0f, 0.5f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage11:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 1f, 0.5f, 0f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage12:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.0f, 0.0f, 1f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage13:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 1f, 0.5f, 0f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;
            case R.id.effectimage14:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new ColorOverlayEffect(100, 0.3f, 0.0f, 0.8f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                currentBitmap = bitmap;
                mainImageView.setImageBitmap(bitmap);
                break;

            case R.id.effectimage15:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                // The vignette effect is the only one here that is given a Context.
                effects.add(new VignetteEffect(getApplicationContext(), 200));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                mainImageView.setImageBitmap(bitmap);
                currentBitmap = bitmap;

                break;
            case R.id.effectimage16:

                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();


                // The tone curve is built from three control points, with null for the other three
                // arguments.
                effects.add(new ToneCurveEffect(new Point[]{
                        new Point(0, 0),
                        new Point(100, 159),
                        new Point(255, 255),

                }, null, null, null));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                mainImageView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
                break;


            case R.id.effectimage17:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();

                effects.add(new ColorOverlayEffect(100, 0.8f, 0f, 0f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                mainImageView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
                break;


            case R.id.effectimage18:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();

                effects.add(new ColorOverlayEffect(100, 0.0f, 0.6f, 0f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                mainImageView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
                break;



            case R.id.effectimage19:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();


                effects.add(new ToneCurveEffect(new Point[]{
                        new Point(0, 0),
                        new Point(100, 200),
                        new Point(255, 255),

                }, null, null, null));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                mainImageView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
                break;


            case R.id.effectimage20:
                prepareEffectBitmap();
                effects = new ArrayList<ImageEffect>();
                effects.add(new SaturationEffect(4.3f));
                bitmap = effectBitmap;
                if (effectBitmap != null) {
                    for (ImageEffect effect : effects) {
                        try {
                            bitmap = effect.apply(effectBitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = effect.apply(effectBitmap);
                            } catch (OutOfMemoryError e2) {
                            }
                        }

                    }
                }
                mainImageView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
                break;

            // An unknown id changes nothing but the thumbnail highlight; the mirror step below
            // still runs.
            default:
                break;


        }
        // Effects are computed on unmirrored pixels. When the view was showing a mirrored image,
        // the new result is mirrored again so the user keeps seeing it mirrored.
        if(flipped==false){
            flipped=false;
            mainImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
            flipButton.setImageResource(R.drawable.flip_1);
        }

    }
    /**
     * Deletes a file, or a directory depth-first, and returns whether the final delete succeeded.
     * Example: for a directory holding file a and folder b with file c, it deletes a, then c, then
     * b, then the directory itself.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir!=null && dir.isDirectory()) {
            String[] children = dir.list();
            // The first child that cannot be deleted stops the walk and returns false, leaving the
            // remaining entries in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is deleted only after its children, because File.delete fails on a
            // directory that is not empty.
            return dir.delete();
        }  else if (dir!=null && dir.isFile()) {
        return dir.delete();
    } else {
            // Null, or a path that is neither a directory nor a file (for example one that does
            // not exist), returns false.
            return false;
        }
    }

    /**
     * Returns a new mirrored copy of src of the same size: type 1 flips top to bottom, type 2
     * flips left to right.
     */
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                // Any other type returns null and creates no bitmap.
                return null;
        }
        // Creates the copy through the matrix, with filtering turned on.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /**
     * Refreshes effectBitmap with a new ARGB_8888 copy of the original, drawn through the view's
     * drawable. As a side effect the view shows originalBitmap until the caller sets the filtered
     * result.
     */
    public void prepareEffectBitmap(){

        mainImageView.setImageBitmap(originalBitmap);
        Drawable mDrawable=mainImageView.getDrawable();
        // The size comes from the drawable's intrinsic size. Bitmap.createBitmap throws rather
        // than returning null, so the else branch below does not run.
        effectBitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
        if(effectBitmap!=null){
            System.out.println("########### Bitmap not null");
        }
        else
        {
            System.out.println("########### Bitmap  null");
        }
        Canvas canvas = new Canvas(effectBitmap);
        mDrawable.draw(canvas);

    }

    /**
     * Grid adapter for the sticker panel. Each cell shows drawable prefix+(position+1), sized from
     * the screen.
     */
    public class StickerAdapter extends BaseAdapter
    {
        public int count;
        public int screenWidth;
        public int screenHeight;


        public LayoutInflater inflater=null;
        public String prefix=null;

        public Context context;
        /**
         * count sets the number of cells and prefix sets the drawable name stem. The screen size
         * is read once here for cell sizing.
         */
        public StickerAdapter(Context context, int count, String prefix)
        {
            this.context = context;

            this.count = count;

            this.prefix=prefix;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

        }
        @Override
        public int getCount() {

            return count;
        }

        /**
         * Items are just their positions, boxed as Integer.
         */
        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Binds one sticker cell. It reuses convertView when the grid supplies one, loads the
         * drawable by name, and shows a private copy of its bitmap.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new cell is inflated without a parent only when there is no recycled view to
            // reuse.
            if(convertView==null){
                inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(R.layout.gridimagelist, null);

            }

            ImageView imageView=(ImageView)convertView.findViewById(R.id.imageView1);
            System.out.println("!!!!!!!!!!!! position " + position);

            // Example: position 0 gives "str_1" and position 65 gives "str_66".
            String name=prefix+(position+1);
            // A name with no matching drawable gives id 0, and getDrawable(0) then throws
            // Resources.NotFoundException. The cast below also needs a bitmap drawable, not a
            // vector.
            int resource = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            Drawable drawable=context.getResources().getDrawable(resource);
            // gridBitmap always holds a copy of the most recently bound cell's bitmap, and onDestroy
            // recycles it. The drawable's own bitmap is shared through the resource cache.
            gridBitmap=((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);


            imageView.setImageBitmap(gridBitmap);

            //get the layout of image view
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            //size each cell from the screen size
            int columnWidth = screenWidth/3;
            // Example: on a 1080x2340 screen each cell is 360x468 pixels.
            int columnHeight = screenHeight/5;

            params.width = columnWidth;
            params.height=columnHeight;

            return convertView;
        }


    }



    /**
     * Reports whether the top activity of the first task returned by getRunningTasks(1) belongs to
     * another package. It returns false when the list is empty or on any exception.
     */
    public boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                ComponentName topActivity = runningTaskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        } catch (Exception e) {

        }
        return isInBackground;
    }

    /**
     * RecyclerView adapter for the frame panel. Each item shows a frame drawable over a preview of
     * the original photo, and taps go to FilterClickListener with the adapter and position.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public ImageEditActivity context;
        public String prefix = null;
        public int itemCount;


        public FrameAdapter(ImageEditActivity context, String prefix, int itemCount) {
            this.context = context;
            this.itemCount = itemCount;
            this.prefix = prefix;
        }


        /**
         * Fixed at the count given to the constructor (100 in onCreate); each call also logs it.
         */
        @Override
        public int getItemCount() {
            System.out.println("%%%%%%%%%%  size " + itemCount);
            return itemCount;
        }



        /**
         * Inflated with the parent for layout params but not attached, as RecyclerView requires.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflate the custom layout

            View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridimagelist2, parent, false);
            FrameViewHolder viewHolder=new FrameViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                FrameViewHolder myViewHolder=(FrameViewHolder)holder;

                System.out.println("!!!!!!!!!!!! position " + position);

                // Example: position 0 loads "frame_1" and position 99 loads "frame_100".
                String name = prefix + (position+ 1);
                int resource = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                Drawable drawable = context.getResources().getDrawable(resource);
                // Unlike the sticker cells, the frame bitmap is used directly from the drawable,
                // not copied.
                Bitmap frameImage = ((BitmapDrawable) drawable).getBitmap();

                myViewHolder.imageView.setImageBitmap(frameImage);
                // The preview under the frame shows originalBitmap, so applied effects and
                // mirroring do not appear in the frame list.
                myViewHolder.faceImageView.setImageBitmap(originalBitmap);

            myViewHolder.imageView.setOnClickListener(new FilterClickListener(this, position));


        }


        /**
         * Caches the frame view and the photo preview view of one frame item so binding does not
         * search the layout again.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageView faceImageView;


            public FrameViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView1);
                faceImageView=view.findViewById(R.id.faceImageView);

            }




        }

    }



    /**
     * Back first closes an open sticker or frame panel; otherwise it shows the leave dialog. super
     * is never called, so back on its own never finishes the activity.
     */
    @Override
    public void onBackPressed()
    {

        // The effect strip is not part of this check, so back with only the effect strip open goes
        // straight to the dialog.
        if(stickerLayout.getVisibility()==View.VISIBLE || frameLayout.getVisibility()==View.VISIBLE )
        {
            resetButtonColors();
            stickerLayout.setVisibility(View.INVISIBLE);
            frameLayout.setVisibility(View.INVISIBLE);

        }
        else {
            dialogLayout.setVisibility(View.VISIBLE);
        }
    }






    /**
     * Feeds every event on the photo to the four detectors, whose listeners update the gesture
     * fields, and then rebuilds the matrix from those fields. The frame overlay is dimmed while a
     * finger is down.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // get access to a ImageView
        ImageView imageView = (ImageView) view;
        // All four detectors see every event, so scaling, rotating and moving can act together in
        // one gesture.
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        opacityDetector.onTouchEvent(event);
        // Touching the photo ends sticker editing and clears every button highlight.
        if(this.stickerView!=null)
        {
            this.stickerView.setInEdit(false);
            resetButtonColors();
        }
        //get action of current event
        int action = event.getAction() ;


        // getAction() is compared without masking, so only the first finger going down and the
        // last finger going up match; other pointer actions leave the frame's alpha unchanged.
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                this.frameImageView.setAlpha(180);
                break;

            case MotionEvent.ACTION_UP:
                this.frameImageView.setAlpha(255);
                break;
        }
        //get the image half width and height

        float centerX = imageWidth * scale / 2.f;
        float centerY = imageHeight * scale / 2.f;

        // The matrix scales, rotates about the scaled image's centre, and then shifts the scaled
        // image by 40% of its size from the translation point. Example: width 800 at scale 1.5
        // puts the pivot at x = 600 and the left edge at translateX - 480.
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postRotate(rotation, centerX, centerY);
        imageMatrix.postTranslate(translateX - imageWidth * scale / 2.5f, translateY - imageHeight * scale / 2.5f);
        imageView.setImageMatrix(imageMatrix);
        // Returning true consumes every event, which keeps later events of the gesture arriving at
        // this listener.
        return true;

    }


    /**
     * Saves the composed photo area as a PNG and then opens the share screen. The work runs on the
     * main thread one second after a progress dialog appears.
     */
    public void saveImage(View view)
    {
        progressDialog = ProgressDialog.show(ImageEditActivity.this, "Please Wait", "Image is saving");
        int delay = 1000; // delay for 1 sec.

        // Everything below runs once, in order: capture the layout, write the PNG, then either
        // open the share screen or show a failure toast, and always dismiss the dialog.
        Runnable runnable = new Runnable() {
            public void run() {

                screenshotBitmap = null;
                try {
                    // Draw the parent layout onto a bitmap of its measured size
                    RelativeLayout layout=(RelativeLayout) findViewById(R.id.parent);
                    // The layout background is changed before drawing, so the capture includes it
                    // behind the photo.
                    layout.setBackgroundColor(getResources().getColor(R.color.unselected));
                    // The capture uses the layout's measured size. A zero size makes createBitmap
                    // throw; that is caught and logged here and leaves screenshotBitmap null.
                    screenshotBitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                    // Make the View draw itself onto this bitmap
                    Canvas canvas = new Canvas(screenshotBitmap);
                    layout.draw(canvas);
                } catch (Exception e) {
                    Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                }
                Bitmap bitmapSave = screenshotBitmap;

                // Only the Android Q branch uses this random number, in the display name
                // "photolab<n>.png".
                Random random = new Random();
                // The file name suffix is 0 to 999, so names can repeat across saves. Older
                // devices name the file by the time instead, so no earlier save is overwritten.
                int randn=random.nextInt(1000);





                try {
                    // From Android Q on, the image is written through a MediaStore entry under
                    // Pictures/PhotoLabEditor; older versions write a file directly on external
                    // storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "photolab" + randn + ".png");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+File.separator +"PhotoLabEditor");
                        // Inserting the row reserves the gallery item, and openOutputStream then
                        // returns the stream its PNG bytes go into.
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // On Q and later, savedImageUri is set as soon as the MediaStore row is
                        // inserted, before any pixels are written. A failure clears it below.
                        savedImageUri=imageUri;
                        Objects.requireNonNull(imageUri);
                        OutputStream fos = resolver.openOutputStream(imageUri);
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        // A null bitmap here throws, and the catch below turns that into a null
                        // URI.
                        bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        Objects.requireNonNull(fos);
                        fos.close();

                    } else {
                        // The legacy branch runs only for a live bitmap. It creates the folder if
                        // needed and writes the PNG there.
                        if (bitmapSave != null && !bitmapSave.isRecycled()) {
                            File folder = new File(Environment.getExternalStorageDirectory()
                                    + "/PhotoLabEditor");
                            if (!folder.exists())
                                folder.mkdirs();
                            // Example name: "photolab_<milliseconds since epoch>.png", unique per
                            // millisecond.
                            savedFile = new File(folder, String.format("%s_%d.png", "photolab", System.currentTimeMillis()));
                            if (savedFile.exists()) {
                                boolean deleted = savedFile.delete();
                                if (deleted)
                                    try {
                                        savedFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }

                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(savedFile);
                                bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                            } catch (Exception e) {
                            }

                            // The gallery row points at the written file through the DATA column,
                            // and the share screen receives a file URI.
                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Images.Media.TITLE, "photolab");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            values.put(MediaStore.Images.ImageColumns.DATA, savedFile.getAbsolutePath());
                            savedImageUri = Uri.fromFile(savedFile.getAbsoluteFile());


                            ImageEditActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                    }
                }catch(Exception e){
                    // Any exception in either branch clears the URI, which makes the step below
                    // show "Image could not be saved".
                    savedImageUri=null;
                }


                // When another app's task is on top, the dialog is dismissed and the save button
                // reset without opening the share screen.
                if(isAppInBackground(ImageEditActivity.this)){
                    progressDialog.dismiss();
                    saveButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    doneButtonText.setTextColor(getResources().getColor(R.color.unselected));
                    return;
                }
                else{
                    // The saved URI goes to ShareImage as a string in the "imageToShare-uri"
                    // extra.
                    if(savedImageUri!=null){
                        Intent i = new Intent(ImageEditActivity.this,ShareImage.class);
                        i.putExtra("imageToShare-uri",savedImageUri.toString());
                        startActivity(i);
                    }else{
                        Toast.makeText(ImageEditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                    saveButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    doneButtonText.setTextColor(getResources().getColor(R.color.unselected));

                }

            }
        };
        // The Handler is created on the calling thread, the main thread for a click, so the
        // capture runs there after the delay.
        new Handler().postDelayed(runnable, delay);
    }

    /**
     * Clears the highlight from all six bottom buttons and their labels. Panel visibility is not
     * changed; callers hide or show panels themselves.
     */
    public void resetButtonColors() {
        frameButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        flipButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        stickerButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        effectButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        backButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        saveButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));

        frameButtonText.setTextColor(getResources().getColor(R.color.unselected));
        flipButtonText.setTextColor(getResources().getColor(R.color.unselected));
        stickerButtonText.setTextColor(getResources().getColor(R.color.unselected));
        effectButtonText.setTextColor(getResources().getColor(R.color.unselected));
        backbuttonText.setTextColor(getResources().getColor(R.color.unselected));
        doneButtonText.setTextColor(getResources().getColor(R.color.unselected));

    }
    /**
     * Listener passed to opacityDetector in onCreate. It works on the shared alpha field, which
     * onActivityResult applies to the main image view with setAlpha.
     */
    public class OpacityListener extends ScaleDetector.ScaleListenerAdapter
    {
        @Override
        public boolean shouldScale(ScaleDetector detector) {
            alpha += detector.curCenterY - detector.prevCenterY;
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            alpha = 255;
            return true;
        }
    }

    /**
     * Moves the translation point by the drag's focus change and keeps it inside the parent
     * layout's current size.
     */
    public class MoveListener extends MoveGestureDetector.NoOpMoveListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;
            translateX += d.x;
            translateY += d.y;
            // Each axis is clamped on its own. Example: with a parent 1080 wide, translateX 1070
            // plus a drag of 30 gives 1100, which is clamped to 1080; a result of -5 becomes 0.
            if (translateX <= 0)
            {
                translateX = 0;
            }
            else if (translateX > parentLayout.getWidth())
                translateX = parentLayout.getWidth();
            if (translateY <= 0)
            {
                translateY = 0;
            }
            else if (translateY > parentLayout.getHeight())
            {
                translateY = parentLayout.getHeight();
            }
            return true;
        }
    }

    /**
     * Multiplies scale by each pinch step's factor and clamps the result. Example: 4.0 times 1.5
     * gives 6.0, stored as 5.0, and 0.4 times 0.5 gives 0.2, stored as 0.3.
     */
    public class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // just use scale factor for x & y
            scale *= detector.getScaleFactor();
            // keep the scale between 0.3x and 5x.
            scale = Math.max(0.3f, Math.min(scale, 5.0f));
            return true;
        }
    }
    /**
     * Subtracts each step's angle from rotation. The total is not wrapped, so it can grow past a
     * full turn; the matrix rotation accepts any value.
     */
    public class RotateListener extends RotateDetector.RotateListenerAdapter
    {
        @Override
        public boolean shouldRotate(RotateDetector detector)
        {
            rotation -= detector.getAngle();
            return true;
        }
    }



    /**
     * Written on every StickerAdapter.getView call and recycled in onDestroy.
     */
    public Bitmap gridBitmap;



}
