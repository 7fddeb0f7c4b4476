package me.selledex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.MuteListSync;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.OrderedItem;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.util.ImageHelper;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class GameListVertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ConversationItem> items = new ArrayList();
    private final ImageLoader imageLoader;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemInfoClickListener infoClickListener;
    private Context context;

    public GameListVertAdapter(Context context, final ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void clearItems() {
        items.clear();
    }

    public void replaceItems(final String type, final List<ConversationItem> itemList) {
        while(-1 != removeById(type)) {}
        int oldsize = items.size();
        items.addAll(itemList);
        Collections.sort(items);
        notifyDataSetChanged();
    }

    private int removeById(final String type) {
        for(int i=0; items.size() > i; i++) {
            final ConversationItem item = items.get(i);
            if(type.equals(item.getType())) {
                items.remove(i);
                notifyItemRangeRemoved(i, 1);
                return i;
            }
        }
        return -1;
    }

    public ConversationItem findItemById(final String id) {
        for(final ConversationItem item : items) {
            GameConversation conv = (GameConversation)item;
            if(id.equals(conv.getGameType())) {
                return conv;
            }
        }
        return null;
    }

    public int updatePreview(String conversationId, MessagePreview preview) {
        for(int i=0; items.size() > i; i++) {
            ConversationItem item = items.get(i);
            if(conversationId.equals(item.getIdentifier())) {
                GameConversation conv = (GameConversation)item;
                conv.setPreview(preview);
                return i;
            }
        }
        return -1;
    }


    public ConversationItem getItem(int i) {
        return items.get(i);
    }

    public void moveItem(int fromPos, int toPos) {
        items.add(toPos, items.remove(fromPos));
        notifyItemMoved(fromPos, toPos);
        notifyItemChanged(fromPos);
        notifyItemChanged(toPos);
    }

    public void setClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setInfoClickListener(final OnItemInfoClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_clist_preview_game, viewGroup, false);
        vh = new VertGameViewHolder(view, imageLoader, clickListener, longClickListener, infoClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final BaseVertGameViewHolder baseViewHolder = (BaseVertGameViewHolder)viewHolder;
        final GameConversation conv = (GameConversation)items.get(i);

        ((VertGameViewHolder)baseViewHolder).bind(i, getItemCount(), conv);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return VIEW_TYPE.GAME_INFO;
    }

    public static abstract class BaseVertGameViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public BaseVertGameViewHolder(View view) {
            super(view);
            itemView = view;
        }
    }

    public static class VertGameViewHolder extends BaseVertGameViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected ImageLoader imageLoader;
        protected OnItemClickListener itemClickListener;
        protected OnItemLongClickListener itemLongClickListener;
        protected OnItemInfoClickListener infoClickListener;
        protected ImageView gameImage;
        protected ImageView muteIcon;
        protected ImageView infoButton;
        protected TextView titleText;
        protected TextView datetimeText;
        protected TextView subtitleText;
        protected TextView unreadText;

        protected OrderedItem conversation;
        protected GameInfo gameInfo;

        public VertGameViewHolder(View parent, final ImageLoader imageLoader,
                                 final OnItemClickListener clickListener,
                                 final OnItemLongClickListener longClickListener,
                                 final OnItemInfoClickListener infoClickListener) {
            super(parent);
            this.imageLoader = imageLoader;
            gameImage = (ImageView)parent.findViewById(R.id.image);
            titleText = (TextView)parent.findViewById(R.id.title);
            datetimeText = (TextView)parent.findViewById(R.id.datetime);
            subtitleText = (TextView)parent.findViewById(R.id.subtitle);
            unreadText = (TextView)parent.findViewById(R.id.unread_indicator);
            unreadText.setVisibility(View.GONE);
            muteIcon = (ImageView)parent.findViewById(R.id.mute_icon);
            muteIcon.setVisibility(View.GONE);
            infoButton = (ImageView)parent.findViewById(R.id.info_icon);
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(VertGameViewHolder.this.infoClickListener != null) {
                        VertGameViewHolder.this.infoClickListener.onItemInfoClicked(conversation, gameInfo);
                    }
                }
            });

            parent.setOnClickListener(this);
            parent.setOnLongClickListener(this);
            itemClickListener = clickListener;
            itemLongClickListener = longClickListener;
            this.infoClickListener = infoClickListener;
        }

        public void bind(int position, int itemCount, final OrderedItem item) {
            final GameConversation gameConversation = (GameConversation)item;
            gameConversation.fetchGameInfo(new Interface.Callback<GameInfo>() {
                @Override
                public void onGetResult(GameInfo result) {
                    gameConversation.loadPreview();
                    bindGameData(item, result);
                }

                @Override
                public void onGetError(int code) {
                    // do nothing.
                }
            });
        }

        private void bindGameData(final OrderedItem item, final GameInfo info) {
            GameConversation conv = (GameConversation)item;
            ImageHelper.loadCircleImage(imageLoader, info.getCardIconUrl(), R.drawable.rsz_local_profilepic_chatgame, gameImage);
            titleText.setText(info.getTitle());
            // preview
            MessagePreview preview = conv.getPreview();
            if(preview != null && preview.isValid()) {
                Logger.trace("GameListVertAdapter", "bindData", preview.toJson());
                int unreadCount = preview.getUnreadCount();
                if(unreadCount > 0) {
                    unreadText.setVisibility(View.VISIBLE);
                    unreadText.setText(unreadCount > 99? "99+": String.valueOf(unreadCount));
                }
                else {
                    unreadText.setVisibility(View.GONE);
                }
                datetimeText.setVisibility(View.VISIBLE);
                datetimeText.setText(preview.getDateTime());
                subtitleText.setText(preview.getMessagePreview());
                subtitleText.setTextColor(subtitleText.getResources().getColor(R.color.text_secondary_light)); // reset from label color
            }
            else {
                unreadText.setVisibility(View.GONE);
                datetimeText.setVisibility(View.GONE);
                // set label text, if there is no message preview
                String label = info.getConditionLabel();
                subtitleText.setText(label);
                if(!TextUtils.isEmpty(label)) {
                    subtitleText.setTextColor(Color.parseColor(info.getConditionLabelColor()));
                }
            }
            // mute list
            MuteListSync.getInstance().isMuted(item.getIdentifier(), new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean muted) {
                    if(true == muted) {
                        muteIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        muteIcon.setVisibility(View.GONE);
                    }
                }
            });
            infoButton.setTag(info.getType());
            this.conversation = item;
            this.gameInfo = info;
        }

        @Override
        public void onClick(final View view) {
            if(itemClickListener != null) {
                itemClickListener.onItemClicked(view, conversation);
            }
        }

        @Override
        public boolean onLongClick(final View view) {
            if(itemLongClickListener != null) {
                itemLongClickListener.onItemLongClicked(view, conversation);
            }
            return true;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VIEW_TYPE {
        int GAME_INFO = 1;
    }

    public interface OnItemClickListener {
        void onItemClicked(final View v, final OrderedItem item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClicked(final View v, final OrderedItem item);
    }

    public interface OnItemInfoClickListener {
        void onItemInfoClicked(final OrderedItem item, GameInfo gameInfo);
    }
}
