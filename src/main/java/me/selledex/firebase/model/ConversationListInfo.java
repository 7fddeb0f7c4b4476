/*
 * Models one entry of a user's conversation list, read from a Firebase snapshot or JSON; each
 * getter turns a missing field into an empty string, false, zero or an empty list. Static
 * predicates classify entries through ConversationFactory by their type string, and the
 * has*Changed methods compare a stored entry with an incoming one. The nested
 * ConversationListCache keys entries by identifier and uses those comparisons to say whether an
 * incoming entry is new or differs. toMap writes back only the flag fields that are set, and the
 * static lookups search ConversationCache's game table before its personal table.
 */
package me.selledex.firebase.model;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.cache.PersonalTable;
import me.selledex.model.ConversationFactory;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;
import me.selledex.webapi.model.OnboardingInfo;

public class ConversationListInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "ConversationListInfo";
    @Expose
    private String identifier;
    @Expose
    private List<String> participantIDs;
    @Expose
    private String type;
    @Expose
    private String gameType;
    @Expose
    private Boolean isBlocked;
    @Expose
    private Boolean isDuplicate;
    /**
     * Stored under the key inInvalid; getIsInvalid carries the matching PropertyName so Firebase
     * maps that getter to this same key.
     */
    @Expose
    private Boolean inInvalid;
    @Expose
    private Boolean isDeleted;
    @Expose
    private String protocol;

    /**
     * The fields from here to adminId are set only through setters and are never written by toMap;
     * a null blockLevel reads as BLOCK_NONE.
     */
    @Exclude
    private Integer blockLevel;
    @Exclude
    private String blockMessage;
    @Exclude
    private Boolean isDirty;
    @Exclude
    private String title;
    @Exclude
    private Boolean isRecent;
    @Exclude
    private String adminId;

    /**
     * isBlockEntry treats any level other than BLOCK_NONE as blocking entry, so BLOCK_HIDDEN
     * blocks entry too, while isBlockHidden matches only BLOCK_HIDDEN.
     */
    public static int BLOCK_NONE = 0;
    public static int BLOCK_NO_ENTRY = 1;
    public static int BLOCK_HIDDEN = 2;

    public ConversationListInfo() {
    }

    /**
     * Copies type, game type and name (as title); identifier stays null, so getIdentifier returns
     * an empty string until setIdentifier is called.
     */
    public ConversationListInfo(OnboardingInfo info) {
        setType(info.getType());
        setGameType(info.getGameType());
        setTitle(info.getName());
    }

    /**
     * True when the identifier passes any of ConversationFactory's theme, topic, onboarding or
     * test checks, tried in that order; the overload below passes an entry's type, not its
     * identifier, to this method.
     */
    public static boolean isValidGameTypeConversation(String identifier) {
        if (ConversationFactory.isTheme(identifier)) {
            return true;
        }

        if (ConversationFactory.isTopic(identifier)) {
            return true;
        }
        if (ConversationFactory.isOnboarding(identifier)) {
            return true;
        }
        if (ConversationFactory.isTest(identifier)) {
            return true;
        }
        return false;
    }

    public static boolean isValidGameTopicsConversation(String identifier) {
        if (ConversationFactory.isTopic(identifier)) {
            return true;
        }

        return false;
    }

    /**
     * A duplicate is rejected before its type is checked; an entry with no isDuplicate value
     * counts as not duplicate.
     */
    public static boolean isValidGameTypeConversation(ConversationListInfo conversation) {
        if (conversation.getIsDuplicate()) {
            return false;
        }

        if (isValidGameTypeConversation(conversation.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Personal only when ConversationFactory sees a chat-friend type, the entry is neither invalid
     * nor blocked, and its game type is empty; a null game type reads as empty and passes.
     */
    public static boolean isValidPersonalConversation(ConversationListInfo conversation) {
        if (!ConversationFactory.isChatFriend(conversation.getType())) {
            return false;            
        }
        if (conversation.getIsInvalid()) {
            return false;
        }

        if (conversation.getIsBlocked()) {
            return false;
        }

        if (!conversation.getGameType().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Only the blocked flag is compared, and null reads as false, so null versus false counts as
     * unchanged; hasGameChanged uses the same rule.
     */
    public boolean hasPersonalChanged(ConversationListInfo newCli) {
        if (getIsBlocked() == newCli.getIsBlocked()) {
            return false;
        }

        return true;
    }

    /**
     * Compares protocols after defaulting, so a missing protocol equals an explicit "mqtt" and
     * counts as unchanged.
     */
    public boolean hasProtocolChanged(ConversationListInfo newCli) {
        if (getProtocol().equals(newCli.getProtocol())) {
            return false;
        }

        return true;
    }

    public boolean hasGameChanged(ConversationListInfo newCli) {
        if (getIsBlocked() == newCli.getIsBlocked()) {
            return false;
        }

        return true;
    }

    /**
     * Map of entries keyed by getIdentifier, created lazily, so each method first handles a null
     * list; entries without an identifier all share the empty-string key and replace one another.
     */
    public static class ConversationListCache extends JsonHelper.JsonSerializable {
        @Expose
        private HashMap<String, ConversationListInfo> list;

        public static ConversationListInfo.ConversationListCache fromJson(String json) {
            ConversationListInfo.ConversationListCache cli = null;
            try {
                cli = JsonHelper.fromJson(json, ConversationListInfo.ConversationListCache.class);
            } catch (Exception e) {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }
            return cli;
        }

        public ConversationListCache setList(HashMap list) {
            this.list = list;
            return this;
        }

        /**
         * The empty fallback map is not stored in the field, so entries put into it are not kept;
         * fill the cache through add, update or addAll.
         */
        public HashMap getList() {
            return list != null ? list : new HashMap<String, ConversationListInfo>();
        }

        /**
         * Returns the removed entry, or null when there was none or the map was never created.
         */
        public ConversationListInfo remove(ConversationListInfo conversationListInfo) {
            if (list == null) {
                return null;
            }
            return list.remove(conversationListInfo.getIdentifier());
        }

        public void update(ConversationListInfo conversationListInfo) {
            if (list == null) {
                list = new HashMap<>();
            }
            list.put(conversationListInfo.getIdentifier(), conversationListInfo);
        }

        /**
         * True when no map exists yet, no entry has this identifier, or hasPersonalChanged reports
         * a different blocked flag; isProtocolUpdate and isGameUpdate follow the same pattern with
         * their own comparisons.
         */
        public boolean isPersonalUpdate(ConversationListInfo conversationListInfo) {
            if (list == null) {
                return true;
            }
            ConversationListInfo existing = list.get(conversationListInfo.getIdentifier());
            if (existing == null || existing.hasPersonalChanged(conversationListInfo) == true) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isProtocolUpdate(ConversationListInfo conversationListInfo) {
            if (list == null) {
                return true;
            }
            ConversationListInfo existing = list.get(conversationListInfo.getIdentifier());
            if (existing == null || existing.hasProtocolChanged(conversationListInfo) == true) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isGameUpdate(ConversationListInfo conversationListInfo) {
            if (list == null) {
                return true;
            }
            ConversationListInfo existing = list.get(conversationListInfo.getIdentifier());
            if (existing == null || existing.hasGameChanged(conversationListInfo) == true) {
                return true;
            } else {
                return false;
            }
        }

        public void removeAll() {
            if (list == null) {
                return;
            }
            list.clear();
        }

        /**
         * A later entry with the same identifier replaces an earlier one, both in the map and
         * within the list.
         */
        public void addAll(List<ConversationListInfo> conversationList) {
            if (list == null) {
                list = new HashMap<>();
            }
            for (ConversationListInfo cli : conversationList) {
                list.put(cli.getIdentifier(), cli);
            }
        }

        public void add(ConversationListInfo conversationListInfo) {
            if (list == null) {
                list = new HashMap<>();
            }
            list.put(conversationListInfo.getIdentifier(), conversationListInfo);
        }

        public void clear() {
            if (list != null) {
                list.clear();
            }
        }

        /**
         * Copies the values into a new list, so changing it leaves the cache alone; order follows
         * HashMap iteration and is not defined.
         */
        public List<ConversationListInfo> toList() {
            HashMap list = getList();
            return new ArrayList<>(list.values());
        }
    }

    public final boolean isBlockHidden() {
        return ConversationListInfo.BLOCK_HIDDEN == getBlockLevel();
    }

    public final boolean isBlockEntry() {
        return isBlockEntry(getBlockLevel());
    }

    public static boolean isBlockEntry(int level) {
        return ConversationListInfo.BLOCK_NONE != level;
    }

    public ConversationListInfo setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public ConversationListInfo setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
        return this;
    }

    public ConversationListInfo setType(String type) {
        this.type = type;
        return this;
    }

    public ConversationListInfo setGameType(String gameType) {
        this.gameType = gameType;
        return this;
    }

    public ConversationListInfo setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
        return this;
    }

    public ConversationListInfo setParticipantIDs(List participantIDs) {
        this.participantIDs = participantIDs;
        return this;
    }

    public ConversationListInfo setIsDuplicate(boolean isDuplicate) {
        this.isDuplicate = isDuplicate;
        return this;
    }

    public ConversationListInfo setIsInvalid(boolean isInvalid) {
        this.inInvalid = isInvalid;
        return this;
    }

    public ConversationListInfo setBlockLevel(int blockLevel) {
        this.blockLevel = blockLevel;
        return this;
    }

    public ConversationListInfo setBlockMessage(String blockMessage) {
        this.blockMessage = blockMessage;
        return this;
    }

    public ConversationListInfo setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
        return this;
    }

    public ConversationListInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConversationListInfo setAdminId(String adminId) {
        this.adminId = adminId;
        return this;
    }

    public ConversationListInfo setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
        return this;
    }


    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

    public boolean getIsDeleted() {
        return isDeleted != null ? isDeleted.booleanValue() : false;
    }

    public String getType() {
        return type != null ? type : "";
    }

    public String getGameType() {
        return gameType != null ? gameType : "";
    }

    public boolean getIsBlocked() {
        return isBlocked != null ? isBlocked.booleanValue() : false;
    }

    /**
     * When unset, a new empty list is returned on each call and not stored, so adding to it
     * changes nothing.
     */
    public List<String> getParticipantIDs() {
        return participantIDs != null ? participantIDs : new ArrayList<String>();
    }

    public boolean getIsDuplicate() {
        return isDuplicate != null ? isDuplicate.booleanValue() : false;
    }

    @PropertyName("inInvalid")
    public boolean getIsInvalid() {
        return inInvalid != null ? inInvalid.booleanValue() : false;
    }

    public int getBlockLevel() {
        return blockLevel != null ? blockLevel.intValue() : 0;
    }

    public String getBlockMessage() {
        return blockMessage != null ? blockMessage : "";
    }

    public boolean getIsDirty() {
        return isDirty != null ? isDirty.booleanValue() : false;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getAdminId() {
        return adminId != null ? adminId : "";
    }

    public boolean getIsRecent() {
        return isRecent != null ? isRecent.booleanValue() : false;
    }

    public ConversationListInfo setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    /**
     * An unset protocol defaults to "mqtt", so isProtocolMqtt is true for entries that never had
     * one.
     */
    public String getProtocol() {
        return protocol != null ? protocol : "mqtt";
    }

    public boolean isProtocolMqtt() {
        return getProtocol().equals("mqtt");
    }

    @Override
    public Map<String, Object> toMap() {
        // Builds a partial update of only the non-null flags and protocol; identifier,
        // participants, type and gameType are never included, and an unset flag is left out rather
        // than written as false.
        HashMap<String, Object> map = new HashMap<>();
        if (isBlocked != null) {
            map.put("isBlocked", isBlocked);
        }
        if (isDuplicate != null) {
            map.put("isDuplicate", isDuplicate);
        }
        if (inInvalid != null) {
            map.put("inInvalid", inInvalid);
        }
        if (protocol != null) {
            map.put("protocol", protocol);
        }
        if (isDeleted != null) {
            map.put("isDeleted", isDeleted);
        }

        return map;
    }


    /**
     * Firebase's getValue builds the object through the public no-argument constructor; returns
     * null, after logging, if mapping fails.
     */
    public static ConversationListInfo fromSnapshot(DataSnapshot snapshot) {
        ConversationListInfo conversationListInfo = null;
        try {
            conversationListInfo = snapshot.getValue(ConversationListInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return conversationListInfo;
    }

    public static ConversationListInfo fromJson(String json) {
        ConversationListInfo conversationListInfo = null;
        try {
            conversationListInfo = JsonHelper.fromJson(json, ConversationListInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return conversationListInfo;
    }

    /**
     * A hit in the game table returns at once, so an identifier held by both tables resolves to
     * the game entry; null when neither has it.
     */
    public static ConversationListInfo getConversationInfo(String conversationID) {
        ConversationListInfo conversationListInfo = null;

        GameTable gameTable = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
        conversationListInfo = gameTable.getByIdentifier(conversationID);
        if (conversationListInfo != null) {
            return conversationListInfo;
        }

        PersonalTable personalTable = (PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName());
        conversationListInfo = personalTable.getByIdentifier(conversationID);
        return conversationListInfo;
    }

    /**
     * Game entries come from getRecents while personal ones come from getAll, game first; the
     * result is not de-duplicated.
     */
    public static List<ConversationListInfo> getAllConversationInfo() {
        List<ConversationListInfo> list = new ArrayList<>();

        GameTable gameTable = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
        List<ConversationListInfo> gameCli = gameTable.getRecents();
        list.addAll(gameCli);

        PersonalTable personalTable = (PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName());
        List<ConversationListInfo> personalCli = personalTable.getAll();
        list.addAll(personalCli);

        return list;
    }

    // Returns the single participant left after removing the given user ids, or null if not exactly one is left.
    public static String getOtherParticipant(List<String> participantIDs, String... userIds) {
        // The map collapses repeated ids, so participants [a, a, b] with b removed leave only a
        // and return a.
        Map<String, Boolean> map = new HashMap<>();
        for (String participantId : participantIDs) {
            map.put(participantId, true);
        }
        if (userIds != null) {
            for (String userId : userIds) {
                map.remove(userId);
            }
        }

        // For participants [a, b, c]: removing a and b leaves c, which is returned; removing only
        // a leaves two, giving null. A null userIds array removes nothing.
        if (1 != map.size()) {
            return null;
        }
        Iterator<String> iter = map.keySet().iterator();
        // exactly one element remains here
        while (iter.hasNext()) {
            return iter.next();
        }
        return null;
    }

    public String getOtherParticipant(String... userIds) {
        return getOtherParticipant(getParticipantIDs(), userIds);
    }

    /**
     * Each given id is counted separately, so an empty array gives 0 == 0 and returns true, and
     * (a, a) against [a] gives 2 == 2, also true; a null array returns false.
     */
    public boolean hasParticipants(String... userIds) {
        if (userIds == null) {
            return false;
        }
        List<String> p = getParticipantIDs();
        int count = 0;
        for (String userId : userIds) {
            if (p.contains(userId)) {
                ++count;
            }
        }

        return count == userIds.length;
    }
}
