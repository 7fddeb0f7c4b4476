/*
 * Backs a RecyclerView list of profile fields that can be edited in place. Each row is a
 * ProfileAttribute subclass that supplies a key and whether it is required. setItems replaces the
 * list; getItemViewType maps EmptyAttribute rows to type -1 and all others to 0;
 * createAttributeViewHolder then builds an EmptyViewHolder or an EditableViewHolder from that
 * type, each on the same row layout. bindAttribute sets the hint, title, text colour, length
 * filter and show/hide icon for each kind of attribute. While a row is in edit mode, its text
 * watcher writes each typed value straight into the bound attribute. Row and icon taps go to the
 * listeners the adapter held when that holder was created.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.ImageLoader;
import me.selledex.util.KeyboardHelper;

public class ProfileAttributeAdapter extends RecyclerView.Adapter {

    /**
     * Row for the status text; bindAttribute treats it as the about-me row, with its own edit hint
     * and the secondary text colour.
     */
    public static class StatusAttribute extends ProfileAttribute {

        public StatusAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "status";
        }
    }

    /**
     * Placeholder row with an empty key and no title or value; getItemViewType maps it to view
     * type -1, so it gets an EmptyViewHolder.
     */
    public static class EmptyAttribute extends ProfileAttribute {

        @Override
        public String getKey() {
            return "";
        }
    }

    /**
     * Holder for placeholder rows; it gets no icon listener, so bindAttribute never sets up the
     * show/hide icon for it.
     */
    public static class EmptyViewHolder extends AttributeViewHolder {

        public EmptyViewHolder(Context context, View itemView, ItemClickListener clickListener) {
            super(context, itemView, clickListener, null);
        }
    }

    public static class EditableViewHolder extends AttributeViewHolder {

        public EditableViewHolder(Context context, View itemView, ItemClickListener clickListener, IconClickListener iconClickListener) {
            super(context, itemView, clickListener, iconClickListener);
            // Editable rows reveal the info view, which EmptyViewHolder leaves untouched.
            infoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Model for one profile row: a title, a nullable value, a shown flag read by the visibility
     * icon and a change count read by the display-name hint. isRequired is true unless a subclass
     * overrides it, and only attributes that are not required get the show/hide icon.
     */
    public static abstract class ProfileAttribute {
        public abstract String getKey();

        public boolean isRequired() {
            return true;
        }

        public ProfileAttribute() {
        }

        public ProfileAttribute(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            // A null value reads as an empty string, so bindAttribute never passes null to the
            // EditText.
            return (null == value ? "" : value);
        }

        public boolean isValueEmpty() {
            return (null == value) || value.isEmpty();
        }

        /**
         * Returns this so calls can be chained while building the list, e.g.
         * attr.setShown(true).setChangeCount(2).
         */
        public final ProfileAttribute setShown(boolean shown) {
            this.shown = shown;
            return this;
        }

        public final boolean isShown() {
            return shown;
        }

        public final ProfileAttribute setChangeCount(int changeCount) {
            this.changeCount = changeCount;
            return this;
        }

        public final int getChangeCount() {
            return changeCount;
        }

        /**
         * A zero or negative count counts as no change count, so no hint is shown and the normal
         * colour rule applies.
         */
        public final boolean hasChangeCount() {
            return changeCount > 0;
        }

        private boolean shown;
        private String title;
        private String value;
        private int changeCount;
    }
    public static class DisplayNameAttribute extends ProfileAttribute {

        public DisplayNameAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "displayName";
        }

        /**
         * Maps the remaining change count to a hint string. A count of 3 or 2 gets its own string;
         * every other value, including 1, 0 and anything above 3, falls back to the one-change
         * string.
         */
        public int getNameChangeHint() {
            if (3 == getChangeCount()) {
                return R.string.user_attribute_name_3_change_available;
            } else if (2 == getChangeCount()) {
                return R.string.user_attribute_name_2_change_available;
            } else {
                return R.string.user_attribute_name_1_change_available;
            }
        }
    }

    public static class FacebookAttribute extends ProfileAttribute {

        public FacebookAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "facebook";
        }
    }

    public static class GenderAttribute extends ProfileAttribute {

        public GenderAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "gender";
        }
    }

    public static class BirthdayAttribute extends ProfileAttribute {

        /**
         * Asks the identity whether its birthday field is hidden, using the same key that getKey
         * returns.
         */
        public static boolean isBirthdayHidden(UserIdentity userIdentity) {
            return userIdentity.isHidden("birthday");
        }

        public BirthdayAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "birthday";
        }

        /**
         * Optional, so bindAttribute shows the show/hide icon for this row.
         */
        @Override
        public boolean isRequired() {
            return false;
        }
    }

    public static class SchoolAttribute extends ProfileAttribute {

        /**
         * Same check as for birthday, using the school key.
         */
        public static boolean isSchoolHidden(UserIdentity userIdentity) {
            return userIdentity.isHidden("school");
        }

        public SchoolAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "school";
        }

        @Override
        public boolean isRequired() {
            return false;
        }
    }

    /**
     * Has no title/value constructor; bindAttribute hides the whole row unless isVisible returns
     * true.
     */
    public static class SubjectAttribute extends ProfileAttribute {
        @Override
        public String getKey() {
            return "subject";
        }

        @Override
        public boolean isRequired() {
            return false;
        }

        private boolean visible;

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * Stated as required, so the row gets no show/hide icon; bindAttribute always draws its value
     * in the secondary colour.
     */
    public static class ReferralAttribute extends ProfileAttribute {

        public ReferralAttribute(String title, String value) {
            super(title, value);
        }

        @Override
        public String getKey() {
            return "referral";
        }

        @Override
        public boolean isRequired() {
            return true;
        }
    }

    /**
     * Called on a row tap, and also when the row's EditText gains focus, with the holder and its
     * bound attribute.
     */
    public interface ItemClickListener {
        void onItemClicked(final RecyclerView.ViewHolder viewHolder, final ProfileAttribute profileAttribute);
    }

    /**
     * Called when the show/hide icon of a row that is not required is tapped.
     */
    public interface IconClickListener {
        void onItemClicked(final RecyclerView.ViewHolder viewHolder, final ProfileAttribute profileAttribute);
    }

    public ProfileAttributeAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Holders receive this listener when they are created, so only holders created after this call
     * see it.
     */
    public void setIconClickListener(IconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttributeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createAttributeViewHolder, so the cast to AttributeViewHolder
        // holds.
        bindAttributeViewHolder((AttributeViewHolder) holder, position);
    }

    public AttributeViewHolder createAttributeViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one row layout; attachToRoot is false because the RecyclerView
        // adds the row itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_profile_attribute, parent, false);

        // -1 is the type that getItemViewType returns for EmptyAttribute.
        if (-1 == viewType) {
            return new EmptyViewHolder(context, itemView, clickListener);
        } else {
            return new EditableViewHolder(context, itemView, clickListener, iconClickListener);
        }
    }

    public void bindAttributeViewHolder(AttributeViewHolder holder, int position) {
        holder.bindAttribute(items.get(position));
    }

    /**
     * Looks up the row's views once, starts in read-only mode and routes row taps to onClick.
     */
    public static abstract class AttributeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AttributeViewHolder(Context context, View itemView, ItemClickListener clickListener, IconClickListener iconClickListener) {
            super(itemView);
            this.context = context;
            enableEditView = itemView.findViewById(R.id.enable_edit);
            infoView = itemView.findViewById(R.id.text_info);
            topText = (TextView) itemView.findViewById(R.id.text_top);
            topSecondaryText = (TextView) itemView.findViewById(R.id.text_top_secondary);
            bottomEdit = (EditText) itemView.findViewById(R.id.text_bottom);
            // With no background and no click handling of its own, the EditText reads as plain
            // text until setEditable(true).
            bottomEdit.setBackground(null);
            bottomEdit.setClickable(false);
            // Must come after the lookups above, since it touches bottomEdit, enableEditView,
            // topSecondaryText and context; the read-only branch never reads attribute, so it runs
            // with none bound.
            setEditable(false);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
            this.clickListener = clickListener;
            this.iconClickListener = iconClickListener;
        }

        /**
         * Switches inline editing. Turning it on enables the EditText, attaches the focus listener
         * and text watcher, opens the soft keyboard and hides the enable-edit view. For a display
         * name with a positive change count it also shows the matching hint. Turning it off
         * reverses each of these steps and hides the hint.
         */
        public void setEditable(boolean editable) {
            if (editable) {
                bottomEdit.setEnabled(true);
                bottomEdit.setCursorVisible(true);
                // Focus loss later calls setEditable(false), so leaving the field ends edit mode.
                bottomEdit.setOnFocusChangeListener(focusListener);
                // From here on, each keystroke updates the bound attribute's value.
                bottomEdit.addTextChangedListener(textWatcher);
                KeyboardHelper.setSoftInputVisible(bottomEdit.getContext(), bottomEdit, true);
                setTextColorRes(R.color.text_secondary_light_focused);
                enableEditView.setVisibility(View.GONE);
                if (attribute instanceof DisplayNameAttribute) {
                    if (((DisplayNameAttribute) attribute).hasChangeCount()) {
                        topSecondaryText.setVisibility(View.VISIBLE);
                        topSecondaryText.setText(((DisplayNameAttribute) attribute).getNameChangeHint());
                    }
                }
            } else {
                bottomEdit.setEnabled(false);
                bottomEdit.setCursorVisible(false);
                bottomEdit.setOnFocusChangeListener(null);
                bottomEdit.removeTextChangedListener(textWatcher);
                setTextColorRes(R.color.text_secondary_light);
                KeyboardHelper.setSoftInputVisible(bottomEdit.getContext(), bottomEdit, false);
                enableEditView.setVisibility(View.VISIBLE);
                topSecondaryText.setVisibility(View.GONE);
            }
        }

        private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(v, hasFocus);
            }
        };

        private TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes the text to the bound attribute only when the change belongs to this
                // row's own EditText buffer.
                if (bottomEdit.getEditableText() == editable) {
                    String value = editable.toString();
                    attribute.setValue(value);
                }
            }
        };

        /**
         * Gaining focus reports the row to the click listener just like a tap; losing focus leaves
         * edit mode.
         */
        private void onFocusChanged(View view, boolean focused) {
            if (true == focused) {
                if (null != clickListener) {
                    clickListener.onItemClicked(AttributeViewHolder.this, attribute);
                }
            } else {
                setEditable(false);
            }
        }

        @Override
        public void onClick(View v) {
            // The icon reaches this handler only when bindAttribute registered it, and that
            // happens only when iconClickListener is non-null.
            if (R.id.icon == v.getId()) {
                iconClickListener.onItemClicked(AttributeViewHolder.this, attribute);
            } else if (null != clickListener) {
                clickListener.onItemClicked(AttributeViewHolder.this, attribute);
            }
        }

        /**
         * Rebinds a possibly recycled holder. The row is shown and given the default hint first,
         * then the hint is overridden per kind. A SubjectAttribute that is not visible hides the
         * row and returns before any text is bound.
         */
        public final void bindAttribute(ProfileAttribute attribute) {
            this.attribute = attribute;
            itemView.setVisibility(View.VISIBLE);
            bottomEdit.setHint(R.string.user_attribute_set);
            final boolean isAboutMe = attribute instanceof StatusAttribute;
            if (isAboutMe) {
                bottomEdit.setHint(R.string.user_attribute_about_me_edit_hint);
            } else {
                if (attribute instanceof SchoolAttribute) {
                    bottomEdit.setHint(R.string.user_attribute_edit_school_hint);
                } else {
                    if (attribute instanceof SubjectAttribute) {
                        if (!((SubjectAttribute) attribute).isVisible()) {
                            itemView.setVisibility(View.GONE);
                            return;
                        } else {
                            itemView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Title, filter, colour, text and icon are bound only while the title view is visible.
            if (topText.getVisibility() == View.VISIBLE) {
                topText.setText(attribute.getTitle());
                final boolean isDisplayName = attribute instanceof DisplayNameAttribute;
                if (isDisplayName) {
                    // Display names are capped at 15 characters; every other row gets an empty
                    // filter array, so a recycled holder drops the cap.
                    bottomEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                } else {
                    bottomEdit.setFilters(new InputFilter[] {});
                }

                // Secondary colour for a display name with a change count, the status row, an
                // empty subject and referral; all other rows get the primary colour.
                setTextColorRes(((isDisplayName && ((DisplayNameAttribute) attribute).hasChangeCount()) || isAboutMe || ((attribute instanceof SubjectAttribute) && attribute.isValueEmpty())
                        || (attribute instanceof ReferralAttribute)) ? R.color.text_secondary_light : R.color.text_primary_light2);
                // attribute has already been replaced at the top, so a watcher still attached from
                // edit mode writes this text into the new attribute, not the old one.
                bottomEdit.setText(attribute.getValue());
                if (null != iconClickListener) {
                    // Rows that are not required get the icon, whose image reflects isShown;
                    // required rows hide it.
                    if (!attribute.isRequired()) {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setOnClickListener(this);
                        if (attribute.isShown()) {
                            iconView.setImageResource(R.drawable.icon_profile_show);
                        } else {
                            iconView.setImageResource(R.drawable.icon_profile_unshow);
                        }
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Resolves the colour resource through the holder's context before applying it.
         */
        public void setTextColorRes(int colorRes) {
            bottomEdit.setTextColor(context.getResources().getColor(colorRes));
        }

        protected View enableEditView;
        protected TextView topText;
        protected TextView topSecondaryText;
        protected EditText bottomEdit;
        protected View infoView;
        protected ImageView iconView;
        protected Context context;
        /**
         * The last bound row model; the watcher and both listeners act on it.
         */
        protected ProfileAttribute attribute;
        private ItemClickListener clickListener;
        private  IconClickListener iconClickListener;
    }

    public ProfileAttribute getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach it. The attribute objects stay shared, so values typed into rows appear in the
     * caller's objects.
     */
    public void setItems(List<ProfileAttribute> attributes) {
        items.clear();
        items.addAll(attributes);
        notifyDataSetChanged();
    }

    /**
     * -1 marks placeholder rows; createAttributeViewHolder uses it to choose EmptyViewHolder.
     */
    public int getItemViewType (int position) {
        if (getItem(position) instanceof EmptyAttribute) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private IconClickListener iconClickListener;
    private ItemClickListener clickListener;
    /**
     * Adapter-owned list filled by setItems; final, so getItem and binding always read the same
     * instance.
     */
    private final List<ProfileAttribute> items = new ArrayList<>();
    private Context context;
    private ImageLoader imageLoader;
}
