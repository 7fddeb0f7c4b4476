package me.selledex.realm.sync;

/**
 * Syncs conversations whose messages OnboardingMessageListHandler keeps.
 */
public class OnboardingSyncHandler extends RealmSyncHandler {

    public OnboardingSyncHandler(String tag) {
        super(tag);
    }

    @Override
    protected MessageListHandler createListHandler(String conversationId) {
        // Each sync makes a fresh OnboardingMessageListHandler for the conversation being synced.
        return new OnboardingMessageListHandler(conversationId);
    }
}
