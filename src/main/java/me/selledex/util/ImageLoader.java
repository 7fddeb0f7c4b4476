/*
 * Wraps Glide to load images from files, string paths and resource ids into ImageViews, and to
 * turn a file into a resized JPEG copy. Each public loader fills in fixed defaults and passes them
 * to a private builder method. applyOptions and buildOptions turn the shared int arguments into
 * RequestOptions, treating zero or a negative value as "not set". Glide ties every request to the
 * lifecycle of the Fragment or Context given to the constructor. An optional LoadListener is told
 * of success or failure through a Glide RequestListener.
 */
package me.selledex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageLoader {

    /**
     * Source-only retention: the constants are plain ints, and nothing checks at runtime that a
     * caller passes one of them. UNKNOWN, or any other value, applies neither fitCenter nor
     * centerCrop.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SCALE_TYPE {
        int UNKNOWN = -1;
        int FIT_CENTER = 0;
        int CENTER_CROP = 1;
    }

    /**
     * Told only whether a load worked; neither method receives the drawable or the exception.
     */
    public interface LoadListener {
        void onResourceError();
        void onResourceReady();
    }

    public interface FileCallback {
        void onFileReady(File file);
    }

    private RequestManager requestManager;

    public ImageLoader(Fragment fragment) {
        this.requestManager = Glide.with(fragment);
    }

    public ImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    /**
     * Loads with no placeholder, no scale transform and caching on. sizeMultiplier is unboxed when
     * passed to buildOptions, so it must be non-null here.
     */
    public void loadFile(File file, final ImageView imageView, Float sizeMultiplier, int imageSize, final LoadListener listener) {
        loadFileInternal(file, imageView, 0, sizeMultiplier, imageSize, -1, true, listener, (BitmapTransformation[]) null);
    }

    private void loadFileInternal(File file, final ImageView imageView, int placeholder, Float sizeMultiplier, int imageSize, @SCALE_TYPE int scaleType, boolean cache, final LoadListener listener, BitmapTransformation... transformations) {
        RequestBuilder<Drawable> builder = requestManager
                .load(file)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) listener.onResourceError();
                        // Returning false lets Glide go on to set the image or error drawable on
                        // the target; the listener only observes.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) listener.onResourceReady();
                        return false;
                    }
                });
        // the placeholder drawable doubles as the error drawable
        RequestOptions options = buildOptions(builder, scaleType, imageSize, sizeMultiplier, placeholder, placeholder, transformations);
        // This must happen before apply on the next line, because apply copies the options into
        // the builder at that point.
        if (!cache) {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        builder.apply(options).into(imageView);
    }

    /**
     * Decodes the file into an ARGB_8888 bitmap requested at size by size pixels. It then writes
     * the bitmap out as a JPEG on a background thread and hands the new File to callback on the
     * main thread. Only the source data is disk-cached, and the memory cache is skipped.
     * SimpleTarget's failure hook is not overridden, so if decoding fails, callback is not called.
     */
    public void loadFileAsBitmap(File file, final int size, final FileCallback callback) {
        requestManager.asBitmap().load(file)
                .apply(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(size)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Logger.trace("ImageLoader", "createFileDownloadScaled", "onResourceReady");
                        new BitmapSaveTask(callback).execute(resource);
                    }
                });
    }

    /**
     * Inner task: compression and file writing run in doInBackground, off the main thread, and
     * onPostExecute delivers the result on the main thread.
     */
    class BitmapSaveTask extends AsyncTask<Bitmap, Void, File> {
        final FileCallback callback;

        public BitmapSaveTask(FileCallback callback) {
            this.callback = callback;
        }

        @Override
        protected File doInBackground(Bitmap... params) {
            return saveToFile(params);
        }

        @Override
        protected void onPostExecute(File file) {
            notifyCallback(file);
        }

        /**
         * Only params[0] is written, as a JPEG at quality 80, to the file given by
         * CommonUtil.getSharableImageFile. An IOException yields null, which notifyCallback passes
         * on unchanged, so callers must accept a null File.
         */
        protected File saveToFile(Bitmap... params) {
            try {
                File destinationFile = CommonUtil.getSharableImageFile();
                FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
                params[0].compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.close();
                return destinationFile;
            } catch (IOException e) {
                return null;
            }
        }

        protected void notifyCallback(File file) {
            callback.onFileReady(file);
        }
    };

    /**
     * These string loaders differ only in the defaults they pass to loadStringInternal. This one
     * center-crops and shows the error drawable, with no placeholder. loadStringListener sets
     * neither drawable, and loadStringRaw applies no scale transform.
     */
    public void loadString(String imgPath, final int error, ImageView imageView) {
        loadStringInternal(imgPath, imageView, SCALE_TYPE.CENTER_CROP, null, 0, 0, error, null, (BitmapTransformation[]) null);
    }

    public void loadStringListener(String imgPath, ImageView imageView, final LoadListener listener) {
        loadStringInternal(imgPath, imageView, SCALE_TYPE.CENTER_CROP, null, 0, 0, 0, listener, (BitmapTransformation[]) null);
    }

    public void loadStringRaw(String imgPath, final int error, ImageView imageView) {
        loadStringInternal(imgPath, imageView, SCALE_TYPE.UNKNOWN, null, 0, 0, error, null, (BitmapTransformation[]) null);
    }

    /**
     * defaultImage becomes the error drawable only. The placeholder stays 0, so nothing is shown
     * while loading.
     */
    public void loadStringScaled(String imgPath, final int defaultImage, ImageView imageView, Float sizeMultiplier, int imageSize, final LoadListener listener) {
        loadStringInternal(imgPath, imageView, SCALE_TYPE.UNKNOWN, sizeMultiplier, imageSize, 0, defaultImage, listener, (BitmapTransformation[]) null);
    }

    /**
     * The only string loader that sets a placeholder. The single transformation arrives as a
     * one-element varargs array, which applyOptions applies directly.
     */
    public void loadStringTransformed(String imgPath, final int placeholder, final int error, ImageView imageView, BitmapTransformation transformation) {
        loadStringInternal(imgPath, imageView, SCALE_TYPE.CENTER_CROP, null, 0, placeholder, error, null, transformation);
    }

    /**
     * With two or more transformations, applyOptions chains them in a MultiTransformation in array
     * order.
     */
    public void loadStringTransformations(String imgPath, final int error, final ImageView imageView, @SCALE_TYPE final int scaleType, final BitmapTransformation...transformations) {
        loadStringInternal(imgPath, imageView, scaleType, null, 0, 0, error, null, transformations);
    }

    private void loadStringInternal(String imgPath, final ImageView imageView, @SCALE_TYPE int scaleType, Float sizeMultiplier, final int imageSize, final int placeholder, final int error, final LoadListener listener, BitmapTransformation...transformations) {
        RequestBuilder<Drawable> builder = requestManager
                .load(imgPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) listener.onResourceError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) listener.onResourceReady();
                        return false;
                    }
                });
        // A null sizeMultiplier becomes 0f, which applyOptions reads as no multiplier.
        applyOptions(builder, scaleType, imageSize, sizeMultiplier != null ? sizeMultiplier.floatValue() : 0f, placeholder, error, transformations).into(imageView);
    }

    /**
     * Builds its options inline, with no listener, placeholder or error drawable, and caches only
     * the original source data on disk.
     */
    public void loadStringSized(String imgPath, ImageView imageView, @SCALE_TYPE int scaleType, int imageSize) {
        RequestBuilder<Drawable> builder = requestManager.load(imgPath);
        RequestOptions options = new RequestOptions();
        if(SCALE_TYPE.FIT_CENTER == scaleType) {
            options.fitCenter();
        } else if(SCALE_TYPE.CENTER_CROP == scaleType) {
            options.centerCrop();
        }
        if(0 < imageSize) {
            options.override(imageSize);
        }
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        builder.apply(options).into(imageView);
    }

    public void loadResourceId(int resourceId, ImageView imageView) {
        // A scale type of -1 means no Glide scale transform is applied, and no placeholder is set.
        loadResourceIdTransformed(resourceId, imageView, 0, -1, (BitmapTransformation[]) null);
    }

    public void loadResourceIdTransformed(int resourceId, ImageView imageView, int placeholder, @SCALE_TYPE int scaleType, BitmapTransformation...transformations) {
        loadResourceIdInternal(resourceId, imageView, placeholder, scaleType, null, transformations);
    }

    /**
     * The error drawable passed on is 0, so a failed resource load gets no error drawable from
     * Glide.
     */
    public void loadResourceIdInternal(int resourceId, ImageView imageView, int placeholder, @SCALE_TYPE int scaleType, final LoadListener listener, BitmapTransformation...transformations) {
        RequestBuilder<Drawable> builder = requestManager
                .load(resourceId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) listener.onResourceError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) listener.onResourceReady();
                        return false;
                    }
                });
        applyOptions(builder, scaleType, 0, 0.0f, placeholder, 0, transformations).into(imageView);
    }

    /**
     * Each option is set only for values above zero. Example: imageSize 200, placeholder 0, a set
     * error id and sizeMultiplier 0.5f give override(200, 200), an error drawable, no placeholder,
     * and a load at half the target size.
     */
    private static RequestBuilder applyOptions(RequestBuilder builder, @SCALE_TYPE int scaleType, int imageSize, float sizeMultiplier, int placeholder, int error, BitmapTransformation...transformations) {
        RequestOptions options = new RequestOptions();
        if(SCALE_TYPE.FIT_CENTER == scaleType) {
            options.fitCenter();
        } else if(SCALE_TYPE.CENTER_CROP == scaleType) {
            options.centerCrop();
        }
        if(0 < imageSize) {
            options.override(imageSize, imageSize);
        }
        if(0 < placeholder) {
            options.placeholder(placeholder);
        }
        if(0 < error) {
            options.error(error);
        }
        if(0.0f < sizeMultiplier) {
            options.sizeMultiplier(sizeMultiplier);
        }

        // A caller that casts null to BitmapTransformation[] passes a null array, hence the null
        // check. A single element is applied directly, while several are wrapped so that all of
        // them run in array order.
        if(null != transformations && 0 < transformations.length) {
            if(1 == transformations.length) {
                options.transform(transformations[0]);
            } else {
                options.transform(new MultiTransformation(transformations));
            }
        }

        return builder.apply(options);
    }

    /**
     * Same mapping as applyOptions, but it returns the RequestOptions without applying them, so
     * the caller can add cache settings first. override(imageSize) sets both width and height to
     * imageSize.
     */
    private static RequestOptions buildOptions(RequestBuilder builder, @SCALE_TYPE int scaleType, int imageSize, float sizeMultiplier, int placeholder, int error, BitmapTransformation...transformations) {
        RequestOptions options = new RequestOptions();
        if(SCALE_TYPE.FIT_CENTER == scaleType) {
            options.fitCenter();
        } else if(SCALE_TYPE.CENTER_CROP == scaleType) {
            options.centerCrop();
        }
        if(0 < imageSize) {
            options.override(imageSize);
        }
        if(0 < placeholder) {
            options.placeholder(placeholder);
        }
        if(0 < error) {
            options.error(error);
        }
        if(0.0f < sizeMultiplier) {
            options.sizeMultiplier(sizeMultiplier);
        }

        if(null != transformations && 0 < transformations.length) {
            if(1 == transformations.length) {
                options.transform(transformations[0]);
            } else {
                options.transform(new MultiTransformation(transformations));
            }
        }

        return options;
    }
}
