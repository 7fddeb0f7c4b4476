package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import me.selledex.cropper.ImageCropper;

/**
 * Stand-in for the esafirm image picker (not served by a registry): it picks one image through the
 * system's image picker intent, started from the fragment's activity, and gives back the file of
 * the picked image (a copy in the cache when the provider has no file), found as the app's
 * ImageCropper finds it. Folder mode, titles and logging only matter to the real picker's own
 * screens.
 */
public class ImagePicker {
    public static final int RC_IMAGE_PICKER = 553;

    private static Context appContext;

    private final Fragment fragment;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        appContext = fragment.getContext().getApplicationContext();
        return new ImagePicker(fragment);
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker enableLog(boolean log) {
        return this;
    }

    /**
     * Unlike the esafirm picker, which opens its own screen, this stub starts the system's
     * GET_CONTENT picker.
     */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.getActivity().startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        String path = ImageCropper.getPath(appContext, data.getData());
        return path == null ? null : new Image(path);
    }
}
