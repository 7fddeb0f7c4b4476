package me.selledex.realm.sync;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastMsgPreviewEntity;

/**
 * Watches the stored previews of the conversation list. The Realm is opened by the first query
 * and closed by close; a new query replaces the one before.
 */
public class ConversationSync {
    private Realm realm;
    private RealmResults<LastMsgPreviewEntity> results;
    private CollectionChangeListener<LastMsgPreviewEntity> callback;

    public ConversationSync(CollectionChangeListener<LastMsgPreviewEntity> callback) {
        this.callback = callback;
    }

    /**
     * "game" or "friend", the type that LastMsgPreviewUpdateHandler writes with each preview.
     */
    public ConversationSync queryByType(String type) {
        return observe(open().equalTo("type", type));
    }

    /**
     * Every preview but the open conversation's, for the unread badge of the other ones.
     */
    public ConversationSync queryExcludingConversation(String conversationId) {
        return observe(open().notEqualTo("conversationID", conversationId));
    }

    private RealmQuery<LastMsgPreviewEntity> open() {
        // One Realm serves every query until close. A Realm instance belongs to the thread that
        // opened it, so queries and close must run on that thread.
        if (realm == null) realm = Realm.getDefaultInstance();
        // The previous results stop reporting before a new query replaces them, so only one query
        // ever reaches the callback.
        if (results != null) results.removeAllChangeListeners();
        return realm.where(LastMsgPreviewEntity.class);
    }

    private ConversationSync observe(RealmQuery<LastMsgPreviewEntity> query) {
        // The query runs in the background and the listener reports it once ready. results stays
        // in a field because a listener only lasts while its results are still reachable.
        results = query.findAllAsync();
        results.addChangeListener(new MessageListHandler.ResultsChangeListener<LastMsgPreviewEntity>(callback));
        return this;
    }

    public void close() {
        // Listeners go before the Realm closes. A later query opens a new Realm.
        if (results != null) results.removeAllChangeListeners();
        if (realm != null) realm.close();
        results = null;
        realm = null;
    }
}
