/*
 * Shows the conversations of one game type and keeps their message and access syncing running
 * while the list is up. The three setters must be called before loadList, which otherwise returns
 * without doing anything. loadList loads the list through GameListSync, pushes it to the view and
 * then asks the database to sync game access. When conversations load, GameListSync restarts the
 * access sync for their ids. Its listener reloads the list, and each reload or list callback
 * re-splits the item ids between the two sync controllers by protocol. onDestroy stops both
 * controllers and releases the list handler.
 */
package me.selledex.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.GameAccessSyncController;
import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.RealmMessageSyncController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.sync.ConversationListCallback;
import me.selledex.firebase.sync.GameConversationListHandler;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.ListContract.ThemeListListener;
import me.selledex.util.Logger;

public class GameListPresenter extends BasePresenter<ThemeListListener> {
    /**
     * Game type this presenter shows; it is also the handler's thread name and the only type
     * shouldInclude accepts.
     */
    private String gameType;
    private RealmMessageSyncController accessManager;
    private MessageSyncController conversationSync;


    /**
     * Each collaborator is stopped only if it was set, so destroying before the setters ran does
     * not fail.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != conversationSync) {
            conversationSync.stopSync();
        }
        if(null != accessManager){
            accessManager.stopSync();
        }
        if(null != listSync){
            listSync.release();
        }
    }

    public GameListPresenter setGameType(String type){
        this.gameType = type;
        return this;
    }

    /**
     * Must be given a non-null controller, because the identifier is set on it straight away.
     */
    public GameListPresenter setConversationSync(MessageSyncController sync){
        this.conversationSync = sync;
        this.conversationSync.setIdentifier("GameListPresenter");
        return this;
    }

    public GameListPresenter setAccessManager(RealmMessageSyncController handler){
        this.accessManager = handler;
        return this;
    }


    /**
     * Long-lived list handler whose callback handles loads and changes not started by loadList;
     * both cases update the view and re-split the conversation syncing.
     */
    private GameListSync listSync = new GameListSync(new ConversationListCallback() {
        @Override
        public void onItemsLoaded(String threadName, List<ConversationItem> items) {
            Logger.trace("GameListPresenter", gameType, "onListUpdate", items.size());
            if(isViewAttached()) {
                getView().onListChanged(items);
                syncConversations(items);
            }
        }

        @Override
        public void onItemsChanged(String threadName, List<ConversationItem> items) {
            Logger.trace("GameListPresenter", gameType, "onListUnchanged", items.size());
            if(isViewAttached()) {
                getView().onListUnchanged(items);
                syncConversations(items);
            }
        }

        // Count changes are only logged; the view is not told.
        @Override
        public void onCountChanged(String gameId, int unread, int total) {
            Logger.trace("GameListPresenter", gameType, "onListCacheUpdate", gameId, unread, total);
        }
    });

    /**
     * Initial load; it has its own one-off callback, so its result is shown and game access is
     * synced, but the message syncs are not restarted here.
     */
    public void loadList(){
        Logger.trace("GameListPresenter", gameType, "loadList", gameType);
        if(TextUtils.isEmpty(gameType) || null == conversationSync || null == accessManager){
            return;
        }
        listSync.loadConversations(new ConversationListCallback() {
            @Override
            public void onItemsLoaded(String threadName, List<ConversationItem> list) {
                Logger.trace("GameListPresenter", gameType, "loadList", "onListUpdate", list.size());
                if(isViewAttached()) {
                    getView().onListChanged(list);
                    // Game access is synced only after the first list reaches an attached view.
                    listSync.syncGameAccess();
                }
            }

            @Override
            public void onItemsChanged(String threadName, List<ConversationItem> list) {
                // An unchanged first load is only logged.
                Logger.trace("GameListPresenter", gameType, "loadList", "onListUnchanged", list.size());
            }

            @Override
            public void onCountChanged(String threadName, int updated, int total) {

            }
        });
    }

