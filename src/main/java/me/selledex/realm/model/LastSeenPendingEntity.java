/*
 * Holds last-seen message ids per identifier that are still pending. It offers async load, bulk
 * upsert and clear, each run as a background transaction on the default Realm that logs its
 * outcome through Logger. pushAll wraps its list in PendingInfoPusher, and load passes the stored
 * rows to a listener.
 */
package me.selledex.realm.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import me.selledex.realm.CollectionChangeListener;
import me.selledex.util.Logger;

public class LastSeenPendingEntity extends RealmObject {

    /**
     * Primary key, so pushing an entity for an identifier already stored replaces its
     * lastSeenMessageID.
     */
    @PrimaryKey
    private String identifier;
    private String lastSeenMessageID;

    private static final String TAG = "RlmLastSeenPendingInfo";

    public LastSeenPendingEntity() {
        // For realm
    }

    public LastSeenPendingEntity(String identifier, String lastSeenMessageID) {
        setIdentifier(identifier);
        setLastSeenMessageID(lastSeenMessageID);
    }

    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLastSeenMessageID() {
        return lastSeenMessageID != null ? lastSeenMessageID : "";
    }

    public void setLastSeenMessageID(String lastSeenMessageID) {
        this.lastSeenMessageID = lastSeenMessageID;
    }

    /**
     * Runs the query inside a background transaction and calls the listener there, on the
     * transaction's thread and before commit, so the results belong to that transaction's Realm. A
     * null listener only skips the callback; the query still runs and success is logged.
     */
    public static void load(CollectionChangeListener<LastSeenPendingEntity> listenerCopy) {
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Query in database
                RealmResults<LastSeenPendingEntity> entities = realm.where(LastSeenPendingEntity.class).findAll();
                if (listenerCopy != null) {
                    listenerCopy.onDataSetChanged(entities);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "load", "onSuccess");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "load", "onError", error.getMessage());
            }
        });
    }

    /**
     * Transaction that collects entities before it runs and then upserts them, so they all land in
     * a single commit, or none do if the transaction fails.
     */
    private static final class PendingInfoPusher implements Realm.Transaction {

        private List<LastSeenPendingEntity> entities = new ArrayList<>();

        /**
         * Appends rather than replaces, and returns this so pushAll can build and pass the
         * transaction in one expression.
         */
        public PendingInfoPusher add(List<LastSeenPendingEntity> pendingEntities) {
            this.entities.addAll(pendingEntities);
            return this;
        }

        @Override
        public void execute(Realm realm) {
            // insertOrUpdate keys on identifier, so if the list holds two entities for one
            // identifier, the later one wins.
            for (final LastSeenPendingEntity entity : entities) {
                realm.insertOrUpdate(entity);
            }
        }
    }

    /**
     * An empty list still runs a transaction that writes nothing and then logs success.
     */
    public static void pushAll(List<LastSeenPendingEntity> pendingEntities) {
        Realm.getDefaultInstance()
                .executeTransactionAsync(new PendingInfoPusher()
                        .add(pendingEntities), new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        Logger.trace(TAG, "pushAll", "onSuccess");
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Logger.trace(TAG, "pushAll", "onError", error.getMessage());
                    }
                });
    }

    /**
     * Deletes all pending rows; unlike the other error callbacks, this one does not log the error
     * message.
     */
    public static void removeAll() {
        Realm.getDefaultInstance().executeTransactionAsync((realm) -> {
            realm.where(LastSeenPendingEntity.class).findAll().deleteAllFromRealm();
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "removeAll", "onSuccess");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "removeAll", "onError");
            }
        });
    }
}
