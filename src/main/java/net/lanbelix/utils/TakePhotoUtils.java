package net.lanbelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes pictures from the camera or the gallery and scales them down for preview and upload. The
 * name of the current picture is kept in the default shared preferences under PREF_IMAGE_NAME:
 * the camera file's path, or the display name of a picked gallery picture; callers read it with
 * AppUtils.getSharedPrefString.
 */
public class TakePhotoUtils {

    public static final String PREF_IMAGE_NAME = "pref_image_name";
    /**
     * Longest side, in pixels, of a scaled photo.
     */
    private static final int MAX_PHOTO_SIZE = 1024;
    /**
     * Bytes per pixel of an ARGB_8888 bitmap.
     */
    private static final int BYTES_PER_PIXEL = 4;

    private static TakePhotoUtils instance;

    private final Context context;

    private TakePhotoUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TakePhotoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TakePhotoUtils(context);
        }
        return instance;
    }

    /**
     * Starts the camera, which writes the photo to a new file; the result comes back to the
     * activity's onActivityResult with requestCode.
     */
    public void launchCamera(Activity activity, int requestCode) {
        File photoFile = createPhotoFile();
        savePhotoName(photoFile.getAbsolutePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lets the user pick a picture; its Uri comes back as the data of the result Intent.
     */
    public void launchGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the last camera photo scaled down, or returns null when there is none or it cannot
     * be decoded. May throw OutOfMemoryError.
     */
    public Bitmap savePhotoAndGetThumbnail() {
        String path = AppUtils.getSharedPrefString(context, PREF_IMAGE_NAME);
        if (path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getSampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return savePhotoAndGetThumbnail(bitmap);
    }

    /**
     * The bitmap scaled so that its longest side is at most MAX_PHOTO_SIZE; a smaller bitmap is
     * returned as it is, and null gives null.
     */
    public Bitmap savePhotoAndGetThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_PHOTO_SIZE) {
            return bitmap;
        }
        float scale = (float) MAX_PHOTO_SIZE / longest;
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Decodes the picked picture scaled down and keeps its name as the current picture's name.
     * Returns null on any failure.
     */
    public Bitmap scalePhoto(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeStream(uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = getSampleSize(bounds.outWidth, bounds.outHeight);
            Bitmap scaled = savePhotoAndGetThumbnail(decodeStream(uri, options));
            if (scaled != null) {
                savePhotoName(getDisplayName(uri));
            }
            return scaled;
        } catch (Exception e) {
            L.e(e);
        } catch (OutOfMemoryError e) {
            System.gc();
            L.e(e);
        }
        return null;
    }

    /**
     * True when the heap has room to decode and scale one photo.
     */
    public boolean checkMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long available = runtime.maxMemory() - used;
        long needed = 2L * MAX_PHOTO_SIZE * MAX_PHOTO_SIZE * BYTES_PER_PIXEL;
        return available > needed;
    }

    private File createPhotoFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    private void savePhotoName(String name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_IMAGE_NAME, name)
                .apply();
    }

    /**
     * The largest power of two that keeps the longest side at least MAX_PHOTO_SIZE; the rest is
     * done by exact scaling.
     */
    private int getSampleSize(int width, int height) {
        int sampleSize = 1;
        int longest = Math.max(width, height);
        while (longest / (sampleSize * 2) >= MAX_PHOTO_SIZE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    private String getDisplayName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            L.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "" : name;
    }
}
