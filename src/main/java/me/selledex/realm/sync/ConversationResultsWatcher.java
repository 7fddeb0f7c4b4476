/*
 * Watches the PendingRequestMessage rows whose conversationID equals a given id and hands the
 * whole current result set to a listener on every change. The constructor opens the default Realm
 * at once, so observeConversation must come after it and before stop. Once stop has closed the
 * Realm, observeConversation does nothing.
 */
package me.selledex.realm.sync;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import javax.annotation.Nullable;

import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.PendingRequestMessage;

public class ConversationResultsWatcher {
    private RealmResults<PendingRequestMessage> results;
    private Realm realm;
    private CollectionChangeListener<PendingRequestMessage> callback;

    public ConversationResultsWatcher(CollectionChangeListener<PendingRequestMessage> callback) {
        this.realm = Realm.getDefaultInstance();
        this.callback = callback;
    }

    private OrderedRealmCollectionChangeListener changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object o, @Nullable OrderedCollectionChangeSet orderedCollectionChangeSet) {
            this.onResultsChanged((RealmResults<PendingRequestMessage>)o, orderedCollectionChangeSet);
        }

        public void onResultsChanged(RealmResults<PendingRequestMessage> results, @Nullable OrderedCollectionChangeSet changeSet) {
            // Only onDataSetChanged is called, with the full results rather than per-range
            // changes. The null check skips delivery once stop has cleared callback.
            if (callback != null) callback.onDataSetChanged(results);
        }
    };

    public void observeConversation(String id) {
        if (realm.isClosed()) return;
        results = realm
                .where(PendingRequestMessage.class)
                .equalTo("conversationID", id)
                .findAllAsync();
        results.addChangeListener(changeListener);
    }

    public void stop() {
        // Returning early on a closed Realm keeps a second stop from closing it again.
        if (realm.isClosed()) return;
        if (results != null) results.removeAllChangeListeners();
        if (realm != null) realm.close();
        callback = null;
    }
}
