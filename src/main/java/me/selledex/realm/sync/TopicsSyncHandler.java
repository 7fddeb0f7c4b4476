package me.selledex.realm.sync;

/**
 * Syncs conversations whose messages GameTopicsMessageListHandler keeps.
 */
public class TopicsSyncHandler extends RealmSyncHandler {

    public TopicsSyncHandler(String tag) {
        super(tag);
    }

    @Override
    protected MessageListHandler createListHandler(String conversationId) {
        return new GameTopicsMessageListHandler(conversationId);
    }
}
