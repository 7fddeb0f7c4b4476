/*
 * A frame layout that draws its children and then erases circles over given rectangles, so the
 * content beneath shows through. Rectangles are added with addCutout. Each one is cleared in
 * dispatchDraw as a circle centred on the rectangle, with a radius of half its longer side.
 */
package me.selledex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;

public class TutorialOverlayView extends FrameLayout {

    private Paint overlayPaint;
    private List<Rect> cutouts = new ArrayList<>();
    private int statusBarHeight;

    public TutorialOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initOverlay();

        if(isInEditMode()) return;
    }

    /**
     * CLEAR mode makes drawing with this paint erase pixels instead of painting them. The platform
     * status bar height is used when the system resource exists, with the app's own dimension as
     * the fallback.
     */
    private void initOverlay() {
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(id > 0)
            statusBarHeight = getResources().getDimensionPixelSize(id);
        else
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * The Rect is stored by reference, in this view's coordinates. Nothing calls invalidate here,
     * so a new cutout shows on the next draw.
     */
    public TutorialOverlayView addCutout(Rect cutout) {
        cutouts.add(cutout);
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into an offscreen layer makes the cleared circles transparent within this view's
        // output, instead of erasing pixels already on the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        for(Rect cutout : cutouts) {
            float radius;

            // The division is done on ints before conversion, so a 101x60 rectangle gives a radius
            // of 50, not 50.5.
            radius = Math.max(cutout.width(), cutout.height()) / 2;

            float cx;
            float cy;

            cx = cutout.exactCenterX();
            cy = cutout.exactCenterY();

            // Below KitKat, the centre is shifted up by the status bar height.
            if(Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT)
                cy -= statusBarHeight;

            canvas.drawCircle(cx, cy, radius, overlayPaint);
        }
        canvas.restoreToCount(layer);
    }
}
