/*
 * Gives RealmSyncHandler a new GameThemesMessageListHandler for each conversation id it asks for,
 * and passes the tag on to the base class.
 */
package me.selledex.realm.sync;

/**
 * Syncs conversations whose messages GameThemesMessageListHandler keeps.
 */
public class GameSyncHandler extends RealmSyncHandler {

    public GameSyncHandler(String tag) {
        super(tag);
    }

    @Override
    protected MessageListHandler createListHandler(String conversationId) {
        return new GameThemesMessageListHandler(conversationId);
    }
}
