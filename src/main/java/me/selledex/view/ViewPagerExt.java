/*
 * A ViewPager whose swiping can be switched off and whose page-change animation time can be set.
 * It also ignores saved state. Disabling swipes makes both touch hooks return false. The duration
 * is set by replacing the pager's internal Scroller through reflection with one that always uses a
 * fixed time.
 */
package me.selledex.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerExt extends ViewPager {
    private boolean swipeEnabled = true;

    public ViewPagerExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) return;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When swiping is disabled, touches are not consumed here or intercepted from children, so
        // child views still get them.
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    /**
     * This works by reflection on the private ViewPager field mScroller. If the field cannot be
     * found or set, the error is printed and the default scroller stays in place.
     */
    public void setScrollDuration(int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Scroller s = new SlowScroller(getContext(), duration);
            scrollerField.set(this, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * duration is in milliseconds and applies to every scroll, including programmatic page
     * changes.
     */
    private static class SlowScroller extends Scroller {

        private int duration = 1;
        public SlowScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Always use the configured duration instead of the requested one
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