    /**
     * Sorts item ids by the protocol stored for each in the game cache table, then restarts both
     * syncs with the new id sets.
     */
    private void syncConversations(List<ConversationItem> items){
        Logger.trace("GameListPresenter", gameType, "syncConversation", items.size());
        List<String> mqttIds = new ArrayList<>();
        List<String> restfulIds = new ArrayList<>();
        GameTable gameTable = (GameTable)ConversationCache.obtainInstance().getTable(GameTable.getTableName());
        for (ConversationItem item : items){
            ConversationListInfo info = gameTable.getByIdentifier(item.getIdentifier());
            // Items without a cache row are left out of both lists, e.g. items A (mqtt), B (other)
            // and C (no row) give mqttIds [A] and restfulIds [B].
            if(null == info) {
                continue;
            }
            if(info.isProtocolMqtt()){
                mqttIds.add(item.getIdentifier());
            }
            else{
                restfulIds.add(item.getIdentifier());
            }
        }

        Logger.trace("GameListPresenter", gameType, "syncConversation", restfulIds.size(), mqttIds.size());

        // Both controllers are restarted on every call, even with empty lists, so ids that dropped
        // out of the list are no longer synced.
        conversationSync.restartSync(restfulIds, true, null);
        accessManager.restartSync(mqttIds);
    }

    private class GameListSync extends GameConversationListHandler {
        @Override
        public ConversationItem createItem(ConversationListInfo info, GameInfo game) {
            return buildListItem(info, game);
        }

        public GameListSync(ConversationListCallback callback){
            super(callback);
        }

        /**
         * Access sync for the loaded conversations; it is restarted on each load and stopped in
         * release.
         */
        GameAccessSyncController accessSync = new GameAccessSyncController();
        private AccessibilityListener accessListener = new AccessibilityListener();

        /**
         * The handler's refresh request is passed along with the game type to the database's
         * access sync.
         */
        public void syncGameAccess(){
            DatabaseController.getInstance().getDatabase().syncGameAccess(gameType, requestRefresh());
        }

        /**
         * Collects the id of every loaded entry and restarts access sync with them; reset clears
         * the listener's synced flag first.
         */
        @Override
        protected void onConversationsLoaded(List data) {
            List<String> ids = new ArrayList<>();
            for (ConversationListInfo info : ((List<ConversationListInfo>)data)){
                ids.add(info.getIdentifier());
            }
            accessSync.restartSync(ids, accessListener.reset());
        }

        @Override
        public void release(){
            // The handler is unregistered from the database and access sync is stopped before the
            // base release runs.
            DatabaseController.getInstance().getDatabase().removeListener(this);
            accessSync.stopSync();
            super.release();
        }

        @Override
        public String getThreadName() {
            return gameType;
        }

        public GameConversation buildListItem(ConversationListInfo info, GameInfo game) {
            return new GameConversation(info, game);
        }

        /**
         * Accepts an entry only when its type equals one of getGameTypes exactly, which here means
         * the single current gameType.
         */
        @Override
        public boolean shouldInclude(ConversationListInfo info) {
            for (String g : getGameTypes()){
                if(info.getType().equals(g))
                    return true;
            }
            return false;
        }

        @Override
        public String[] getGameTypes() {
            return new String[]{
                gameType
            };
        }

        /**
         * Reloads the list when access results show that something changed.
         */
        private class AccessibilityListener implements GameAccessSyncController.GameAccessCallback {
            /**
             * False after reset until the first full sync completes; it gates onBlockResult.
             */
            private boolean synced;

            @Override
            public void onSyncComplete(int count) {
                Logger.trace("GameListPresenter", gameType, "onGameAccessSyncComplete", count);
                // A count of zero means nothing to reload, but the sync still counts as done.
                if(0 < count){
                    reloadList();
                }
                synced = true;
            }

            @Override
            public void onBlockResult(String identifier, int level, String message) {
                Logger.trace("GameListPresenter", gameType, "onAccessibilityChange", level, message, identifier);
                // Block results that arrive before the first sync completes are ignored, since the
                // completing sync reloads the list anyway.
                if(synced){
                    reloadList();
                }
            }

            /**
             * Unlike loadList's callback, this one re-splits the message syncs on both loaded and
             * unchanged results.
             */
            private void reloadList(){
                listSync.loadConversations(new ConversationListCallback() {
                    @Override
                    public void onItemsLoaded(String threadName, List<ConversationItem> list) {
                        if(isViewAttached()) {
                            getView().onListChanged(list);
                            syncConversations(list);
                        }
                    }

                    @Override
                    public void onItemsChanged(String threadName, List<ConversationItem> list) {
                        if(isViewAttached()) {
                            getView().onListUnchanged(list);
                            syncConversations(list);
                        }
                    }

                    @Override
                    public void onCountChanged(String threadName, int updated, int total) {

                    }
                });
            }

            public AccessibilityListener reset(){
                synced = false;
                return this;
            }
        }
    }

}
