package me.selledex.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small image chores shared by the adapters, fragments and CommonUtil.
 */
public class ImageHelper {

    /**
     * Loads the url cropped to a circle; errorResId 0 means no error image.
     */
    public static void loadCircleImage(ImageLoader loader, String url, int errorResId, ImageView view) {
        // Uses Glide's CircleCrop transformation.
        loader.loadStringTransformed(url, 0, errorResId, view, new CircleCrop());
    }

    /**
     * Writes the bitmap to dest as JPEG 80 and returns dest, or null on an IOException. With
     * recycle set, the bitmap is recycled afterwards.
     */
    public static File storeImage(Bitmap bitmap, File dest, boolean recycle) {
        try {
            FileOutputStream out = new FileOutputStream(dest);
            // JPEG quality 80 on Android's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return dest;
        } catch (IOException e) {
            Logger.debug("ImageHelper", "storeImage", e);
            return null;
        } finally {
            // Runs on success and on failure alike. With recycle set, the caller must not touch
            // the bitmap afterwards, even when null is returned.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
