/*
 * Drives the friend conversation list. Two sync controllers must be injected with
 * setConversationSyncer and setProtocolSyncer before loadFriends. loadFriends shows cached items
 * first and only then starts friendListLoader for live updates. Each live update goes to the view
 * and to syncConversations, which splits conversations between MQTT subscriptions with
 * protocolSyncer and conversationSyncer, then reissues the friend preview query. previewObserver
 * turns each added or changed preview row into a per-conversation update for the view. onDestroy
 * stops the syncers, the loader and the observer.
 */
package me.selledex.presenter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.RealmMessageSyncController;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.MuteListSync;
import me.selledex.broadcast.SettingsController;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.BlockListReq;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.MuteListReq;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.sync.ConversationListCallback;
import me.selledex.firebase.sync.FriendListUpdateHandler;
import me.selledex.model.ConversationFactory;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.FriendListContract.FriendListView;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.sync.ConversationSync;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class FriendListPresenter extends BasePresenter<FriendListView> {
    /**
     * Syncs conversations not carried over MQTT; its identifier is set to this class's name when
     * injected.
     */
    private MessageSyncController conversationSyncer;
    /**
     * Syncs the MQTT-protocol conversations and is restarted with every list update.
     */
    private RealmMessageSyncController protocolSyncer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both syncers are dereferenced here, so they must have been injected before the presenter
        // is destroyed.
        conversationSyncer.stopSync();
        protocolSyncer.stopSync();
        friendListLoader.stop();
        previewObserver.close();
    }

    public FriendListPresenter setConversationSyncer(MessageSyncController
                                                             conversationSyncer) {
        this.conversationSyncer = conversationSyncer;
        this.conversationSyncer.setIdentifier("FriendListPresenter");

        return this;
    }

    public FriendListPresenter setProtocolSyncer(RealmMessageSyncController
                                                         protocolSyncer) {
        this.protocolSyncer = protocolSyncer;

        return this;
    }

    /**
     * A field, so it exists before loadFriends starts it. Both callbacks do their work only while
     * a view is attached, so updates during a detached period also skip syncing.
     */
    FriendListUpdateHandler friendListLoader = new FriendListUpdateHandler(new
            ConversationListCallback() {
                @Override
                public void onItemsLoaded(String gameType, List<ConversationItem>
                        conversationItems) {
                    // refresh list
                    Logger.trace("FriendListPresenter", "onListUpdate", conversationItems.size
                            ());

                    // Loaded lists go to onListChanged and changed lists to onListUnchanged; both
                    // then run syncConversations on the full list.
                    if (isViewAttached()) {
                        getView().onListChanged(conversationItems);
                        syncConversations(conversationItems);
                    }
                }

                @Override
                public void onItemsChanged(String gametype, List<ConversationItem>
                        conversationItems) {
                    Logger.trace("FriendListPresenter", "onListUnchanged", conversationItems
                            .size());

                    if (isViewAttached()) {
                        getView().onListUnchanged(conversationItems);
                        syncConversations(conversationItems);

                    }
                }

                @Override
                public void onCountChanged(String gameType, int newCount, int previousCount) {

                }
            });

    /**
     * Does nothing until both syncers are injected. The live loader starts only if a view is still
     * attached when the cache arrives, so detaching during the cache read leaves it stopped.
     */
    public void loadFriends() {
        if (null == conversationSyncer || null == protocolSyncer) {
            return;
        }
        friendListLoader.loadCache(new ConversationListCallback() {
            @Override
            public void onItemsLoaded(String gameType, List<ConversationItem> conversationItems) {
                // refresh list
                Logger.trace("FriendListPresenter", "loadList", "onListUpdate", conversationItems
                        .size());
                if (isViewAttached()) {
                    getView().onListChanged(conversationItems);
                    friendListLoader.start();
                }
            }

            @Override
            public void onItemsChanged(String gameType, List<ConversationItem> conversationItems) {

            }

            @Override
            public void onCountChanged(String gameType, int newCount, int previousCount) {

            }
        });
    }


    public void blockConversation(final int position, final PersonalConversation
            conversation) {
        // Conversations whose type passes ConversationFactory.isMyRoo are never blocked.
        if (ConversationFactory.isMyRoo(conversation.getType())) {
            return;
        }

        // Each step runs only if the one before succeeds. Every error callback is empty, and the
        // view is never notified from this chain.
        conversation.fetchIdentity(new Interface.Callback() {
            @Override
            public void onGetResult(Object body) {
                handleIdentity((UserIdentity) body);
            }

            public void handleIdentity(UserIdentity identity) {
                BackendApi.postBlockList(new BlockListReq()
                        .setIdentityID(SettingsController.getInstance().getAccountId())
                        .setBlockList(identity.getIdentityID()), new BackendApi
                        .ResultCallback() {
                    @Override
                    public void onResult(Object body) {
                        handleResult((ServerResult) body);
                    }

                    public void handleResult(ServerResult identity) {
                        // After the backend accepts the block, the conversation is flagged
                        // blocked, its preview row is removed, and it is muted locally before the
                        // mute request is sent.
                        DatabaseController.getInstance().getDatabase()
                                .setBlocked(conversation.getIdentifier(), true);
                        LastMsgPreviewEntity.remove(conversation.getIdentifier());
                        MuteListSync sync = MuteListSync.getInstance();
                        sync.setMuteState(true, conversation.getIdentifier());
                        BackendApi.postMuteList(new MuteListReq()
                                .setIdentityID(SettingsController.getInstance().getAccountId())
                                .setMuteList(conversation.getIdentifier()), new BackendApi
                                .ResultCallback() {
                            @Override
                            public void onResult(Object body) {
                                handleResult((ServerResult) body);
                            }

                            public void handleResult(ServerResult identity) {

                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }

            @Override
            public void onGetError(int code) {

            }
        });
    }

    /**
     * Watches LastMsgPreviewEntity rows for friend conversations. syncConversations issues the
     * query, and onDestroy closes it.
     */
    private ConversationSync previewObserver = new ConversationSync(new CollectionChangeListener
            <LastMsgPreviewEntity>() {
        // Latest query results; positions in the change callbacks index into this set.
        private RealmResults<LastMsgPreviewEntity> results;

        @Override
        public void onDataSetChanged(RealmResults<LastMsgPreviewEntity> results) {
            Logger.trace("FriendListPresenter", "onDataSetChanged", results.size());
            this.results = results;
        }

        @Override
        public void onDataAdded(int positionStart, int itemCount) {
            // Each added or changed row of a batch is forwarded.
            onDataChanged(positionStart, itemCount);
        }

        @Override
        public void onDataChanged(int positionStart, int itemCount) {
            // Walks itemCount rows from positionStart: start 3 with count 2 forwards rows 3 and 4.
            for (int i = positionStart; i < positionStart + itemCount; i++) notifyPreviewChanged(i);
        }

        private void notifyPreviewChanged(int position) {
            // Changes reported before the first data set arrives are skipped.
            if (null == results) {
                return;
            }

            Logger.trace("FriendListPresenter", "onPreviewUpdate", position);
            LastMsgPreviewEntity lastMessage = results.get(position);
            MessagePreview preview = new MessagePreview(lastMessage);
            if (isViewAttached()) {
                getView().onConversationPreviewChanged(preview.getConversationId(), preview,
                        preview.getUnreadCount());
            }
        }

        // Removals produce no view update.
        @Override
        public void onDataRemoved(int positionStart, int itemCount) {
        }
    });

    /**
     * Splits conversations using their cached PersonalTable entry. MQTT ones are subscribed and
     * collected for protocolSyncer; the rest are unsubscribed and collected for
     * conversationSyncer. Items missing from the table go into neither list and their subscription
     * is left untouched.
     */
    private void syncConversations(List<ConversationItem> body) {
        List<String> conversationIDs = new ArrayList<>();
        List<String> protocols = new ArrayList<>();
        PersonalTable table = (PersonalTable) ConversationCache.obtainInstance().getTable
                (PersonalTable.getTableName());
        for (ConversationItem item : body) {
            ConversationListInfo info = table.getByIdentifier(item.getIdentifier());

            if (null != info) {
                if (info.isProtocolMqtt()) {
                    protocols.add(item.getIdentifier());
                    MqttController.getInstance().subscribeMessageList(item.getIdentifier());
                } else {
                    conversationIDs.add(item.getIdentifier());

                    // not on MQTT: unsubscribe this conversation
                    MqttController.getInstance().unsubscribeMessageList(item.getIdentifier());
                }
            }
        }
        Logger.trace("FriendListPresenter", "syncConversation", conversationIDs.size(),
                protocols.size());
        // Both syncers are called after every update, even with empty lists.
        conversationSyncer.startSync(conversationIDs, false, null);
        protocolSyncer.restartSync(protocols);

        // The friend preview query is issued again after every list update.
        previewObserver.queryByType("friend");
    }
}
