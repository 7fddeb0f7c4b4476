/*
 * Stores one message as a Realm object. The MessageInfo constructor copies the message's scalar
 * fields and, when MessagePartInfo.isValid accepts the message, rebuilds its parts as
 * MessagePartEntity items in a RealmList. The public getters and setters never touch the fields
 * directly; they call the realmGet$/realmSet$ methods of RlmMsgListGameThemesRealmProxyInterface,
 * which on a plain instance read and write the fields below, so a RealmObjectProxy subclass can
 * override them for a managed object. Some getters replace null with a default: 0 for the two
 * times, an empty list for the parts, and "" for sourceId and sendStatus, while the other getters
 * return null as stored.
 */
package me.selledex.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RlmMsgListGameThemesRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;

public class RealmMsgListGameThemes extends RealmObject implements RlmMsgListGameThemesRealmProxyInterface {
    private static final String TAG = "RlmMsgListGameThemes";

    /**
     * identifier is the Realm primary key, so Realm keeps its values unique within this class's
     * table; the MessageInfo constructor takes it from message.getIdentifier().
     */
    @PrimaryKey
    @Expose
    private String identifier;
    @Expose
    private String conversationID;
    /**
     * The times are boxed Doubles so they can hold null; getCreateTime and getDisplayTime report
     * null as 0.
     */
    @Expose
    private Double  createTime;
    @Expose
    private Double  displayTime;
    @Expose
    private String  senderID;
    @Expose
    private String  targetReader;
    @Expose
    private Integer targetGender;
    @Expose
    private Boolean isBroadcast;
    @Expose
    private Boolean isShareable;
    /**
     * Stays null when the MessageInfo constructor does not copy any parts; getMessageParts hides
     * that null behind an empty list.
     */
    @Expose
    private RealmList<MessagePartEntity> messageParts;

    /**
     * The MessageInfo constructor never sets sourceId, so it stays null until setSourceId is
     * called, and getSourceId reads it as "" until then.
     */
    @Expose
    private String  sourceId;
    @Expose
    private String  sendStatus;

