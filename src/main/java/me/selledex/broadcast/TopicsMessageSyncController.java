/*
 * Binds the Realm message sync controller to game-topic message lists, creating a
 * TopicsSyncHandler for the given tag.
 */
package me.selledex.broadcast;

import me.selledex.firebase.model.MessagePreview;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.sync.RealmSyncHandler;
import me.selledex.realm.sync.TopicsSyncHandler;

public class TopicsMessageSyncController extends RealmMessageSyncController<RealmMsgListGameTopics> {
    /**
     * Created eagerly when the class loads, yet the public constructor still allows more
     * instances, each with its own listener.
     */
    private static TopicsMessageSyncController INSTANCE = new TopicsMessageSyncController();

    /**
     * Empty callbacks: every sync event is accepted and dropped.
     */
    private ConversationSyncListener listener = new ConversationSyncListener() {
        @Override
        public void onConversationChanged(String id, MessagePreview lastMsg, int unreadCount) {

        }

        @Override
        public void onConversationUnchanged(String id, MessagePreview lastMsg, int unreadCount) {

        }

        @Override
        public void onSyncHistoryComplete() {

        }
    };


    public TopicsMessageSyncController() {

        super("RlmMsgSyncTopicsController");

    }

    @Override
    protected RealmSyncHandler createSyncer(String tag) {
        // A new handler is built on each call.
        return new TopicsSyncHandler(tag);
    }

    @Override
    protected ConversationSyncListener getListener() {
        return listener;
    }
}
