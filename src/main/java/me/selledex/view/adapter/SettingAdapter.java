/*
 * Shows a settings list built from BaseItem objects in a RecyclerView. getItemViewType turns each
 * item's class into a TYPE_ constant. onCreateViewHolder inflates a matching layout and holder
 * subclass for that constant. onBindViewHolder picks a bind method from the holder's class, and
 * that method casts the item at the position back to the class that produced the type. Rows that
 * take taps report to one optional OnItemClickListener, and toggle and region rows read the value
 * they show from SharedPrefs at bind time. The item list is held by reference and may be null
 * until setItems is called.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.selledex.R;
import me.selledex.util.SharedPrefs;
import me.selledex.view.BadgeItem;
import me.selledex.view.BaseItem;
import me.selledex.view.ClickableItem;
import me.selledex.view.CountItem;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.FooterItem;
import me.selledex.view.HeaderItem;
import me.selledex.view.LabeledItem;
import me.selledex.view.PlaceholderItem;
import me.selledex.view.cell.firebasemessage.EmojiTextHandler;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    /**
     * View-type IDs returned by getItemViewType and read by onCreateViewHolder; TYPE_HEADER is the
     * fallback for any item that no more specific check matches.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ICON = 1;
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_CLICKABLE = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_VALUE = 5;
    private static final int TYPE_SIMPLE = 6;

    /**
     * Used for string lookups and for SharedPrefs reads while binding.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; it may be null, which getItemCount reports as zero rows.
     */
    private List<BaseItem> items;
    /**
     * May stay null; every click handler set in this class checks it before calling.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(BaseItem item, int position);
    }

    /**
     * Starts with no items, so the list shows nothing until setItems is called.
     */
    public SettingAdapter(Context context) {
        this(context, null);
    }

    public SettingAdapter(Context context, List<BaseItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Replaces the list and rebinds all rows, which also refreshes the positions captured by the
     * click handlers.
     */
    public void setItems(List<BaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Linear search for the first item whose getType equals typeRes, returning its index or -1.
     * For items with types A, B, B, asking for B returns 1. Needs items to be non-null, since it
     * iterates the list directly.
     */
    public int findPosition(int typeRes) {
        int position = 0;

        for (BaseItem item : items) {
            if (typeRes == item.getType()) {
                return position;
            }
            position++;
        }

        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int getItemViewType(int position) {
        BaseItem item = items.get(position);

        // The first matching check wins, so if one item class extends another, the order of this
        // chain decides which type it gets.
        if (item instanceof ClickableItem) {
            return TYPE_CLICKABLE;
        } else if (item instanceof BadgeItem) {
            return TYPE_COUNT;
        } else if (item instanceof CountItem) {
            return TYPE_ICON;
        } else if (item instanceof PlaceholderItem) {
            return TYPE_SIMPLE;
        } else if (item instanceof FooterItem) {
            return TYPE_FOOTER;
        } else if (item instanceof LabeledItem) {
            return TYPE_VALUE;
        }

        // Any other item gets the header type and is later cast to HeaderItem, so every item that
        // reaches this line must be a HeaderItem.
        return TYPE_HEADER;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own holder class even where the layout is shared, because
        // onBindViewHolder dispatches on the holder class. TYPE_COUNT, TYPE_ICON, TYPE_FOOTER and
        // TYPE_VALUE share one layout.
        if (TYPE_CLICKABLE == viewType) {
            View view = inflater.inflate(R.layout.row_item_setting_rate_us, parent, false);
            return new RateUsViewHolder(view);
        } else if (TYPE_COUNT == viewType) {
            View view = inflater.inflate(R.layout.row_item_setting_sub, parent, false);
            return new ToggleViewHolder(view);
        } else if (TYPE_ICON == viewType) {
            View view = inflater.inflate(R.layout.row_item_setting_sub, parent, false);
            return new IconViewHolder(view);
        } else if (TYPE_FOOTER == viewType) {
            View view = inflater.inflate(R.layout.row_item_setting_sub, parent, false);
            return new RegionViewHolder(view);
        } else if (TYPE_VALUE == viewType) {
            View view = inflater.inflate(R.layout.row_item_setting_sub, parent, false);
            return new ValueViewHolder(view);
        } else if (TYPE_SIMPLE == viewType) {
            View view = inflater.inflate(R.layout.row_item_setting_sub_simple, parent, false);
            return new SimpleViewHolder(view);
        }

        View view = inflater.inflate(R.layout.row_item_setting_group, parent, false);
        // Passing true makes the base holder look up its title and icon views; the header binding
        // uses the title.
        return new SettingViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, final int position) {
        // None of the holder subclasses extends another, so each check matches exactly one type.
        // Only a plain SettingViewHolder, created for TYPE_HEADER, reaches the final branch.
        if (holder instanceof RateUsViewHolder) {
            bindRateUs((RateUsViewHolder) holder, position);
        } else if (holder instanceof ToggleViewHolder) {
            bindToggle((ToggleViewHolder) holder, position);
        } else if (holder instanceof IconViewHolder) {
            bindIcon((IconViewHolder) holder, position);
        } else if (holder instanceof SimpleViewHolder) {
            bindSimple((SimpleViewHolder) holder, position);
        } else if (holder instanceof RegionViewHolder) {
            bindRegion((RegionViewHolder) holder, position);
        } else if (holder instanceof ValueViewHolder) {
            bindValue((ValueViewHolder) holder, position);
        } else {
            HeaderItem item = (HeaderItem) items.get(position);
            // The header's getType is used as a string resource ID, and the text is shown in upper
            // case.
            holder.titleText.setText(context.getString(item.getType()).toUpperCase());
        }
    }

    private void bindRateUs(RateUsViewHolder holder, int position) {
        ClickableItem item = (ClickableItem) items.get(position);

        // The item attaches its own button listeners to the holder; OnItemClickListener is not
        // used for this row.
        item.bindClicks(holder);
    }

    private void bindToggle(ToggleViewHolder holder, final int position) {
        final BadgeItem item = (BadgeItem) items.get(position);

        // set label and text
        String name = item.getText();
        // A null or empty text falls back to getType, which setText(int) treats as a string
        // resource ID.
        if (TextUtils.isEmpty(name)) {
            holder.titleText.setText(item.getType());
        } else {
            holder.titleText.setText(name);
        }

        // set toggled text
        boolean notify = false;
        // Here getCount holds a preference key resource ID that selects which SharedPrefs flag is
        // read. Any other value leaves notify false, so the row shows off.
        if (R.string.pref_setting_noti_sound == item.getCount()) {
            notify = SharedPrefs.isNotiSound(context);
        } else if (R.string.pref_setting_noti_vibrate == item.getCount()) {
            notify = SharedPrefs.isNotiVibrate(context);
        } else if (R.string.pref_setting_noti_popup == item.getCount()) {
            notify = SharedPrefs.isNotiPopup(context);
        }

        holder.toggleText.setText(notify
                ? context.getResources().getString(R.string.setting_option_on)
                : context.getResources().getString(R.string.setting_option_off));

        // The listener receives the item together with the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                if (null != listener) listener.onClick(item, position);
            }
        });
    }

    private void bindRegion(RegionViewHolder holder, final int position) {
        final FooterItem item = (FooterItem) items.get(position);

        // set label and text
        String name = item.getText();
        if (TextUtils.isEmpty(name)) {
            holder.titleText.setText(item.getType());
        } else {
            holder.titleText.setText(name);
        }

        // Only the stored value "asia" shows the Asia label. Any other value, including null,
        // shows the AU label.
        if ("asia".equals(SharedPrefs.getRegionSelectable(context))) {
            holder.valueText.setText(context.getResources().getText(R.string.setting_region_asia));
        } else {
            holder.valueText.setText(context.getResources().getText(R.string.setting_region_au));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                if (null != listener) listener.onClick(item, position);
            }
        });
    }

    private void bindValue(ValueViewHolder holder, final int position) {
        // Nothing here sets a click listener, so this row never reaches OnItemClickListener.
        final LabeledItem item = (LabeledItem) items.get(position);

        // set label and text
        String name = item.getText();
        if (TextUtils.isEmpty(name)) {
            holder.titleText.setText(item.getType());
        } else {
            holder.titleText.setText(name);
        }

        holder.valueText.setText(item.getLabel());
    }

    private void bindIcon(IconViewHolder holder, final int position) {
        final CountItem item = (CountItem) items.get(position);

        // set label and text
        String name = item.getText();
        if (TextUtils.isEmpty(name)) {
            holder.titleText.setText(item.getType());
        } else {
            holder.titleText.setText(name);
        }

        // set icon resource
        int icon = item.getCount();
        // An icon of 0 clears the icon, so a recycled holder does not keep the previous icon.
        if (0 != icon) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(icon);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                if (null != listener) listener.onClick(item, position);
            }
        });
    }

    private void bindSimple(SimpleViewHolder holder, final int position) {
        final PlaceholderItem item = (PlaceholderItem) items.get(position);

        // set label and text
        String name = item.getText();
        if (TextUtils.isEmpty(name)) {
            holder.titleText.setText(item.getType());
        } else {
            holder.titleText.setText(name);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                if (null != listener) listener.onClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    /**
     * Base holder for every row type; the normal flag decides whether the title and icon views are
     * looked up.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {

        EmojiTextViewExt titleText;
        ImageView iconView;

        public SettingViewHolder(View itemView, boolean normal) {
            super(itemView);

            // With normal false, as for the rate-us row, titleText and iconView stay null, so
            // binding code must not touch them for that holder.
            if (normal) {
                titleText = (EmojiTextViewExt) itemView.findViewById(R.id.setting_name);
                // The title starts with a placeholder, sized through EmojiTextHandler, until the
                // row is bound.
                titleText.setTextWithEmojiSize("...", EmojiTextHandler.calibratedConversationTextSizeRes("...", true));
                iconView = (ImageView) itemView.findViewById(R.id.setting_icon);
            }
        }
    }

    /**
     * Holds the two buttons of the rate-us row, found by id at creation.
     */
    public static class RateUsViewHolder extends SettingViewHolder {
        View positiveButton;
        View negativeButton;

        public RateUsViewHolder(View itemView) {
            super(itemView, false);

            positiveButton = itemView.findViewById(R.id.btn_pos);
            negativeButton = itemView.findViewById(R.id.btn_neg);
        }

        /**
         * Both setters return the holder so that calls can be chained.
         */
        public RateUsViewHolder setPositiveClickListener(View.OnClickListener listener) {
            positiveButton.setOnClickListener(listener);
            return this;
        }

        public RateUsViewHolder setNegativeClickListener(View.OnClickListener listener) {
            negativeButton.setOnClickListener(listener);
            return this;
        }
    }

    static class IconViewHolder extends SettingViewHolder {

        ImageView arrowView;

        public IconViewHolder(View itemView) {
            super(itemView, true);

            arrowView = (ImageView) itemView.findViewById(R.id.setting_more_arrow);
        }
    }

    static class SimpleViewHolder extends SettingViewHolder {

        public SimpleViewHolder(View itemView) {
            super(itemView, true);
        }
    }

    static class ToggleViewHolder extends SettingViewHolder {

        TextView toggleText;

        public ToggleViewHolder(View itemView) {
            super(itemView, true);

            // The toggle, region and value holders all use the same setting_on_off view, made
            // visible at creation, to show their right-hand text.
            toggleText = (TextView) itemView.findViewById(R.id.setting_on_off);
            toggleText.setVisibility(View.VISIBLE);
        }
    }

    static class RegionViewHolder extends SettingViewHolder {

        TextView valueText;

        public RegionViewHolder(View itemView) {
            super(itemView, true);

            valueText = (TextView) itemView.findViewById(R.id.setting_on_off);
            valueText.setVisibility(View.VISIBLE);
        }
    }

    static class ValueViewHolder extends SettingViewHolder {

        TextView valueText;

        public ValueViewHolder(View itemView) {
            super(itemView, true);

            valueText = (TextView) itemView.findViewById(R.id.setting_on_off);
            valueText.setVisibility(View.VISIBLE);
        }
    }
}
