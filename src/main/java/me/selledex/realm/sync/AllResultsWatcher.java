/*
 * Keeps a live, asynchronously loaded query over every UserIdentityRecord in the default Realm and
 * forwards each change notification to one CollectionChangeListener through
 * RealmUtils.dispatchChanges. observeAll opens the Realm and registers the listener. stop undoes
 * that and resets every field, after which observeAll can start again.
 */
package me.selledex.realm.sync;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import javax.annotation.Nullable;

import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.UserIdentityRecord;

public class AllResultsWatcher {
    private RealmResults<UserIdentityRecord> results;
    private Realm realm;
    private CollectionChangeListener<UserIdentityRecord> callback;

    public AllResultsWatcher() {

    }

    public AllResultsWatcher observeAll(CollectionChangeListener<UserIdentityRecord> callback) {
        // A non-null realm marks an active observation, so repeat calls return without adding a
        // second listener or replacing the callback.
        if (realm != null) return this;
        realm = Realm.getDefaultInstance();
        results = realm
                .where(UserIdentityRecord.class)
                .findAllAsync();
        results.addChangeListener(changeListener);
        this.callback = callback;
        return this;
    }

    private OrderedRealmCollectionChangeListener changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object o, @Nullable OrderedCollectionChangeSet orderedCollectionChangeSet) {
            this.onResultsChanged((RealmResults<UserIdentityRecord>)o, orderedCollectionChangeSet);
        }

        // Reads the callback field on each notification, so it uses whatever observeAll last
        // stored.
        public void onResultsChanged(RealmResults<UserIdentityRecord> results, @Nullable OrderedCollectionChangeSet changeSet) {
            RealmUtils.dispatchChanges(results, changeSet, callback);
        }
    };

    public void stop() {
        if (results != null) results.removeAllChangeListeners();
        if (realm != null) realm.close();
        callback = null;
        results = null;
        realm = null;
    }
}
