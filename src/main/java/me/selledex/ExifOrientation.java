/*
 * Reads an image file's EXIF orientation tag and reduces it to a small integer code. It also
 * checks that a file is present, readable and non-empty. Both static methods use the same checks.
 * getExifRotation throws IllegalArgumentException when a check fails, while isUsableImageFile
 * returns false, so calling the latter first avoids the exception.
 */
package me.selledex;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import me.selledex.util.Logger;

public class ExifOrientation {
    private static final String logTag = "d";

    public static int getExifRotation(File image) {
        if (null == image) {
            throw new IllegalArgumentException("Null image file");
        } else if (false == image.exists()) {
            throw new IllegalArgumentException("Image file does not exist");
        } else if (false == image.canRead()) {
            throw new IllegalArgumentException("Cannot read image file");
        } else if (image.length() <= 0) {
            throw new IllegalArgumentException("Image file is empty");
        }

        // The result stays 0 for NORMAL, UNDEFINED, FLIP_HORIZONTAL, any unlisted value, or when
        // ExifInterface throws IOException, which is only logged.
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(image.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Orientations share codes in pairs: TRANSVERSE or ROTATE_270 gives 1, ROTATE_180 or
            // FLIP_VERTICAL gives 2, and TRANSPOSE or ROTATE_90 gives 3.
            switch (orientation) {
                case ExifInterface.ORIENTATION_TRANSVERSE:
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 1;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                    rotation = 2;
                    break;
                }
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 3;
                    break;
                }
            }
        } catch (IOException e) {
            Logger.debug(logTag, "Get image attribute error", e);
        }
        return rotation;
    }

    public static boolean isUsableImageFile(File image) {
        // File.length() returns 0 for a file that does not exist, so the length test already
        // rejects a missing file before exists() runs.
        if (null == image) return false;
        else if (image.length() <= 0) return false;
        else if (false == image.exists()) return false;
        else if (false == image.canRead()) return false;
        return true;
    }
}
