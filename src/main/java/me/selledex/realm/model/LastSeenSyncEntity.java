/*
 * Keeps the last seen message id per identifier in Realm. getLastSeenId reads it synchronously and
 * returns "" when no row exists. push consults that value so LastSeenSyncInfoUpdateHandler
 * receives only ids that differ from the stored one.
 */
package me.selledex.realm.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import me.selledex.realm.sync.LastSeenSyncInfoUpdateHandler;

/**
 * Last seen message id per identifier, kept in Realm.
 *
 * @see LastSeenSyncInfoUpdateHandler
 */

public class LastSeenSyncEntity extends RealmObject {

    @PrimaryKey
    private String identifier;
    private String lastSeenMessageID;

    private static final String TAG = "RlmLastSeenSyncInfo";

    public LastSeenSyncEntity() {
        // For realm
    }

    public LastSeenSyncEntity(String identifier, String lastSeenMessageID) {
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
     * Copies the id into a String before closing the Realm, because the managed row cannot be read
     * after close.
     */
    public static String getLastSeenId(String identifier) {
        Realm realm = Realm.getDefaultInstance();
        LastSeenSyncEntity entity = realm
                .where(LastSeenSyncEntity.class)
                .equalTo("identifier", identifier)
                .findFirst();
        String lastSeenId = entity != null ? entity.getLastSeenMessageID() : "";
        realm.close();
        return lastSeenId;
    }

    /**
     * Example: with "m5" stored, pushing "m5" returns early and pushing "m6" posts to the handler.
     * An unknown identifier reads as "", so pushing "" for it is skipped, while a null lastSeenId
     * never matches and is always posted.
     */
    public static void push(String identifier, String lastSeenId) {
        // nothing to do when the stored id is already the same
        if (getLastSeenId(identifier).equals(lastSeenId)) {
            return;
        }
        LastSeenSyncInfoUpdateHandler
                .getInstance()
                .post(identifier, lastSeenId);
    }

}
