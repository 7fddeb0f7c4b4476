package me.selledex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.MuteListSync;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.OrderedItem;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.GameInfo;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;
import me.selledex.view.UserClickListener;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface VIEW_TYPE {
        int GAME_INFO = 1;
    }

    private final List<ConversationItem> items = new ArrayList();
    private final ImageLoader imageLoader;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private Context context;

    public GameListAdapter(Context context, final ImageLoader imageLoader) {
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
        notifyItemRangeInserted(oldsize, itemList.size());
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


    public void setClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_clist_preview_game_mini, viewGroup, false);
        vh = new GameViewHolder(view, imageLoader, clickListener, longClickListener, null);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final BaseGameViewHolder baseViewHolder = (BaseGameViewHolder)viewHolder;
        final GameConversation conv = (GameConversation)items.get(i);

        ((GameViewHolder)baseViewHolder).bind(i, getItemCount(), conv);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return VIEW_TYPE.GAME_INFO;
    }

    public static abstract class BaseGameViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public BaseGameViewHolder(View view) {
            super(view);
            itemView = view;
        }
    }

    public static class GameViewHolder extends BaseGameViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected ImageLoader imageLoader;
        protected OnItemClickListener itemClickListener;
        protected OnItemLongClickListener itemLongClickListener;
        protected UserClickListener infoClickListener;
        protected View paddingLeft;
        protected View paddingRight;
        protected ImageView gameImage;
        protected TextView nameText;
        protected TextView labelText;
        protected ImageView muteIcon;
        protected ImageButton infoButton;

        protected OrderedItem conversation;

        public GameViewHolder(View parent, final ImageLoader imageLoader,
                                 final OnItemClickListener clickListener,
                                 final OnItemLongClickListener longClickListener,
                                 final UserClickListener infoClickListener) {
            super(parent);
            this.imageLoader = imageLoader;
            gameImage = (ImageView)parent.findViewById(R.id.image);
            nameText = (TextView)parent.findViewById(R.id.name);
            labelText = (TextView)parent.findViewById(R.id.label);
            muteIcon = (ImageView)parent.findViewById(R.id.mute_icon);
            muteIcon.setVisibility(View.GONE);
            infoButton = (ImageButton)parent.findViewById(R.id.info_icon);
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener(this);
            paddingLeft = parent.findViewById(R.id.padding_left);
            paddingRight = parent.findViewById(R.id.padding_right);

            parent.setOnClickListener(this);
            parent.setOnLongClickListener(this);
            itemClickListener = clickListener;
            itemLongClickListener = longClickListener;
            this.infoClickListener = infoClickListener;
        }

        public void bind(int position, int itemCount, final OrderedItem item) {
            paddingLeft.setVisibility(View.GONE);
            paddingRight.setVisibility(View.GONE);
            if(position == 0) {
                paddingLeft.setVisibility(View.VISIBLE);
            }
            else if(itemCount - 1 == position) {
                paddingRight.setVisibility(View.VISIBLE);
            }
            final GameConversation gameConversation = (GameConversation)item;
            // Set before the fetch, so a tap before it returns reaches this row's conversation.
            this.conversation = item;
            if(!gameConversation.isReady()) {
                infoButton.setVisibility(View.GONE);
                infoButton.setOnClickListener(null);
            }
            gameConversation.fetchGameInfo(new Interface.Callback<GameInfo>() {
                @Override
                public void onGetResult(GameInfo result) {
                    gameConversation.loadPreview();
                    // A holder bound to another row before the fetch returned is left to that row.
                    if (conversation != item) return;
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
            imageLoader.loadString(info.getCardIconUrl(), 0, gameImage);
            nameText.setText(info.getTitle());
            String label = info.getConditionLabel();
            labelText.setText(label);
            if(!TextUtils.isEmpty(label)) {
                labelText.setTextColor(Color.parseColor(info.getConditionLabelColor()));
            }
            // mute list
            MuteListSync.getInstance().isMuted(item.getIdentifier(), new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean muted) {
                    Logger.trace("GameListAdapter", "bindGameInfoData", info.getTitle(), muted);
                    if(true == muted) {
                        muteIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        muteIcon.setVisibility(View.GONE);
                    }
                }
            });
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

    public interface OnItemClickListener {
        void onItemClicked(final View v, final OrderedItem item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClicked(final View v, final OrderedItem item);
    }
}
