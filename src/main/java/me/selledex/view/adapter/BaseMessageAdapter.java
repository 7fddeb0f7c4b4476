/*
 * A RecyclerView adapter for one conversation's messages, which it reads from Realm records and
 * turns into MessageInfo through the subclass's toMessageInfo. Creating, binding and typing rows
 * are all handed to one MessageCellBinder, which the setters configure by writing its fields
 * directly. A start message ID is resolved through updateStartMessageId, and the Realm record it
 * matches, or null when none matches, goes to the subclass's onStartMessageFound. loadMore fetches
 * older history from the backend and writes it into Realm. cancel undoes the observer registration
 * and the start-ID subscription made at construction.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import io.realm.RealmObject;

import java.util.List;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.sync.StringValueHandler;
import me.selledex.listener.MessageUpdateListener;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;
import me.selledex.view.cell.firebasemessage.IMessageCell;
import me.selledex.view.cell.firebasemessage.ViewHolder;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.MessageListResult;
import me.selledex.webapi.purchase.ConversationBackwardRequest;

public abstract class BaseMessageAdapter<RLMOBJ extends RealmObject> extends RealmMessageAdapter<MessageInfo, RLMOBJ, RecyclerView.ViewHolder> {

    public interface ItemClickListener{
        void onClick(String userId);
    }
    public interface LoadListener{
        void onLoadInProgress();
        void onLoadComplete(int resultSize);
    }

    protected ConversationListStatusInfo statusInfo;
    private int screenWidth;
    private int screenHeight;
    private MessageCellBinder cellBinder;
    private MessageUpdateListener messageListener;
    private boolean loading;

    /**
     * statusInfo must be assigned before newCellBinder runs, because the binder is built with it;
     * the observer and watcher fields are already built here, since field initializers run right
     * after super returns.
     */
    public BaseMessageAdapter(Class<RLMOBJ> rtempl, Context context, ConversationListStatusInfo statusInfo, ImageLoader loader){
        super(rtempl, statusInfo.getIdentifier());
        this.statusInfo = statusInfo;
        cellBinder = newCellBinder(context, loader);
        readScreenMetrics(context);
        registerAdapterDataObserver(dataObserver);
        Logger.trace("RlmMsgListAdapter", "RlmMsgListAdapter", this.statusInfo.getIdentifier());
        // With this constructor, the start ID follows every value the watcher delivers for this
        // identifier, each one triggering a fresh lookup.
        startIdWatcher.subscribe(this.statusInfo.getIdentifier());
    }

    /**
     * Builds its own status info from the identifier alone and looks up the start ID once, with no
     * watcher subscription.
     */
    public BaseMessageAdapter(Class<RLMOBJ> rtempl, Context context, String identifier, ImageLoader loader){
        super(rtempl, identifier);
        statusInfo = new ConversationListStatusInfo().setIdentifier(identifier);
        cellBinder = newCellBinder(context, loader);
        readScreenMetrics(context);
        registerAdapterDataObserver(dataObserver);
        Logger.trace("RlmMsgListAdapter", "RlmMsgListAdapter", statusInfo.getIdentifier());
        updateStartMessageId(statusInfo.getStartMessageID());
    }

    public BaseMessageAdapter setListener(MessageUpdateListener messageListener){
        this.messageListener = messageListener;
        return this;
    }

    public void setCurrentUserId(String currentUserId){
        cellBinder.currentUserId = currentUserId;
    }

    public void setTargetReaderId(String targetReaderId){
        cellBinder.targetReaderId = targetReaderId;
    }

    /**
     * Clearing messageListener stops both the insert observer and onDataUpdated from forwarding
     * any further events.
     */
    @Override
    public void cancel(){
        super.cancel();
        unregisterAdapterDataObserver(dataObserver);
        startIdWatcher.unsubscribe();
        messageListener = null;
    }

    /**
     * Receives the Realm record whose identifier matches the start message ID, or null when the
     * lookup came back empty.
     */
    protected abstract void onStartMessageFound(RLMOBJ rlmobj);

    public abstract MessageInfo toMessageInfo(RLMOBJ rlmobj);

    @Override
    public MessageInfo toModel(RLMOBJ rlmobj) {
        return toMessageInfo(rlmobj);
    }

    /**
     * Binding defers to this adapter's tryBindCustomUser, which subclasses may override.
     */
    private MessageCellBinder newCellBinder(Context context, ImageLoader loader){
        return new MessageCellBinder(this, context, statusInfo, loader){
            @Override
            protected boolean tryBindCustomUser(String userId, ViewHolder.UserViewHolder holder, int failId) {
                return BaseMessageAdapter.this.tryBindCustomUser(userId, holder, failId);
            }
        };
    }

    /**
     * Forwards each insertion to the listener as an appended message, passing the first inserted
     * position and the item there.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (messageListener != null) {
                int adSize = getItemCount();
                // Skips positions the adapter cannot yet serve: with 5 items and positionStart 5,
                // getItem would be out of range, so it only logs.
                if (adSize <= positionStart) {
                    Logger.trace("RlmMsgListAdapter", "onItemRangeInserted", positionStart, adSize);
                    return;
                }
                messageListener.onMessageAppend(positionStart, getItem(positionStart));
            }
        }
    };

    private StringValueHandler startIdWatcher = new StringValueHandler(new StringValueHandler.StringValueCallback() {
        @Override
        public void onValue(String value) {
            Logger.trace("RlmMsgListAdapter", "onStartMessageIDUpdate", value);
            updateStartMessageId(value);
        }
    });

    /**
     * Records the new ID in statusInfo before the lookup, so a later loadMore filters history
     * against the same ID.
     */
    private void updateStartMessageId(String sid){
        Logger.trace("RlmMsgListAdapter", "onHandleUpdateStartMessageId", sid);
        statusInfo.setStartMessageID(sid);
        createQuery(statusInfo.getIdentifier()).findByIdentifier(sid,
                new MessageListHandler.LookupCallback<RLMOBJ>() {
            @Override
            public void onFound(RLMOBJ rlmobj) {
                Logger.trace("RlmMsgListAdapter", "onHandleUpdateStartMessageId", "onMessageFound");
                onStartMessageFound(rlmobj);
            }

            @Override
            public void onEmpty() {
                Logger.trace("RlmMsgListAdapter", "onHandleUpdateStartMessageId", "onError");
                onStartMessageFound(null);
            }
        });
    }

    public BaseMessageAdapter setUserClickListener(ItemClickListener clickListener){
        cellBinder.userClickListener = clickListener;
        return this;
    }

    /**
     * Stores the default display's size in pixels as it is at construction.
     */
    private void readScreenMetrics(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public BaseMessageAdapter setTextColor(int color){
        cellBinder.textColor = color;
        return this;
    }

    /**
     * Loads older messages, reporting through the listener; a null listener makes the call do
     * nothing at all.
     */
    public void loadMore(final LoadListener listener){
        if(listener == null) return;
        // Only one request runs at a time; a second call while one is pending gets
        // onLoadInProgress and sends nothing.
        if(loading){
            listener.onLoadInProgress();
            return;
        }
        // The request anchors on the identifier of the item at position 0, or on an empty string
        // when the list is empty, and asks the backend for 80 messages.
        String aid = "";
        if(getItemCount() > 0){
            MessageInfo item = getItem(0);
            aid = item.getIdentifier();
        }
        final String identifier = statusInfo.getIdentifier();
        final String startMessageId = statusInfo.getStartMessageID();
        Logger.trace("RlmMsgListAdapter", "loadMore", "sync", startMessageId, aid, identifier);
        loading = true;
        BackendApi.requestMessageList(new ConversationBackwardRequest(identifier, aid, 80),
                new BackendApi.ResultCallback() {
            @Override
            public void onResult(Object object) {
                handleResult((MessageListResult)object);
            }

            // resultSize is the raw backend count and is only logged; processMessageHistory
            // filters the result against the start ID, so 80 returned with 30 kept reports
            // onLoadComplete(30).
            private void handleResult(final MessageListResult result){
                final int resultSize = result.getResult().size();
                final MessageListHandler listHandler = createQuery(identifier);
                List<MessageInfo> messages = MessageInfo.processMessageHistory(result, startMessageId);
                final int validSize = messages.size();
                Logger.trace("RlmMsgListAdapter", "loadMore", "sync", resultSize, validSize);
                // Realm is only written when something survives filtering; otherwise completion is
                // reported straight away with 0.
                if(messages.size() > 0){
                    listHandler.pushMessages(messages, new RealmUtils.BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            Logger.trace("RlmMsgListAdapter", "loadMore", "sync", success);
                            listHandler.cleanUp();
                            // loading is cleared on each of the three exits (after the push, on an
                            // empty result, on error); if any exit missed it, every later call
                            // would only get onLoadInProgress.
                            loading = false;
                            listener.onLoadComplete(validSize);
                        }
                    });
                } else {
                    loading = false;
                    listener.onLoadComplete(0);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                listener.onLoadComplete(0);
            }
        });
    }

    @Override
    protected void onDataUpdated() {
        if(messageListener != null){
            messageListener.onMessageDatasetUpdated();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        cellBinder.bindMessageHolder((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return cellBinder.createMessageHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return cellBinder.getItemViewType(position);
    }
    protected void loadAvatar(String url, ImageView view, int failId){
        cellBinder.loadAvatar(url, view, failId);
    }

    /**
     * The default does no custom binding and returns false to say so; subclasses override it to
     * draw their own sender.
     */
    protected boolean tryBindCustomUser(String userId, ViewHolder.UserViewHolder holder, int failId){
        return false;
    }

    public BaseMessageAdapter registerCells(IMessageCell... messageCells) {
        cellBinder.registerCells(messageCells);
        return this;
    }

}
