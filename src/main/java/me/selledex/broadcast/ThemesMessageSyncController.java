/*
 * Binds the Realm message sync controller to game-theme message lists, creating a GameSyncHandler
 * for the given tag.
 */
package me.selledex.broadcast;

import me.selledex.firebase.model.MessagePreview;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.realm.sync.GameSyncHandler;
import me.selledex.realm.sync.RealmSyncHandler;

public class ThemesMessageSyncController extends RealmMessageSyncController<RealmMsgListGameThemes> {

    /**
     * Every callback is empty, so changed and unchanged conversations and history completion are
     * received and ignored. getListener returns this one instance each time.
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

    public ThemesMessageSyncController() {
        super("RlmMsgSyncThemesController");
    }

    @Override
    protected RealmSyncHandler createSyncer(String tag) {
        // A new handler is built on each call.
        return new GameSyncHandler(tag);
    }

    @Override
    protected ConversationSyncListener getListener() {
        return listener;
    }
}
