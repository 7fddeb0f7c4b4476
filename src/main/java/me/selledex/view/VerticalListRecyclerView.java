/*
 * A RecyclerView with a vertical linear layout set in its constructors.
 */
package me.selledex.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import me.selledex.view.recyclerview.BaseLinearRecyclerView;

public class VerticalListRecyclerView extends BaseLinearRecyclerView {
    /**
     * Delegating to the three-argument constructor already sets the layout manager, so this
     * initLayout call replaces it with an equal one.
     */
    public VerticalListRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initLayout();
    }

    public VerticalListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }

    private void initLayout() {
        // The one-argument LinearLayoutManager lays items out vertically, not reversed.
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }
}
