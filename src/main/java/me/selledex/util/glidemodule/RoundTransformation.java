/*
 * A Glide bitmap transformation that redraws an image with rounded corners when a positive radius
 * is set. It can also square off one top corner to give a chat-bubble shape. The constructor fixes
 * the radius. enableMessageRect must be called before Glide runs transform for the bubble shape to
 * take effect.
 */
package me.selledex.util.glidemodule;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundTransformation extends BitmapTransformation {
    /**
     * Chooses which top corner is squared: the right one when true, the left one when false. It
     * matters only after enableMessageRect.
     */
    private boolean mIsMe = false;
    private boolean mMessageRect = false;
    private float mCornerRadius = 0.0f;

    private static final String TAG = "RoundTransformation";
    private String mTag = TAG;

    /**
     * A null tag keeps the class default for mTag.
     */
    public RoundTransformation(float radius, String tag) {
        mCornerRadius = radius;
        if(null != tag) {
            mTag = tag;
        }
    }

    /**
     * There is no way to switch the bubble shape off again, because mMessageRect is only ever set
     * to true.
     */
    public void enableMessageRect(boolean isMe) {
        mMessageRect = true;
        mIsMe = isMe;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    /**
     * The output always has the source's own size, whatever outWidth and outHeight ask for.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap roundBmp;

        // A radius of zero or less skips drawing and returns the source bitmap itself.
        if(0 < mCornerRadius) {
            // A pooled bitmap of the same size is reused when one is available, and a new one is
            // created otherwise.
            Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if(null == bitmap)
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            // The shader fills shapes with the source pixels at their own positions. Since the
            // target has the same size, CLAMP never has to extend edges.
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setShader(shader);

            Canvas canvas = new Canvas(bitmap);
            RectF rc = new RectF(0.0f, 0.0f, w, h);

            canvas.drawRoundRect(rc, mCornerRadius, mCornerRadius, paint);

            // Redrawing the top quarter as a plain rectangle covers the rounding on that corner.
            // For w=200 and h=100 with isMe, the rectangle is (100,0,200,50). w/2 is integer
            // division, so w=201 still gives 100.
            if(mMessageRect) {
                RectF rcm;
                if(mIsMe)
                    rcm = new RectF(w/2, 0, w, h/2);
                else
                    rcm = new RectF(0, 0, w/2, h/2);

                canvas.drawRect(rcm, paint);
            }

            roundBmp = BitmapResource.obtain(bitmap, pool).get();
        } else
        {
            roundBmp = toTransform;
        }

        return roundBmp;
    }
}
