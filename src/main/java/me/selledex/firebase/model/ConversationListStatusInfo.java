/*
 * Holds read-progress marker ids for one conversation, namely the last seen message, the start
 * message and two sync markers, read from a Firebase snapshot or JSON. Getters turn unset values
 * into empty strings, and identifier is kept only locally, since toMap never writes it.
 */
package me.selledex.firebase.model;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ConversationListStatusInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "ConversationListStatusInfo";
    @Expose
    private String lastSeenMessageID;
    @Expose
    private String startMessageID;
    /**
     * The two sync markers each have their own setter and getter, and toMap writes each one
     * independently of the other.
     */
    @Expose
    private String lastSyncRooAnnounceID;
    @Expose
    private String lastSyncRooAnnounceIDTest;

    /**
     * Local key for the entry; it carries Firebase's Exclude and is left out of toMap.
     */
    @Exclude
    private String identifier;

    public ConversationListStatusInfo setLastSeenMessageID(String lastSeenMessageID) {
        this.lastSeenMessageID = lastSeenMessageID;
        return this;
    }

    public ConversationListStatusInfo setStartMessageID(String startMessageID) {
        this.startMessageID = startMessageID;
        return this;
    }

    public ConversationListStatusInfo setLastSyncRooAnnounceID(String lastSyncRooAnnounceID) {
        this.lastSyncRooAnnounceID = lastSyncRooAnnounceID;
        return this;
    }

    public ConversationListStatusInfo setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getLastSeenMessageID() {
        return lastSeenMessageID != null ? lastSeenMessageID : "";
    }

    public String getStartMessageID() {
        return startMessageID != null ? startMessageID : "";
    }

    public String getLastSyncRooAnnounceID() {
        return lastSyncRooAnnounceID != null ? lastSyncRooAnnounceID : "";
    }

    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

    public String getLastSyncRooAnnounceIDTest() {
        return lastSyncRooAnnounceIDTest != null ? lastSyncRooAnnounceIDTest : "";
    }

    public ConversationListStatusInfo setLastSyncRooAnnounceIDTest(String lastSyncRooAnnounceIDTest) {
        this.lastSyncRooAnnounceIDTest = lastSyncRooAnnounceIDTest;
        return this;
    }
    @Override
    public Map<String, Object> toMap() {
        // Writes only non-empty markers, since TextUtils.isEmpty is true for both null and ""; a
        // marker cannot be cleared through this map, e.g. setLastSeenMessageID("") just drops that
        // key from the update.
        HashMap<String, Object> map = new HashMap<>();
        if (! TextUtils.isEmpty(lastSeenMessageID)) {
            map.put("lastSeenMessageID", lastSeenMessageID);
        }
        if (! TextUtils.isEmpty(lastSyncRooAnnounceID)) {
            map.put("lastSyncRooAnnounceID", lastSyncRooAnnounceID);
        }
        if (! TextUtils.isEmpty(startMessageID)) {
            map.put("startMessageID", startMessageID);
        }
        if (! TextUtils.isEmpty(lastSyncRooAnnounceIDTest)) {
            map.put("lastSyncRooAnnounceIDTest", lastSyncRooAnnounceIDTest);
        }
        return map;
    }

    /**
     * Returns null, after logging the message, when the snapshot cannot be mapped onto this class.
     */
    public static ConversationListStatusInfo fromSnapshot(DataSnapshot snapshot) {
        ConversationListStatusInfo conversationCacheInfo = null;
        try {
            conversationCacheInfo = snapshot.getValue(ConversationListStatusInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return conversationCacheInfo;
    }

    /**
     * Same null-on-failure contract as fromSnapshot, for JSON input.
     */
    public static ConversationListStatusInfo fromJson(String json) {
        ConversationListStatusInfo conversationCacheInfo = null;
        try {
            conversationCacheInfo = JsonHelper.fromJson(json, ConversationListStatusInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return conversationCacheInfo;
    }
}
