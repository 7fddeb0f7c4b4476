package me.selledex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. The requests go through the activity, so the results (codes 1025 and 1026)
 * arrive at its onRequestPermissionsResult.
 */
public class PermissionHelper {

    public static final int REQUEST_CAMERA = 1025;
    public static final int REQUEST_READ_EXTERNAL = 1026;

    /**
     * True if reading external storage is granted; otherwise it is requested with code 1026.
     */
    public static boolean validateReadExternalPermission(Activity activity) {
        return validate(activity, REQUEST_READ_EXTERNAL, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True if the camera and writing external storage are granted; otherwise they are requested
     * with code 1025.
     */
    public static boolean validateCameraPermission(Activity activity) {
        return validate(activity, REQUEST_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True if at least expectedCount results came back and all of them are granted.
     */
    public static boolean validateResult(int requestCode, String[] permissions, int[] grantResults, int expectedCount) {
        // A cancelled request delivers empty arrays, which fail here for any expectedCount above
        // 0. With expectedCount 2 and one result, the answer is false.
        if (grantResults == null || grantResults.length < expectedCount) {
            return false;
        }
        // With expectedCount 0 an empty array passes as granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean validate(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole set is requested, including any already granted, so the results line
                // up with the full list. The first missing permission ends the check.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
