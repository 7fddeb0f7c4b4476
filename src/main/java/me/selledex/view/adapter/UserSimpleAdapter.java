/*
 * Shows a list of conversation users, one row each with a name and a picture. Each item must be a
 * PersonalConversation. The holder asks it for the other user's identity and fills in the name
 * only if the answer still matches the item bound to that holder. The first row shows a header
 * padding, and every row tap goes to one listener with the more view, whose tag holds the row's
 * position.
 */
package me.selledex.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.ImageHelper;
import me.selledex.util.ImageLoader;

public class UserSimpleAdapter extends RecyclerView.Adapter<UserSimpleAdapter.UserViewHolder> {
    private final List<ConversationItem> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private View.OnClickListener itemClickListener;

    public UserSimpleAdapter(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setItems(List<ConversationItem> items) {
        // A null list is ignored and the current rows stay. Otherwise the contents are copied and
        // all rows are rebound.
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public UserSimpleAdapter setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_user_simple, parent, false);
        // Holders keep the listener that was current at creation, so a listener set later reaches
        // only holders created afterward.
        return new UserViewHolder(view, imageLoader, itemClickListener);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        // The cast requires every item to be a PersonalConversation.
        holder.bind(position, (PersonalConversation) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (items.size() <= position) return;

        items.remove(position);
        // With five items and position 1, four items remain and rows 1 to 3 are refreshed.
        notifyItemRemoved(position);
        // Refreshes the rows that move up, so their position tags follow. When the first item is
        // removed, this also lets the new first row show the header padding.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        private View headerPadding;
        private TextView nameView;
        private ImageView pictureView;
        private View moreView;
        private WeakReference<ImageLoader> imageLoaderRef;
        private View.OnClickListener clickListener;

        private PersonalConversation userItem;

        public UserViewHolder(View itemView, ImageLoader loader, View.OnClickListener listener) {
            super(itemView);

            headerPadding = itemView.findViewById(R.id.header_padding);
            nameView = (TextView) itemView.findViewById(R.id.name);

            pictureView = (ImageView) itemView.findViewById(R.id.picture);
            moreView = itemView.findViewById(R.id.more);

            // The listener is read at tap time, so assigning it after this handler is set still
            // works. It receives moreView rather than the row, so the listener can read the
            // position tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onClick(moreView);
                    }
                }
            });

            itemView.setClickable(true);

            imageLoaderRef = new WeakReference<>(loader);
            clickListener = listener;
        }

        public void bind(int position, PersonalConversation user) {
            // Hidden first, so a recycled row that was first loses the padding; only position 0
            // shows it.
            headerPadding.setVisibility(View.GONE);

            if (position == 0) {
                headerPadding.setVisibility(View.VISIBLE);
            }

            // set tag for later use
            moreView.setTag(position);

            userItem = user;
            // Cleared first, so a slow or failed lookup does not leave an earlier user's name.
            nameView.setText("");
            userItem.fetchIdentity(identityCallback);
        }

        /**
         * One callback per holder, reused across binds. It reads userItem when the answer arrives,
         * so it checks against whichever item is bound at that moment.
         */
        private Interface.Callback<UserIdentity> identityCallback = new Interface.Callback() {
            @Override
            public void onGetResult(Object result) {
                bindIdentity((UserIdentity) result);
            }

            @Override
            public void onGetError(int resultCode) {}

            public void bindIdentity(UserIdentity identity) {

                // Is this holder still valid?
                if (userItem.getOtherUserId().equals(identity.getIdentityID())) {

                    nameView.setText(identity.getDisplayName());

                    // set profile picture
                    ImageLoader loader = imageLoaderRef.get();
                    if (null != loader) {
                        ImageHelper.loadCircleImage(loader, "", R.drawable.local_profilepic_user, pictureView);
                    }
                }
            }
        };
    }
}
