package me.selledex.realm.sync;

/**
 * Syncs conversations whose messages PersonalMessageListHandler keeps.
 */
public class PersonalSyncHandler extends RealmSyncHandler {

    public PersonalSyncHandler(String tag) {
        super(tag);
    }

    @Override
    protected MessageListHandler createListHandler(String conversationId) {
        // Each sync makes a fresh PersonalMessageListHandler for the conversation being synced.
        return new PersonalMessageListHandler(conversationId);
    }
}
