/*
 * Supplies tests with PNG files and a small content provider that Robolectric registers under
 * authority "media". onCreate makes a fresh temporary folder. insert only hands out numbered row
 * URIs and stores nothing. Bytes are read and written through openFile, which maps a URI's last
 * segment to a file in that folder. Queries return null, and every type is PNG.
 */
package com.norberel.photolabeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Test host side: picture files, and a small media store (authority "media") that keeps each
 * inserted row's bytes in a file, since Robolectric has no MediaStore provider.
 */
public class TestMedia extends ContentProvider {
    File dir;
    /**
     * The last row number handed out, starting at 0, so the first insert gives ".../1".
     */
    private int rows;

    public static TestMedia register() {
        return Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /** A PNG of the given size: left half red, right half blue. */
    public static File picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            // With width 60, width / 2 is 30, so columns 0 to 29 are red and 30 to 59 are blue; an
            // odd width puts the middle column in the blue half.
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
        }
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        try {
            dir = File.createTempFile("media", "");
            // createTempFile only reserves a unique name; deleting that file and making a folder
            // under the same name turns it into a temporary directory.
            return dir.delete() && dir.mkdirs();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(++rows));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
