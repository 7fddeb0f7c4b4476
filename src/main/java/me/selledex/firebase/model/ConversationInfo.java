/*
 * Models a conversation (identifier, type, game type, nested metadata and maps of participants,
 * bot status and bot messages) for JSON parsing and serialization. Getters turn unset values into
 * empty strings, a new metadata object or new empty maps. toMap gathers only the metadata, bot
 * status and bot message fields that are set, each under its field name. The nested meta type does
 * the same for its status and bot message.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ConversationInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "ConversationInfo";

    /**
     * Keeps a status and a bot message for a conversation; it has no fromJson of its own and is
     * filled through setters or as the metadata of a conversation.
     */
    public static class ConversationMeta extends JsonHelper.JsonSerializable {

        @Expose private String status;
        @Expose private String botMessage;

        public ConversationMeta setStatus(String status){
            this.status = status;
            return this;
        }

        public ConversationMeta setBotMessage(String botMessage){
            this.botMessage = botMessage;
            return this;
        }

        public String getStatus(){
            return this.status == null ? "" : this.status;
        }

        public String getBotMessage(){
            return this.botMessage == null ? "" : this.botMessage;
        }

        /**
         * Puts only non-null fields, so a meta with just a status yields a one-entry map; empty
         * strings, unlike null, are included.
         */
        public Map<String, Object> toMap(){
            Map<String, Object> result = new HashMap<>();
            if(this.status != null)
                result.put("status", this.status);
            if(this.botMessage != null)
                result.put("botMessage", this.botMessage);
            return result;
        }
    }

    @Expose private String identifier;
    @Expose private String type;
    @Expose private String gameType;
    @Expose private ConversationMeta metadata;
    /**
     * These maps stay null until set or parsed; their getters then return a new map on each call,
     * so entries put into that result are not kept.
     */
    @Expose private HashMap<String, Boolean> participantList;
    @Expose private HashMap<String, String> botStatus;
    @Expose private HashMap<String, String> botMessage;

    public ConversationInfo setIdentifier(String identifier){
        this.identifier = identifier;
        return this;
    }

    public ConversationInfo setType(String type){
        this.type = type;
        return this;
    }

    public ConversationInfo setGameType(String gameType){
        this.gameType = gameType;
        return this;
    }

    public ConversationInfo setMetadata(ConversationMeta meta){
        this.metadata = meta;
        return this;
    }

    public ConversationInfo setParticipantList(HashMap list){
        this.participantList = list;
        return this;
    }

    public ConversationInfo setBotStatus(HashMap botStatus){
        this.botStatus = botStatus;
        return this;
    }

    public ConversationInfo setBotMessage(HashMap botMessage){
        this.botMessage = botMessage;
        return this;
    }

    public String getIdentifier(){
        return this.identifier == null ? "" : this.identifier;
    }

    public String getType(){
        return this.type == null ? "" : this.type;
    }

    public String getGameType(){
        return this.gameType == null ? "" : this.gameType;
    }

    /**
     * A fresh ConversationMeta is returned when none is set, so changes to it are not attached;
     * call setMetadata to keep them.
     */
    public ConversationMeta getMetadata(){
        return this.metadata == null ? new ConversationMeta() : this.metadata;
    }

    public HashMap getParticipantList(){
        return this.participantList == null ? new HashMap() : this.participantList;
    }

    public HashMap getBotStatus(){
        return this.botStatus == null ? new HashMap() : this.botStatus;
    }

    public HashMap getBotMessage() {
        return this.botMessage == null ? new HashMap() : this.botMessage;
    }

    /**
     * Leaves out identifier, type, game type, participant list and any null field. Metadata goes
     * in as the ConversationMeta object itself, not as its toMap result. With only botStatus set,
     * the map has the single key botStatus.
     */
    public Map<String, Object> toMap(){
        Map<String, Object> result = new HashMap<>();
        if(this.metadata != null)
            result.put("metadata", this.metadata);
        if(this.botStatus != null)
            result.put("botStatus", this.botStatus);
        if(this.botMessage != null)
            result.put("botMessage", this.botMessage);
        return result;
    }

    /**
     * Returns null after logging the exception message when parsing fails.
     */
    public static ConversationInfo fromJson(String json) {
        ConversationInfo result = null;
        try {
            result = JsonHelper.fromJson(json, ConversationInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }
}
