package me.selledex.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.MuteListSync;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.OrderedItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.model.ConversationFactory;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageHelper;
import me.selledex.util.ImageLoader;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.UserClickListener;

public class FirebaseFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface VIEW_TYPE {
        int USER_INFO = 0;
        int ROO_INFO = 1;
    }

    private final List<ConversationItem> items = new ArrayList();
    private final ImageLoader imageLoader;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private UserClickListener userClickListener;

    public FirebaseFriendListAdapter(final ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void clearItems() {
        items.clear();
    }

    public void setItems(final List<ConversationItem>... itemLists) {
        items.clear();
        if (itemLists != null) {
            for (final List<ConversationItem> list : itemLists) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public FirebaseFriendListAdapter setClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public FirebaseFriendListAdapter setLongClickListener(final OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public FirebaseFriendListAdapter setUserClickListener(final UserClickListener clickListener) {
        userClickListener = clickListener;
        return this;
    }

    @Override
    public int getItemViewType(int pos) {
        final ConversationItem item = items.get(pos);
        final String type = item.getType();
        return (ConversationFactory.isMyRoo(type)) ? VIEW_TYPE.ROO_INFO : VIEW_TYPE.USER_INFO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        RecyclerView.ViewHolder vh;
        if (VIEW_TYPE.ROO_INFO == viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(FriendViewHolder.getLayoutRes(), viewGroup, false);
            vh = new MyRooViewHolder(view, imageLoader, clickListener, userClickListener);
        }
        else {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(FriendViewHolder.getLayoutRes(), viewGroup, false);
            vh = new FriendViewHolder(view, imageLoader, clickListener, userClickListener, longClickListener);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder)viewHolder;
        final ConversationItem item = items.get(i);
        baseViewHolder.bind(i, items.size(), item);
    }

    public ConversationItem getItem(final int i) {
        return items.get(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int updatePreview(String conversationId, MessagePreview preview) {
        for(int i=0; items.size() > i; i++) {
            ConversationItem item = items.get(i);
            if(conversationId.equals(item.getIdentifier())) {
                PersonalConversation conv = (PersonalConversation)item;
                conv.setPreview(preview);
                return i;
            }
        }
        return -1;
    }

    public List<Integer> findPositionsByIdentity(String userId, boolean clearCache) {
        if(userId != null && !userId.isEmpty()) {
            List posList = new ArrayList();
            for(int i=0; items.size() > i; i++) {
                ConversationItem item = items.get(i);
                PersonalConversation pc = (PersonalConversation)item;
                UserIdentity identity = pc.getIdentity();
                if(identity != null && userId.equals(identity.getIdentityID())) {
                    if(clearCache) {
                        pc.reset();
                    }
                    posList.add(i);
                }
            }
            return posList;
        }
        return new ArrayList();
    }

    public void moveItem(int fromPos, int toPos) {
        items.add(toPos, items.remove(fromPos));
        notifyItemMoved(fromPos, toPos);
        notifyItemChanged(toPos);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public BaseViewHolder(View view) {
            super(view);
            itemView = view;
        }

        public final View getItemView() {
            return itemView;
        }

        public abstract void bind(final int position, final int itemCount, final OrderedItem item);
        public int getDefaultAvatarRes() {
            return R.drawable.rsz_local_profilepic_user;
        }
    }

    public static class FriendViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected WeakReference<ImageLoader> imageLoaderRef;
        private PersonalConversation friendItem;
        protected UserClickListener userClickListener;
        protected OnItemClickListener itemClickListener;
        protected OnItemLongClickListener itemLongClickListener;
        protected View headerPadding;
        protected ImageView collapsedPicture;
        protected ImageView statusIcon;
        protected TextView nameText;
        protected EmojiTextViewExt lastMessageText;
        protected TextView unreadCountText;
        protected TextView timeText;
        protected View rowDivider;

        private Interface.Callback<UserIdentity> identityCallback = new Interface.Callback<UserIdentity>() {
            public void onGetResult(UserIdentity identity) {
                if(friendItem.getOtherUserId().equals(identity.getIdentityID())) {
                    bindFriendInfo(identity, friendItem);
                }
            }

            public void onGetError(int code) {
                // nothing to do
            }
        };

        public FriendViewHolder(View parent, final ImageLoader imageLoader,
                                OnItemClickListener clickListener,
                                UserClickListener userClickListener,
                                OnItemLongClickListener longClickListener) {
            super(parent);
            imageLoaderRef = new WeakReference(imageLoader);
            collapsedPicture = (ImageView)parent.findViewById(R.id.collapsed_picture);
            collapsedPicture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(friendItem == null || friendItem.getIdentity() == null) {
                        return;
                    }
                    if(FriendViewHolder.this.userClickListener != null) {
                        FriendViewHolder.this.userClickListener.onUserClicked(friendItem, friendItem.getIdentity());
                    }
                }
            });
            nameText = (TextView)parent.findViewById(R.id.collapsed_name);
            statusIcon = (ImageView)parent.findViewById(R.id.status_icon);
            statusIcon.setImageResource(R.drawable.icon_mute);
            lastMessageText = (EmojiTextViewExt)parent.findViewById(R.id.collapsed_lastmessage);
            unreadCountText = (TextView)parent.findViewById(R.id.collapsed_unread_count);
            timeText = (TextView)parent.findViewById(R.id.collapsed_time);
            parent.setOnClickListener(this);
            parent.setOnLongClickListener(this);
            itemClickListener = clickListener;
            itemLongClickListener = longClickListener;
            this.userClickListener = userClickListener;
            headerPadding = parent.findViewById(R.id.header_padding);
            rowDivider = parent.findViewById(R.id.row_divider);
        }

        protected void setHeaderVisible(boolean isVisible) {
            if(isVisible) {
                headerPadding.setVisibility(View.VISIBLE);
            }
            else {
                headerPadding.setVisibility(View.GONE);
            }
        }

        protected void setInfoText(String text) {
            if(text == null || text.isEmpty()) {
                rowDivider.setVisibility(View.GONE);
            }
            else {
                rowDivider.setVisibility(View.VISIBLE);
                EmojiTextViewExt infoText = (EmojiTextViewExt)rowDivider.findViewById(R.id.text_info_center);
                infoText.setText(text);
            }
        }

        @Override
        public void bind(int position, int itemCount, OrderedItem item) {
            getItemView().setTag(position);
            setHeaderVisible(false);
            setInfoText(null);

            friendItem = (PersonalConversation)item;
            // Bound first without the identity, so a slow or failed lookup leaves no earlier row's
            // name or preview.
            bindFriendInfo(null, friendItem);
            friendItem.fetchIdentity(identityCallback);
        }

        private void bindFriendInfo(UserIdentity identity, OrderedItem item) {
            PersonalConversation conversationItem = (PersonalConversation) item;
            if(conversationItem != null) {
                conversationItem.loadPreview();
            }

            String avatarUrl = (identity != null)? identity.getAvatarImageUrl() : null;
            final ImageLoader imageLoader = imageLoaderRef.get();
            if(imageLoader != null) {
                ImageHelper.loadCircleImage(imageLoader, avatarUrl, this.getDefaultAvatarRes(), collapsedPicture);
            }

            String nickName = (identity != null) ? identity.getDisplayName() : "";
            nameText.setText(nickName);

            MessagePreview preview = (conversationItem != null)? conversationItem.getPreview() : null;
            if(null != preview) {
                if(preview.getIsTapToChat()) {
                    lastMessageText.setText(R.string.user_action_tap_to_start_chat);
                    lastMessageText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.GONE);
                    unreadCountText.setVisibility(View.GONE);
                }
                else {
                    lastMessageText.setText(preview.getMessagePreview());
                    lastMessageText.setVisibility(View.VISIBLE);
                    timeText.setText(preview.getDateTime());
                    timeText.setVisibility(View.VISIBLE);

                    int unreadCount = preview.getUnreadCount();
                    if(unreadCount <= 0) {
                        unreadCountText.setVisibility(View.GONE);
                    }
                    else {
                        unreadCountText.setVisibility(View.VISIBLE);
                        if(100 <= unreadCount) {
                            unreadCountText.setText(R.string.bcard_unread_more_than_100);
                        }else {
                            unreadCountText.setText(String.valueOf(unreadCount));
                        }
                    }
                }
            }
            else {
                lastMessageText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                unreadCountText.setVisibility(View.GONE);
            }

            if(item != null) {
                MuteListSync.getInstance().isMuted(item.getIdentifier(), new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean muted) {
                        if(true == muted) {
                            statusIcon.setVisibility(View.VISIBLE);
                        }
                        else {
                            statusIcon.setVisibility(View.GONE);
                        }
                    }
                });
            }
            else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(final View view) {
            if(friendItem == null) return;

            if(itemClickListener != null) {
                itemClickListener.onItemClicked(view, friendItem);
            }
        }

        @Override
        public boolean onLongClick(final View view) {
            if(friendItem == null) return false;

            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClicked(view, friendItem);
                return true;
            }
            return false;
        }

        public static int getLayoutRes() {
            return R.layout.row_item_conversationlist_preview_friend;
        }
    }

    public static class MyRooViewHolder extends FriendViewHolder {

        public MyRooViewHolder(View parent, final ImageLoader imageLoader,
                               OnItemClickListener clickListener,
                               UserClickListener userClickListener) {
            super(parent, imageLoader, clickListener, userClickListener, null);
        }

        @Override
        public void bind(int position, int itemCount, OrderedItem item) {
            super.bind(position, itemCount, item);

            setHeaderVisible(true);
            String ellipsis = CommonUtil.codePointToString(0x1F64B);
            setInfoText(String.format("%s%s%s", ellipsis, ellipsis, ellipsis));
        }

        @Override
        public int getDefaultAvatarRes() {
            return R.drawable.rsz_local_profilepic_myroo;
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(final View v, final OrderedItem item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClicked(final View v, final OrderedItem item);
    }
}
