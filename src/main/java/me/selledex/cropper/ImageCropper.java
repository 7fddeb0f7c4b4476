/*
 * Copies are JPEG files in a "Selledex" folder of the app's cache, named by prefix plus the
 * current milliseconds. decode reads the image twice: first only its bounds, to pick a
 * power-of-two sample size, then the pixels. It ends with an exact downscale. cropImage here and
 * CropActivity both decode through it and save with write.
 */
package me.selledex.cropper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.selledex.App;
import me.selledex.util.Logger;

/**
 * Local copies of picked images: the file behind a content Uri, a copy scaled down for sending,
 * and a square cut for avatars.
 */
public class ImageCropper {
    private static final String TAG = "ImageCropper";
    private static final int MAX_SIDE = 1024;

    /**
     * The file path of a picked image, copied into the cache when the provider has no file; null
     * on failure.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already names a path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // The DATA column may be null or may name a file that does not exist. Either
                    // case falls through to copying the stream.
                    if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).exists()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            File copy = newCacheFile("selledex_picked_");
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return copy.getPath();
        } catch (Exception e) {
            Logger.trace(TAG, "getPath", e);
            return null;
        }
    }

    /**
     * A copy of the picked image, at most MAX_SIDE pixels on its longer side, for sending; "" on
     * failure.
     */
    public static String cropImage(Context context, Uri uri) {
        try {
            Bitmap bitmap = decode(context, uri, MAX_SIDE);
            File file = newCacheFile("selledex_photo_");
            write(bitmap, file);
            return file.getPath();
        } catch (Exception e) {
            Logger.trace(TAG, "cropImage", e);
            return "";
        }
    }

    /**
     * The centre square of the image, size by size pixels.
     */
    public static Bitmap cropSquare(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: for 1024x768 the side is 768, and the cut starts at x=128, y=0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    static Bitmap decode(Context context, Uri uri, int maxSide) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the next halving stays at or above maxSide. Example:
        // longer side 4000 with maxSide 1024 gives 2000 at size 2, then stops at 4 because 1000 <
        // 1024. So the size stays 2.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Sampling only halves, so the decoded image can still be up to twice maxSide. This scale
        // brings it down exactly and never enlarges. Example: 2000x1500 scales by 0.512 to
        // 1024x768.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true) : bitmap;
    }

    static void write(Bitmap bitmap, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        // Always JPEG at quality 90 whatever the source format, to match the .jpg names from
        // newCacheFile.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static File newCacheFile(String prefix) {
        File folder = new File(App.getInstance().getCacheDir(), "Selledex");
        folder.mkdirs();
        // mkdirs creates the folder on first use and does nothing if it already exists.
        return new File(folder, prefix + System.currentTimeMillis() + ".jpg");
    }
}
