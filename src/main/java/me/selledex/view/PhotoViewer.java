/*
 * A zoomable image view used to show photos. fitToScreen switches its display type so the whole
 * image fits inside the view.
 */
package me.selledex.view;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PhotoViewer extends ImageViewTouch {

    private static final String TAG = "PhotoViewer";

    public PhotoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes only the display type. Any later zoom or pan by the user still works.
     */
    public void fitToScreen() {
        setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }
}
