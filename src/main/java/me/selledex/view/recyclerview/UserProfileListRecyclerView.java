/*
 * A RecyclerView that installs its own LinearLayoutManager and turns off nested scrolling, leaving
 * scroll handling to an enclosing scrolling parent.
 */
package me.selledex.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class UserProfileListRecyclerView extends RecyclerView {

    public UserProfileListRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setupLayout();
    }

    public UserProfileListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    private void setupLayout() {
        // LinearLayoutManager lays items out vertically by default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setNestedScrollingEnabled(false);
    }

}
