/*
 * A horizontal RecyclerView that can report when scrolling comes to rest at either end. A private
 * scroll listener records the direction of the last scroll. When the scroll goes idle, it looks up
 * the first or last adapter position and calls an inner callback. That callback can smooth-scroll
 * to the boundary item and then forwards to the client's BoundaryListener. Boundary reporting
 * starts only after enableBoundaryCallback, and setting a null adapter removes the listener.
 */
package me.selledex.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import me.selledex.view.recyclerview.BaseLinearRecyclerView;

public class HorizontalListRecyclerView extends BaseLinearRecyclerView {
    public interface BoundaryListener {
        void onBoundary(int index, View view);
    }

    private static class BoundaryScrollListener extends OnScrollListener {
        private BoundaryListener listener;
        /**
         * The value is 0 until the first scroll, 1 after a rightward scroll, and -1 otherwise. It
         * is not reset when scrolling stops.
         */
        private int direction = 0;

        public BoundaryScrollListener(BoundaryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                if(0 == direction) return;

                View view;
                int pos = 0;
                // After a rightward scroll, the last adapter position is reported. With an empty
                // adapter, pos is -1.
                if(1 == direction) {
                    pos = recyclerView.getAdapter().getItemCount() - 1;
                    // findViewByPosition returns null when that position is not laid out, and the
                    // listener then receives a null view.
                    view = recyclerView.getLayoutManager().findViewByPosition(pos);
                    if(null != listener)
                        listener.onBoundary(pos, view);
                } else {
                    // Any other direction reports position 0.
                    view = recyclerView.getLayoutManager().findViewByPosition(pos);
                    if(null != listener)
                        listener.onBoundary(pos, view);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A dx of zero also counts as leftward.
            if(0 < dx)
                direction = 1;
            else
                direction = -1;
        }
    }

    private BoundaryScrollListener scrollListener;
    private boolean scrollOnBoundary;
    private BoundaryListener boundaryListener;

    /**
     * The three-argument constructor already sets the layout manager. Calling initLayout again
     * replaces it with an equal one.
     */
    public HorizontalListRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initLayout();
    }

    public HorizontalListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both actions require the boundary item to be laid out, that is, to have a non-null view.
        scrollListener = new BoundaryScrollListener(new BoundaryListener() {
            private int lastPosition = -1;

            @Override
            public void onBoundary(int index, View view) {

                if(scrollOnBoundary && null != view) {
                    // Smooth scrolling brings the boundary item fully into view after a fling
                    // stops part way into it.
                    smoothScrollToPosition(index);
                }

                if(null != boundaryListener && null != view) {
                    lastPosition = index;

                    boundaryListener.onBoundary(index, view);
                }
            }
        });
        initLayout();
    }

    private void initLayout() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The same listener instance is added on every call. Call this again after setting a null
     * adapter, since that removes the listener.
     */
    public void enableBoundaryCallback(boolean scroll, BoundaryListener listener) {
        scrollOnBoundary = scroll;
        boundaryListener = listener;

        addOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if(null == adapter)
            removeOnScrollListener(scrollListener);
    }
}
