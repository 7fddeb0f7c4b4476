/*
 * A row model that holds two click listeners and passes them to the rate-us view holder. It always
 * has type 0.
 */
package me.selledex.view;

import android.view.View;

import me.selledex.view.adapter.SettingAdapter;

public class ClickableItem extends BaseItem {

    protected View.OnClickListener primaryClick;
    protected View.OnClickListener secondaryClick;

    /**
     * Either listener may still be null here. Subclasses are expected to assign them before
     * binding.
     */
    public final void bindClicks(SettingAdapter.RateUsViewHolder vh) {
        vh.setPositiveClickListener(primaryClick);
        vh.setNegativeClickListener(secondaryClick);
    }

    protected ClickableItem() {
        super(0);
    }
}