    /**
     * Realm creates instances through this no-arg constructor; on a proxy it first injects the
     * object context, the same first step the other constructor takes.
     */
    public RealmMsgListGameThemes() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmMsgListGameThemes(MessageInfo message) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each value goes through the public setter rather than the field, so the realmSet$ path
        // that a proxy may override is used here as well.
        this.setConversationID(message.getConversationID());
        this.setIdentifier(message.getIdentifier());
        this.setCreateTime(message.getCreateTime());
        this.setDisplayTime(message.getDisplayTime());
        this.setSenderID(message.getSenderID());
        this.setTargetReader(message.getTargetReader());
        this.setTargetGender(message.getTargetGender());
        this.setIsBroadcast(message.getIsBroadcast());
        this.setIsShareable(message.getIsShareable());
        this.setSendStatus(message.getSendStatus());
        // Parts are copied only when MessagePartInfo.isValid(message) returns true. For example, a
        // message with three parts yields three MessagePartEntity items in the order the message
        // lists them, while a rejected message leaves the field null and getMessageParts().size()
        // returns 0.
        if (MessagePartInfo.isValid(message)) {
            // The list must be stored before the loop runs. getMessageParts returns a new list
            // that is not stored when the field is null, so without this line every add would go
            // to a discarded list.
            this.setMessageParts(new RealmList<MessagePartEntity>());
            for (MessagePartInfo messagePart : message.getMessageParts()) {
                this.getMessageParts().add(new MessagePartEntity(messagePart));
            }
        }
    }

    public String getConversationID() {
        return realmGet$conversationID();
    }

    public void setConversationID(String conversationID) {
        realmSet$conversationID(conversationID);
    }


    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    /**
     * Returns a primitive, so a null createTime reads as 0.0 instead of failing to unbox; a stored
     * 1.5 reads as 1.5.
     */
    public double getCreateTime() {
        return realmGet$createTime() != null ? realmGet$createTime() : 0;
    }

    /**
     * Unlike setDisplayTime, this setter takes a primitive double, so it cannot store null; the
     * value is boxed before it reaches realmSet$createTime.
     */
    public void setCreateTime(double createTime) {
        realmSet$createTime(createTime);
    }

    public String getSenderID() {
        return realmGet$senderID();
    }

    public void setSenderID(String senderID) {
        realmSet$senderID(senderID);
    }


    public String getTargetReader() {
        return realmGet$targetReader();
    }

    public void setTargetReader(String targetReader) {
        realmSet$targetReader(targetReader);
    }


    public Integer getTargetGender() {
        return realmGet$targetGender();
    }

    public void setTargetGender(Integer targetGender) {
        realmSet$targetGender(targetGender);
    }

    public Boolean getIsBroadcast() {
        return realmGet$isBroadcast();
    }

    public void setIsBroadcast(Boolean isBroadcast) {
        realmSet$isBroadcast(isBroadcast);
    }

    public Boolean getIsShareable() {
        return realmGet$isShareable();
    }

    public void setIsShareable(Boolean isShareable) {
        realmSet$isShareable(isShareable);
    }

    /**
     * If the field is null, the list returned here is new and is not kept, so changes made to it
     * are lost unless it is passed to setMessageParts.
     */
    public RealmList<MessagePartEntity> getMessageParts() {
        return realmGet$messageParts() != null ? realmGet$messageParts() : new RealmList<>();
    }

    public void setMessageParts(RealmList<MessagePartEntity> messageParts) {
        this.realmSet$messageParts(messageParts);
    }

    public double getDisplayTime() {
        return realmGet$displayTime() != null ? realmGet$displayTime() : 0;
    }

    /**
     * Accepts null, which getDisplayTime later reports as 0.
     */
    public void setDisplayTime(Double displayTime) {
        realmSet$displayTime(displayTime);
    }

    public String getSourceId() {
        return realmGet$sourceId() != null ? realmGet$sourceId() : "";
    }

    public void setSourceId(String sourceId) {
        this.realmSet$sourceId(sourceId);
    }

    /**
     * The constructor copies sendStatus from the message; a null value there reads back as ""
     * here.
     */
    public String getSendStatus() {
        return realmGet$sendStatus() != null ? realmGet$sendStatus() : "";
    }

    public void setSendStatus(String sendStatus) {
        this.realmSet$sendStatus(sendStatus);
    }

    /**
     * The realmGet$/realmSet$ implementations below read and write the backing fields directly,
     * and every public accessor above goes through them.
     */
    @Override
    public String realmGet$conversationID() {
        return this.conversationID;
    }

    @Override
    public Double realmGet$createTime() {
        return this.createTime;
    }

    @Override
    public Double realmGet$displayTime() {
        return this.displayTime;
    }

    @Override
    public String realmGet$identifier() {
        return this.identifier;
    }

    @Override
    public Boolean realmGet$isBroadcast() {
        return this.isBroadcast;
    }

    @Override
    public Boolean realmGet$isShareable() {
        return this.isShareable;
    }

    /**
     * Returns the stored list, or null, using the raw RealmList type the interface declares;
     * getMessageParts handles the null case.
     */
    @Override
    public RealmList realmGet$messageParts() {
        return this.messageParts;
    }

    @Override
    public String realmGet$sendStatus() {
        return this.sendStatus;
    }

    @Override
    public String realmGet$senderID() {
        return this.senderID;
    }

    @Override
    public String realmGet$sourceId() {
        return this.sourceId;
    }

    @Override
    public Integer realmGet$targetGender() {
        return this.targetGender;
    }

    @Override
    public String realmGet$targetReader() {
        return this.targetReader;
    }

    @Override
    public void realmSet$conversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    @Override
    public void realmSet$createTime(Double createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$displayTime(Double displayTime) {
        this.displayTime = displayTime;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$isBroadcast(Boolean isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    @Override
    public void realmSet$isShareable(Boolean isShareable) {
        this.isShareable = isShareable;
    }

    /**
     * Stores whatever list it is given, including null, without copying it; the constructor's loop
     * depends on this so that it adds into the stored list.
     */
    @Override
    public void realmSet$messageParts(RealmList value) {
        this.messageParts = value;
    }

    @Override
    public void realmSet$sendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    @Override
    public void realmSet$senderID(String senderID) {
        this.senderID = senderID;
    }

    @Override
    public void realmSet$sourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void realmSet$targetGender(Integer targetGender) {
        this.targetGender = targetGender;
    }

    @Override
    public void realmSet$targetReader(String targetReader) {
        this.targetReader = targetReader;
    }

}
