/*
 * A Glide bitmap transformation that can scale an image and rotate it in one matrix pass. Each
 * setter returns this, so calls can be chained. Both settings default to 0, and a setting of 0
 * skips that step.
 */
package me.selledex.util.glidemodule;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class ScaleAndRotateTransformation extends BitmapTransformation {
    private float mDimension = 0;
    private float mRotateBy = 0;

    private static final String TAG = "ScaleAndRotateTransformation";
    private String mTag = TAG;

    public ScaleAndRotateTransformation(String tag) {
        if(null != tag) {
            mTag = tag;
        }
    }

    /**
     * Sets the target size for the shorter side, in pixels.
     */
    public ScaleAndRotateTransformation dimension(float dim) {
        mDimension = dim;
        return this;
    }

    /**
     * Sets the rotation in degrees, applied after scaling.
     */
    public ScaleAndRotateTransformation rotateBy(float angle) {
        mRotateBy = angle;
        return this;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap scaleRotateBmp = toTransform;

        Matrix m = new Matrix();

        // Picking the larger ratio scales the image so its shorter side reaches the target size.
        // For a 400x200 bitmap and a size of 100, the ratios are 0.25 and 0.5, so the scale is 0.5
        // and the result is 200x100.
        if(0 < mDimension) {
            float x = Math.max(mDimension / w, mDimension / h);
            m.postScale(x, x);
        }

        // Only angles greater than zero are applied. A negative angle is ignored.
        if(0 < mRotateBy) {
            m.postRotate(mRotateBy);
        }

        // The whole source is used, with filtering on for smoother scaling. The new bitmap's size
        // comes from the matrix-mapped bounds of the source.
        scaleRotateBmp = Bitmap.createBitmap(scaleRotateBmp, 0, 0, w, h, m, true);

        return scaleRotateBmp;
    }
}
