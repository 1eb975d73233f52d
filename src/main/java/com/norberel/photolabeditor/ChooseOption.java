/*
 * Lets the user take a photo or pick one from the gallery, crop it, and pass the saved crop on to
 * the next editing screen. onCreate wires every button, loads a native ad and reads the "data"
 * extra into mode, which decides the crop rules and the next screen. The camera and gallery
 * buttons check storage permissions, clear the temp folder and start another activity for a
 * result. onActivityResult decodes the picture, scales it to the screen and shows the crop layer.
 * The done button writes the crop into the temp folder and opens HandCropActivity or
 * ImageEditActivity with its Uri. The fields bitmap, picUri, mode and the crop layer's visibility
 * carry state between these callbacks.
 */
package com.norberel.photolabeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.ads.AdListenerAdapter;
import app.editor.ads.NativeAdHandler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChooseOption extends AppCompatActivity
{

    /**
     * Picture last decoded from the camera or gallery and scaled to fit the screen; it is what the
     * crop view shows, and onDestroy recycles it.
     */
    public Bitmap bitmap = null;
    public ImageButton cameraButton;
    public ImageButton galleryButton;
    public TextView moreAppView;
    public NativeAd nativeAd;
    public RelativeLayout cropLayout;
    public CropImageView cropImageView ;
    /**
     * Captured once. KITKAT (19) splits the camera, temp-folder and result-handling paths.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * picUri is the FileProvider Uri the camera writes its full-size photo into on newer SDKs.
     * croppedUri is the file Uri of the saved crop that the done button passes on.
     */
    public Uri croppedUri,picUri ;
    public LinearLayout headerLayout;
    public CardView cardView;
    public static final int defaultIndex = 0;
    /**
     * mode comes from the launching intent's "data" extra: "photolab" forces a fixed-ratio crop
     * and hides the free-size button, and "neon" sends the crop to HandCropActivity.
     */
    public String mode,manufacturer;
    /**
     * Kept as a field so that a later grant of code 51 can dismiss the permission prompt that is
     * still showing.
     */
    public Snackbar snackbar;
    public AdLoader adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_option);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Both permissions are asked for up front; only request code 51 has a handler in
        // onRequestPermissionsResult.
        requestWriteStoragePermission(51);
        requestReadStoragePermission(1);
        ImageView frontImageView = (ImageView) findViewById(R.id.frontImageView);


        moreAppView = (TextView) findViewById(R.id.moreAppText);



        final String admobNativeAdUnitshare = getResources().getString(R.string.admob_native_ad_share);

        // Build the native ad loader for the share ad unit
        final NativeAdHandler nativeAdHandlershare = new NativeAdHandler(this);
        AdListenerAdapter adListener = new AdListenerAdapter(this);
        AdLoader adLoader = new AdLoader.Builder(this, admobNativeAdUnitshare)
                .forNativeAd(nativeAdHandlershare)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        this.adLoader = adLoader;
        adLoader.loadAd(new AdRequest.Builder().build());



        cameraButton = (ImageButton) findViewById(R.id.camera);
        galleryButton = (ImageButton) findViewById(R.id.gallery);
        Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        cameraButton.startAnimation(pulseAnimation);
        galleryButton.startAnimation(pulseAnimation);


        cardView = (CardView) findViewById(R.id.card_view);


        // The launching intent must carry extras with a "data" string; mode is dereferenced with
        // equals here and in several callbacks, so without it the activity throws.
        mode = getIntent().getExtras().getString("data");
        cardView.setVisibility(View.INVISIBLE);
        manufacturer = Build.MANUFACTURER;
        headerLayout = (LinearLayout) findViewById(R.id.Header_Layout);
        System.out.println("manufacturer" + manufacturer);
      // In photolab mode the free-size button is removed, and the weight sum of 3 lets the
      // remaining header items share the row.
      if (mode.equals("photolab")) {
            headerLayout.setWeightSum(3);
            findViewById(R.id.free_size).setVisibility(View.GONE);
        }

        // The ad receiver is registered only when some network reports connected; offline, the ad
        // card is removed from the layout entirely.
        if (isNetworkConnected()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.adLoadedReceiver, new IntentFilter("AdLoadedNotification"));
        } else {
            cardView.setVisibility(View.GONE);
        }


        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Proceeds only when both permissions are already granted. If write is
                    // missing, the && stops before read is checked, so the user answers one prompt
                    // and must tap again.
                    if (ChooseOption.this.requestWriteStoragePermission(51) && requestReadStoragePermission(1)) {
                        // Empties the same temp folder the done button writes into, so a previous
                        // crop is gone before a new picture arrives.
                        clearTempFolder();
                        // Up to KITKAT the plain capture intent is used and the picture comes back
                        // in the result intent; later versions capture into a FileProvider file
                        // named by picUri.
                        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                            Camera(view);
                        } else {

                            startCameraCapture(ChooseOption.this);
                        }
                    }
                } catch (Exception ex) {

                }

            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (requestWriteStoragePermission(51) && requestReadStoragePermission(1)) {
                        clearTempFolder();

                        openGallery(view);
                    }
                } catch (Exception ex) {

                }

            }
        });
        moreAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Opens the collection link in whatever app handles ACTION_VIEW for it.
                    Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igNIChkKEzg0MDU4MjAzMzgxMTAwMzg5ODkQCBgDEikKI2NvbS52aXBhc3R1ZGlvLndpbGRhbmltYWxwaG90b2ZyYW1lEAEYAxgB:S:ANO1ljLOETI&gsr=CkuKA0gKGQoTODQwNTgyMDMzODExMDAzODk4ORAIGAMSKQojY29tLnZpcGFzdHVkaW8ud2lsZGFuaW1hbHBob3RvZnJhbWUQARgDGAE%3D:S:ANO1ljJ6tck"));
                    startActivity(moreApps);
                }catch (ActivityNotFoundException e){
                    Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igNIChkKEzg0MDU4MjAzMzgxMTAwMzg5ODkQCBgDEikKI2NvbS52aXBhc3R1ZGlvLndpbGRhbmltYWxwaG90b2ZyYW1lEAEYAxgB:S:ANO1ljLOETI&gsr=CkuKA0gKGQoTODQwNTgyMDMzODExMDAzODk4ORAIGAMSKQojY29tLnZpcGFzdHVkaW8ud2lsZGFuaW1hbHBob3RvZnJhbWUQARgDGAE%3D:S:ANO1ljJ6tck"));
                    startActivity(moreApps);
                }

            }

        });


        cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Square is the highlighted choice when the screen first appears.
        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free size lets the crop window take any shape; the two button backgrounds swap
                // so that only the active choice is highlighted.
                cropImageView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#FF5722"));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the crop window to the ratio the view already holds, which
                // onActivityResult sets to 5:5 outside photolab mode.
                cropImageView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));

            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rotate the crop image by 90 degrees
                cropImageView.rotateImage(90);
                System.out.println("###################" + bitmap.getWidth() + " ### &&&&&&&&& " + bitmap.getHeight());
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the region inside the crop window, taken from the image as rotated by the
                // rotate button.
                Bitmap croppedBitmap = cropImageView.getCroppedImage();


                String tempString;
                File temp;
                // Same folder choice as clearTempFolder, keyed on the SDK version captured in
                // sdkVersion.
                if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                    tempString = Environment.getExternalStorageDirectory().getPath() + "/temp";
                    temp = new File(tempString);
                } else {

                    tempString = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp").getAbsolutePath();
                    temp = new File(tempString);
                }

                // Nothing is written unless the folder already exists or can be created; a null or
                // recycled crop is also skipped.
                if (temp.exists() || temp.mkdirs()) {
                    if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                        // Every crop reuses this one file name, so a new crop replaces the
                        // previous one; any old copy is deleted and recreated empty before
                        // writing.
                        File croppedFile = new File(temp.getPath() + File.separator + "temp100.jpg");
                        if (croppedFile.exists()) {
                            if (croppedFile.delete()) {
                                try {
                                    croppedFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(croppedFile);

                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (Exception ex) {
                            // On any write failure the user stays on the crop layer and no next
                            // screen is opened.
                            Toast.makeText(ChooseOption.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Registers the written file with the media store under its path and PNG
                        // type; croppedUri stays the plain file Uri, not the Uri returned by
                        // insert.
                        ContentValues values = new ContentValues(3);
                        values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        values.put(MediaStore.Images.ImageColumns.DATA, croppedFile.getAbsolutePath());
                        croppedUri = Uri.fromFile(croppedFile.getAbsoluteFile());
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                Intent editOption = null;

                // Only "neon" goes to HandCropActivity; every other mode, including "photolab",
                // goes to ImageEditActivity.
                if (mode.equals("neon")) {
                    editOption = new Intent(ChooseOption.this, HandCropActivity.class);
                } else {
                    editOption = new Intent(ChooseOption.this, ImageEditActivity.class);
                }

                // The next screen receives the Uri as a string under the key "image_Uri".
                editOption.putExtra("image_Uri", croppedUri.toString());
                startActivity(editOption);

                // Hiding the crop layer means that coming back lands on the pick screen instead of
                // the old crop.
                cropLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onDestroy() {


        // The bitmap is recycled and cleared so the pixel memory is released when the activity
        // goes away.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }


        try {
            // Removes the whole cache directory tree, the directory itself included; any failure
            // is swallowed so that teardown continues.
            deleteRecursive(getCacheDir());
        } catch (Exception ignored) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    /**
     * Returns true only when write access is already held, or on versions below M where runtime
     * grants do not exist. Otherwise it starts the system prompt and returns false at once; the
     * answer arrives later in onRequestPermissionsResult.
     */
    public final boolean requestWriteStoragePermission(int code) {
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            } else {
                isGranted = true;
            }
        } else {
            isGranted = true;
        }
        return isGranted;
    }


    /**
     * Same pattern as requestWriteStoragePermission for read access. Its request code 1 has no
     * case in onRequestPermissionsResult, so answering this prompt triggers nothing there.
     */
    public final boolean requestReadStoragePermission(int code) {
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, code);
            } else {
                isGranted = true;
            }
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 51:
                // grantResults can be empty when the request is interrupted, which counts as a
                // denial here and shows the snackbar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Environment.getExternalStorageDirectory().canWrite();
                    if (snackbar != null)
                        snackbar.dismiss();
                } else {
                    // LENGTH_INDEFINITE keeps the prompt on screen until a later grant dismisses
                    // it or the user acts on it.
                    snackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The "package:" data names this app, so the settings screen opens on
                            // its own details page where permissions can be switched on.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // Settings opens as a separate task that is left out of history and
                            // the recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });

                    // Relies on the Material library layout where the snackbar's first child is a
                    // SnackbarContentLayout holding the action button.
                    ViewGroup sbView = (ViewGroup) snackbar.getView();
                    SnackbarContentLayout contentLayout = (SnackbarContentLayout) sbView.getChildAt(0);


                    TextView actionButton = contentLayout.getActionView();
                    actionButton.setTextColor(Color.RED);

                    TextView mMsgView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    mMsgView.setTextColor(Color.WHITE);

                    snackbar.show();
                }
        }
    }

    /**
     * Depth-first delete: children are removed before their directory, and the first child that
     * fails stops the walk and returns false. A null file, or a path that is neither file nor
     * directory, returns false. For example, cache/a/b.txt is removed as b.txt, then a, then
     * cache.
     */
    public static boolean deleteRecursive(File f) {
        if (f != null) {
            if (f.isDirectory()) {
                String[] children = f.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(f, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                return f.delete();
            } else if (f.isFile()) {
                return f.delete();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera returns either a content Uri or a small "data"
     * bitmap, and the KITKAT branch of onActivityResult handles both.
     */
    public void Camera(View v) {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraintent, 1888);
    }

    /**
     * Deletes only the entries directly inside the temp folder and then the folder; when the
     * folder is empty or missing, nothing is removed. Errors are swallowed so that a pick still
     * continues.
     */
    public void clearTempFolder() {
        File path;
        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
            path = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
        } else {
            path = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp");
        }
        System.out.println("!!!!!!!!!! path delete" + path);
        if (path.isDirectory()) {
            String[] fileNames = path.list();
            System.out.println("!!!!!!!!!! path chill " + fileNames);
            try {
                if (!(fileNames.length <= 0)) {
                    for (String fileName : fileNames) {
                        File myFile = new File(path, fileName);
                        myFile.delete();
                    }
                    path.delete();
                    System.out.println("!!!!!!!!!! path after" + path);
                }
            } catch (Exception e) {

            }
        }

    }

    public void openGallery(View v) {
        // Request code 20 routes the picked image to the gallery branch of onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 20);

    }

    /**
     * Receives the local "AdLoadedNotification" broadcast; the intent must carry extras, and its
     * "adLoaded" flag is read and a message is logged.
     */
    public BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            boolean isAdLoaded = extras.getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");

        }
    };

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * connectivity manager or no network list.
     */
    public Boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networks = cm.getAllNetworkInfo();
            if (networks != null) {
                for (NetworkInfo network : networks) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        return true;

                    }
                }
            }
        }
        return false;
    }

    // Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        // The smaller of the two ratios is used, so the result touches one bound and fits inside
        // the other. Example: 4000x3000 into 1080x1800 gives ratios 0.27 and 0.6, so 0.27 makes it
        // 1080x810. Smaller images are scaled up the same way: 500x400 into the same box uses 2.16
        // and gives 1080x864. Casting to int truncates the fractions.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float finalWidth = maxWidth;
        float finalHeight = maxHeight;
        if (height != maxHeight || width != maxWidth) {
            float widthRatio = finalWidth / (float) width;
            float heightRatio = finalHeight / (float) height;
            float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
            finalHeight = (float) height * ratio;
            finalWidth = (float) width * ratio;
        }
        return Bitmap.createScaledBitmap(bm, (int) finalWidth, (int) finalHeight, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                // A returned content Uri is decoded from its stream; without one, the "data" extra
                // holds a small bitmap taken directly from the intent.
                Uri selectedImage = imageReturnedIntent.getData();
                Bitmap photo;
                if (selectedImage == null) {
                    photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                } else {
                    InputStream image_stream = null;
                    try {
                        image_stream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    photo = BitmapFactory.decodeStream(image_stream);
                    try {
                        if (image_stream != null) image_stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bitmap = photo;
                cropLayout.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // Leaves 50dp at the top for the header. Example: at density 3.0 that is 150 px,
                // so a 1080x2220 screen gives a 1080x2070 box.
                int paddingTop = (int) (50 * getResources().getDisplayMetrics().density);
                if (bitmap != null) bitmap = scaleBitmap(bitmap, width, height - paddingTop);
                // A missing picture, or a scaled image 10px or less on either side, is not shown.
                if (bitmap != null && bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {

                    // The crop view is sized to exactly the scaled bitmap, so the crop window is
                    // laid over the picture itself.
                    cropImageView.getLayoutParams().width = bitmap.getWidth();
                    cropImageView.getLayoutParams().height = bitmap.getHeight();
                    System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                    cropImageView.setImageBitmap(bitmap);
                    // Photolab locks the crop window and highlights square. Other modes set a 5:5
                    // ratio but leave it unlocked, so free size starts highlighted and tapping
                    // square later locks to 5:5.
                    if (mode.equals("photolab")) {
                        cropImageView.setFixedAspectRatio(true);
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
                    } else {
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
                    }
                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH && requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                // On newer SDKs the camera wrote its photo into the file behind picUri, which
                // startCameraCapture set or onRestoreInstanceState restored, so the result intent
                // is not read.
                Uri selectedImage = picUri;

                Bitmap photo;
                InputStream image_stream = null;
                try {
                    image_stream = getContentResolver().openInputStream(selectedImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                photo = BitmapFactory.decodeStream(image_stream);
                try {
                    if (image_stream != null) image_stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmap = photo;
                cropLayout.setVisibility(View.VISIBLE);


                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                int paddingTop = (int) (50 * getResources().getDisplayMetrics().density);
                if (bitmap != null) bitmap = scaleBitmap(bitmap, width, height - paddingTop);
                if (bitmap != null && bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {

                    cropImageView.getLayoutParams().width = bitmap.getWidth();
                    cropImageView.getLayoutParams().height = bitmap.getHeight();
                    System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                    cropImageView.setImageBitmap(bitmap);
                    if (mode.equals("photolab")) {
                        cropImageView.setFixedAspectRatio(true);
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
                    } else {
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
                    }
                }


            }

        }

        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = imageReturnedIntent.getData();

            // A null Uri, or a cancelled pick, leaves the screen unchanged.
            if (selectedImage != null) {
                try {
                    Bitmap photo;
                    InputStream image_stream = null;
                    try {
                        image_stream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A file the decoder cannot read gives a null bitmap; scaleBitmap then throws,
                    // and the catch below hides the crop layer and reports the image as
                    // incompatible.
                    photo = BitmapFactory.decodeStream(image_stream);
                    try {
                        if (image_stream != null) image_stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmap = photo;
                    cropLayout.setVisibility(View.VISIBLE);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    int paddingTop = (int) (50 * getResources().getDisplayMetrics().density);
                    bitmap = scaleBitmap(bitmap, width, height - paddingTop);
                    if (bitmap != null && bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {

                        cropImageView.getLayoutParams().width = bitmap.getWidth();
                        cropImageView.getLayoutParams().height = bitmap.getHeight();
                        System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                        cropImageView.setImageBitmap(bitmap);
                        if (mode.equals("photolab")) {
                            cropImageView.setFixedAspectRatio(true);
                            findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
                            findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
                        } else {
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                            findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
                        }
                    }
                } catch (Exception ex) {
                    cropLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChooseOption.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }




    @Override
    public void onBackPressed() {
        // The first back press closes an open crop layer; only when it is hidden does back finish
        // the activity.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else {
            this.finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores picUri in case the activity was recreated while the camera was open, so the
        // newer-SDK camera branch can still find the photo.
        picUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("picUri", picUri);
    }

    @Override
    public void onStart() {
        // Each time the screen becomes visible, the square and free-size highlights are reset to
        // the mode's default; only the colours change here, not the crop view's ratio setting.
        if (mode.equals("photolab")) {
            findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
            findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
            findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
        }


        super.onStart();
    }

    public void openApps(View v) {
        Intent openLink = null;
        // Each adButton id maps to one store link. When isNetworkConnected is false, or the id is
        // not listed, the method returns without starting anything.
        switch (v.getId()) {
            case R.id.adButton1:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.wildanimalphotoframe"));
                    break;
                }
                return;
            case R.id.adButton2:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.villagephotoframes"));
                    break;
                }
                return;
            case R.id.adButton3:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quotesapp"));
                    break;
                }
                return;
            case R.id.adButton4:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.policephotoeditor"));
                    break;
                }
                return;
            case R.id.adButton5:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.naturephotoeditor"));
                    break;
                }
                return;
            case R.id.adButton6:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.hoardingphotoframe"));
                    break;
                }
                return;
            case R.id.adButton7:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.hindiquotesapp"));
                    break;
                }
                return;
            case R.id.adButton8:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.echomirroreffect"));
                    break;
                }
                return;
            case R.id.adButton9:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photolabeditor"));
                    break;
                }
                return;
            case R.id.adButton10:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.bgremover"));
                    break;
                }
                return;
            case R.id.adButton11:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.womenphotoeditor"));
                    break;
                }
                return;
            case R.id.adButton12:
                if (isNetworkConnected().equals(true)) {
                    openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.neoneffectphotoeditor"));
                    break;
                }
                return;
            default:
                return;
        }


              startActivity(openLink);
    }


    /**
     * Does nothing when no installed app handles the capture intent.
     */
    public static void startCameraCapture(ChooseOption context) {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (pictureIntent.resolveActivity(context.getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            try {
                photoFile = context.createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {
                // no file could be created, so the camera is not started
            }
            if (photoFile != null) {
                // This authority has to match the FileProvider declared for the app, otherwise
                // getUriForFile throws.
                String providerName = "com.norberel.photolabeditor.fileprovider";
                // picUri is set before the camera starts, because onActivityResult reads the photo
                // back from this Uri and not from the result intent.
                context.picUri = FileProvider.getUriForFile(context, providerName, photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, context.picUri);
                context.startActivityForResult(pictureIntent, 1888);
            }
        }
    }

    /**
     * Creates a new empty .jpg in the app's external Pictures folder. The name is "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp, plus characters that createTempFile generates, so two calls in the
     * same second still get different files.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                externalFilesDir /* directory */
        );

        return image;
    }
}
