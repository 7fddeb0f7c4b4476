/*
 * Builds one status snapshot for a conversation in two stages and reports the combined
 * ConversationListStatusInfo. First it reads the locally stored last-seen message ID from Realm,
 * then the startMessageID status from the database. create opens a Realm and starts an
 * asynchronous query; the first whole-result change copies the last-seen ID, closes the Realm and
 * subscribes to the database. The first database answer or cancellation fills the start ID,
 * reports, and unsubscribes. The statusInfo object is shared by both stages and is the object the
 * listener receives.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.realm.Realm;
import io.realm.RealmResults;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.sync.LastSeenSyncHandler;

public class ConversationStatusWatcher {

    private StatusListener statusListener;
    private RealmResults<LastSeenSyncEntity> results;
    private ConversationListStatusInfo statusInfo = new ConversationListStatusInfo();
    private String identifier;
    /**
     * Only the whole-result callback does work; the range callbacks are no-ops.
     */
    private CollectionChangeListener<LastSeenSyncEntity> realmListener = new CollectionChangeListener<LastSeenSyncEntity>() {
        @Override
        public void onDataAdded(int positionStart, int itemCount) {
        }

        @Override
        public void onDataRemoved(int positionStart, int itemCount) {
        }

        @Override
        public void onDataChanged(int positionStart, int itemCount) {
        }

        @Override
        public void onDataSetChanged(RealmResults<LastSeenSyncEntity> data) {
            try {
                // An empty result leaves the last-seen ID unset, and any error while reading it is
                // swallowed, so the database stage still starts.
                if (data.size() > 0) {
                    statusInfo.setLastSeenMessageID(data.get(0).getLastSeenMessageID());
                }
            } catch (Exception ex) {
            }
            // Release runs first, so no further Realm changes re-enter this chain; subscribe then
            // hands control to the database stage.
            ConversationStatusWatcher.this.release();
            ConversationStatusWatcher.this.subscribe();
        }
    };
    private Realm realm;
    private ValueEventListener firebaseListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try {
                // A missing or non-string value leaves the start ID unset. The status is reported
                // either way, and then the listener is removed.
                statusInfo.setStartMessageID((String) dataSnapshot.getValue());
            } catch (Exception ex) {
            }
            statusListener.onStatusInfo(statusInfo.setIdentifier(identifier));
            ConversationStatusWatcher.this.unsubscribe();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled read reports whatever the Realm stage gathered, with no start ID.
            statusListener.onStatusInfo(statusInfo.setIdentifier(identifier));
            ConversationStatusWatcher.this.unsubscribe();
        }
    };

    private ConversationStatusWatcher() {

    }

    /**
     * The only way to build a watcher; the query starts immediately and nothing more is needed
     * from the caller.
     */
    public static ConversationStatusWatcher create(String identifier, StatusListener listener) {
        return new ConversationStatusWatcher().bind(identifier, listener);
    }

    private ConversationStatusWatcher bind(String identifier, StatusListener listener) {
        this.realm = Realm.getDefaultInstance();
        this.identifier = identifier;
        this.statusListener = listener;
        this.results = this.realm
                .where(LastSeenSyncEntity.class)
                .equalTo("identifier", this.identifier)
                .findAllAsync();
        this.results.addChangeListener(new LastSeenSyncHandler.LastSeenChangeListener(this.realmListener));
        return this;
    }

    private void release() {
        if (this.results != null) {
            this.results.removeAllChangeListeners();
        }
        this.realm.close();
    }

    private void subscribe() {
        ConversationStatusApi
                .getInstance()
                .addStatusListener(
                        SettingsController.getInstance().getAccountId(),
                        this.identifier,
                        "startMessageID",
                        this.firebaseListener
                );
    }

    private void unsubscribe() {
        ConversationStatusApi
                .getInstance()
                .removeStatusListener(
                        SettingsController.getInstance().getAccountId(),
                        this.identifier,
                        "startMessageID",
                        this.firebaseListener
                );
    }

    public interface StatusListener {
        void onStatusInfo(ConversationListStatusInfo statusInfo);
    }
}
