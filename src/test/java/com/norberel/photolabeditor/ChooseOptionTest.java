/*
 * Exercises the picture-picking screen. Each test opens it in a mode given by the data extra and
 * answers its gallery or camera request with a generated picture. It then checks the crop overlay,
 * the saved crop file and which editor starts next. Separate tests cover a refused permission, the
 * back key, an undecodable file, the store links and the scaling helper. Storage permissions are
 * granted before every test, so only the refusal test reaches the denied path, by calling
 * onRequestPermissionsResult directly.
 */
package com.norberel.photolabeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {
    /**
     * Shared application context used for intents, permissions, the package manager and display
     * metrics.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        TestMedia.register();
        // Granted up front, so the tests reach the picker without first answering a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Starts ChooseOption with the given mode as its data extra and runs it through create, start
     * and resume. It then drains the main looper so that work posted during setup has run before
     * the test reads any views.
     */
    private ChooseOption open(String mode) {
        Intent intent = new Intent(app, ChooseOption.class).putExtra("data", mode);
        ChooseOption activity = Robolectric.buildActivity(ChooseOption.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps gallery and answers the pick with a picture of the given size. */
    private void pick(ChooseOption activity, int width, int height) throws Exception {
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery click must go out as ACTION_PICK with request code 20; the reply below is
        // routed back through onActivityResult with that request.
        assertEquals(20, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestMedia.picture(width, height))));
    }

    /**
     * Taps done and returns the decoded crop. The next intent must name the expected editor and
     * carry the crop's file path, ending in temp100.jpg, as its image_Uri string, and the overlay
     * must be hidden again.
     */
    private Bitmap doneAndReadCrop(ChooseOption activity, Class<?> editor) {
        activity.findViewById(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        Uri uri = Uri.parse(next.getStringExtra("image_Uri"));
        assertTrue(uri.getPath().endsWith("/temp100.jpg"));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Test
    public void galleryPictureIsCroppedSquareAndOpensThePhotoLabEditor() throws Exception {
        ChooseOption activity = open("photolab");
        assertEquals(View.GONE, activity.cardView.getVisibility());
        pick(activity, 400, 200);
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        // The 400x200 picture is scaled to the screen width keeping its 2:1 shape; for example, a
        // 480-wide screen gives 480x240, and the photolab crop is then a 240x240 square.
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, activity.bitmap.getWidth());
        assertEquals(screenWidth / 2, activity.bitmap.getHeight());

        Bitmap crop = doneAndReadCrop(activity, ImageEditActivity.class);
        assertEquals(screenWidth / 2, crop.getWidth());
        assertEquals(screenWidth / 2, crop.getHeight());
    }

    @Test
    public void neonModeCropsFreelyWithRotationAndOpensTheCutOut() throws Exception {
        ChooseOption activity = open("neon");
        pick(activity, 400, 200);
        int w = activity.bitmap.getWidth(), h = activity.bitmap.getHeight();
        // The square aspect limits the crop to the picture's height h.
        activity.findViewById(R.id.square).performClick();
        assertEquals(h, activity.cropImageView.getCroppedImage().getWidth());
        // Back in free size the crop covers the whole picture, and one rotate turns it a quarter
        // turn, so the saved crop is h wide and w tall.
        activity.findViewById(R.id.free_size).performClick();
        activity.findViewById(R.id.rotate).performClick();
        Bitmap crop = doneAndReadCrop(activity, HandCropActivity.class);
        assertEquals(h, crop.getWidth());
        assertEquals(w, crop.getHeight());
    }

    @Test
    public void cameraWritesToAFileProviderUriAndItsPictureShows() throws Exception {
        // Registers a fake camera activity so that the capture intent resolves and the click
        // starts it for a result.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ChooseOption activity = open("photolab");
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1888, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output extra must be the activity's own picUri, issued under the app's FileProvider
        // authority.
        assertEquals(activity.picUri, output);
        assertEquals("com.norberel.photolabeditor.fileprovider", output.getAuthority());

        // The first result comes back before any file exists at that uri, so nothing is decoded
        // and bitmap stays null.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNull(activity.bitmap);

        // Puts a 300x300 picture in the app's external pictures folder under the uri's last path
        // segment; the second result then reads this file.
        File photo = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.copy(TestMedia.picture(300, 300).toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        assertNotNull(activity.cropImageView.getCroppedImage());
    }

    @Test
    public void refusedStorageShowsSnackbarWhoseEnableOpensTheAppSettings() {
        ChooseOption activity = open("photolab");
        // Answers the storage request, code 51, with a denial, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.snackbar.isShownOrQueued());
        // The snackbar's action button must open this package's details page in the system
        // settings.
        activity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.norberel.photolabeditor", settings.getData().toString());
    }

    @Test
    public void backClosesTheCropOverlayBeforeLeaving() throws Exception {
        ChooseOption activity = open("photolab");
        pick(activity, 200, 200);
        // While the overlay is up, the first back only hides it; the activity finishes on the
        // second back.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadablePictureShowsNoOverlay() throws Exception {
        ChooseOption activity = open("photolab");
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // createTempFile makes an empty file, which cannot be decoded, so a toast appears and the
        // overlay never shows.
        File notAPicture = File.createTempFile("broken", ".png");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertEquals("Incompatible image", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinksOpenStorePagesOnlyWhileOnline() {
        ChooseOption activity = open("photolab");
        activity.findViewById(R.id.adButton3).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // While a network is connected, the button opens the store page as a VIEW intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quotesapp", store.getData().toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Once every known network is marked disconnected, the same click starts nothing.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.findViewById(R.id.adButton3).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scaleBitmapFitsInsideTheBoxKeepingTheRatio() {
        ChooseOption activity = open("photolab");
        // The smaller of the two ratios wins: 400x200 into 100x100 scales by min(0.25, 0.5),
        // giving 100x50; 100x400 into 300x200 scales by min(3, 0.5), giving 50x200.
        Bitmap wide = activity.scaleBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = activity.scaleBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 300, 200);
        assertEquals(50, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }
}
