package me.selledex.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.listener.MessageUpdateListener;
import me.selledex.realm.sync.LastSeenSyncHandler;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;
import me.selledex.view.cell.firebasemessage.IMessageCell;
import me.selledex.view.cell.firebasemessage.ViewHolder;

/**
 * Firebase conversation list: the newest page of messages from the start message on, read live
 * from the database and bound by the same cells as the Realm adapters. Older pages widen the
 * query.
 */
public class MessageAdapter extends FirebaseMessageAdapter<MessageInfo, RecyclerView.ViewHolder> {

    public interface OnSharableClickListener {
        void onClick(String identityId);
    }

    public interface OnLoadCompleteListener {
        void onLoadInProgress();

        void onLoadComplete(int itemCount);
    }

    private static final int PAGE_SIZE = 50;

    private final QuerySnapshotTracker tracker;
    private final ConversationListStatusInfo statusInfo;
    private MessageCellBinder cellBinder;
    private MessageUpdateListener messageListener;
    private OnLoadCompleteListener loadListener;
    private int loadStartCount;
    private int limit = PAGE_SIZE;

    public MessageAdapter(Context context, ConversationListStatusInfo statusInfo, ImageLoader loader,
                          LastSeenSyncHandler lastSeenSyncHandler) {
        // The tracker is built before the private constructor so that super and the tracker field
        // share one instance; loadMoreHistory later swaps its query.
        this(context, statusInfo, loader, new QuerySnapshotTracker(buildQuery(statusInfo, PAGE_SIZE)));
        lastSeenSyncHandler.bindConversation(statusInfo.getIdentifier());
    }

    private MessageAdapter(Context context, ConversationListStatusInfo statusInfo, ImageLoader loader,
                           QuerySnapshotTracker tracker) {
        super(MessageInfo.class, 0, RecyclerView.ViewHolder.class, tracker);
        this.tracker = tracker;
        this.statusInfo = statusInfo;
        cellBinder = new MessageCellBinder(this, context, statusInfo, loader);
    }

    /**
     * Messages are keyed by push id, so key order is time order; the start message bounds the list.
     */
    private static Query buildQuery(ConversationListStatusInfo statusInfo, int limit) {
        Query query = FirebaseMessageApi.getInstance().getConversationRef(statusInfo.getIdentifier()).orderByKey();
        // With no start message the query has no lower bound and covers the whole conversation.
        if (!TextUtils.isEmpty(statusInfo.getStartMessageID())) {
            query = query.startAt(statusInfo.getStartMessageID());
        }
        // Only the newest limit keys are returned. With limit 100 that is the 100 newest messages
        // at or after the start message.
        return query.limitToLast(limit);
    }

    public MessageAdapter setMessageUpdateListener(MessageUpdateListener listener) {
        messageListener = listener;
        return this;
    }

    public MessageAdapter addCellFactories(IMessageCell... cells) {
        cellBinder.registerCells(cells);
        return this;
    }

    public MessageAdapter setOnSharableClickListener(final OnSharableClickListener listener) {
        cellBinder.userClickListener = new BaseMessageAdapter.ItemClickListener() {
            @Override
            public void onClick(String userId) {
                listener.onClick(userId);
            }
        };
        return this;
    }

    public void setCurrentUserId(String userId) {
        cellBinder.currentUserId = userId;
    }

    public void setTargetIdentityId(String identityId) {
        cellBinder.targetReaderId = identityId;
    }

    public void setThemeColor(int color) {
        cellBinder.textColor = color;
    }

    public MessageInfo getMessage(int position) {
        return getItem(position);
    }

    /**
     * Rebinds every row, e.g. after a custom name or avatar changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Widens the query by one page. The listener hears how many older messages came in once the
     * wider query has answered; a call while a page is loading only hears onLoadInProgress.
     */
    public void loadMoreHistory(OnLoadCompleteListener listener) {
        // loadListener doubles as the in-progress flag; onDataLoaded and release clear it.
        if (null != loadListener) {
            listener.onLoadInProgress();
            return;
        }
        loadListener = listener;
        // If 50 rows are shown and the wider query answers with 80, onDataLoaded reports 30. It
        // reports 0 when no older messages remain.
        loadStartCount = getItemCount();
        // The limit grows 50, 100, 150 and the whole window is queried again, not only the next
        // page.
        limit += PAGE_SIZE;
        Logger.trace("MessageAdapter", "loadMoreHistory", statusInfo.getIdentifier(), limit);
        tracker.setQuery(buildQuery(statusInfo, limit));
    }

    public void release() {
        stopListening();
        messageListener = null;
        loadListener = null;
    }

    @Override
    protected void dispatchChange(ChangeEventType type, int index, int oldIndex, DataSnapshot snapshot) {
        // Super runs first so that getItem(index) already returns the added message.
        super.dispatchChange(type, index, oldIndex, snapshot);
        if (ChangeEventType.ADDED == type && null != messageListener) {
            messageListener.onMessageAppend(index, getItem(index));
        }
    }

    @Override
    protected void onDataLoaded() {
        if (null != loadListener) {
            OnLoadCompleteListener listener = loadListener;
            // Cleared before the call, so onLoadComplete may start the next page right away.
            loadListener = null;
            listener.onLoadComplete(getItemCount() - loadStartCount);
        }
        if (null != messageListener) {
            messageListener.onMessageDatasetUpdated();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return cellBinder.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return cellBinder.createMessageHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, MessageInfo model, int position) {
        cellBinder.bindMessageHolder((ViewHolder) holder, position);
    }
}
