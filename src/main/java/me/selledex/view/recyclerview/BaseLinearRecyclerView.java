/*
 * Base for RecyclerViews driven by a LinearLayoutManager, giving subclasses the first and last
 * visible item positions without casting the layout manager themselves.
 */
package me.selledex.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base class for {@link RecyclerView} that is using {@link android.support.v7.widget.LinearLayoutManager} as {@link LayoutManager}
 */
public abstract class BaseLinearRecyclerView extends RecyclerView {

    public BaseLinearRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both getters cast the layout manager, so they throw unless a LinearLayoutManager is set, and
     * they return RecyclerView.NO_POSITION (-1) when no item is visible.
     */
    public final int getFirstVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    public final int getLastVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }
}
