/*
 * Stores one personal message per row in Realm, keyed by message identifier, with the conversation
 * ID kept as an ordinary field so that one conversation can span many rows. The MessageInfo
 * constructor copies the sender, target, flags, times and send status, and it turns each message
 * part into a MessagePartEntity. remove deletes every row of a conversation in one background
 * transaction. The getters for the times, send status, source ID and parts return 0, an empty
 * string or an empty list for null fields, so callers need no null checks there.
 */
package me.selledex.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;

public class PersonalMessageList extends RealmObject {
    private static final String TAG = "RlmMsgListPersonal";

    @PrimaryKey
    @Expose
    private String identifier;
    /**
     * Times are stored boxed so that they can be absent, and the getters turn a missing value into
     * 0.
     */
    @Expose
    private Double createTime;
    @Expose
    private Double displayTime;
    @Expose
    private String senderID;
    @Expose
    private String targetReader;
    @Expose
    private Integer targetGender;
    @Expose
    private Boolean isBroadcast;
    @Expose
    private Boolean isShareable;
    @Expose
    private RealmList<MessagePartEntity> messageParts;

    @Expose
    private String sendStatus;

    @Expose
    private String conversationID;

    @Expose
    private String sourceId;

    public PersonalMessageList() {
    }

    /**
     * sourceId is not taken from the message. It stays null, and reads as an empty string, until
     * setSourceId is called.
     */
    public PersonalMessageList(MessageInfo messageInfo) {
        setConversationID(messageInfo.getConversationID());
        setIdentifier(messageInfo.getIdentifier());
        setCreateTime(messageInfo.getCreateTime());
        setDisplayTime(messageInfo.getDisplayTime());
        setDisplayTime(messageInfo.getDisplayTime());

        setSenderID(messageInfo.getSenderID());
        setTargetReader(messageInfo.getTargetReader());
        setTargetGender(messageInfo.getTargetGender());
        setIsBroadcast(messageInfo.getIsBroadcast());
        setIsShareable(messageInfo.getIsShareable());

        setSendStatus(messageInfo.getSendStatus());

        // Parts are copied only when MessagePartInfo.isValid accepts the message. Otherwise the
        // field stays null and getMessageParts returns an empty list.
        if (MessagePartInfo.isValid(messageInfo)) {
            setMessageParts(new RealmList<MessagePartEntity>());
            for (MessagePartInfo part : messageInfo.getMessageParts()) {
                getMessageParts().add(new MessagePartEntity(part));
            }
        }
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public double getCreateTime() {
        return (createTime != null) ? createTime : 0;
    }

    /**
     * Takes a primitive double, so once this is called the field can't hold null.
     */
    public void setCreateTime(double createTime) {
        this.createTime = createTime;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getTargetReader() {
        return targetReader;
    }

    public void setTargetReader(String targetReader) {
        this.targetReader = targetReader;
    }

    public Integer getTargetGender() {
        return targetGender;
    }

    public void setTargetGender(Integer targetGender) {
        this.targetGender = targetGender;
    }

    public Boolean getIsBroadcast() {
        return isBroadcast;
    }

    public void setIsBroadcast(Boolean broadcast) {
        isBroadcast = broadcast;
    }

    public Boolean getIsShareable() {
        return isShareable;
    }

    public void setIsShareable(Boolean shareable) {
        isShareable = shareable;
    }

    /**
     * Returns a new unmanaged empty list when nothing is stored, and anything added to that list
     * is not kept.
     */
    public RealmList<MessagePartEntity> getMessageParts() {
        return (messageParts != null) ? messageParts : new RealmList<MessagePartEntity>();
    }

    public void setMessageParts(RealmList<MessagePartEntity> messageParts) {
        this.messageParts = messageParts;
    }

    public double getDisplayTime() {
        return (displayTime != null) ? displayTime : 0;
    }

    public void setDisplayTime(double displayTime) {
        this.displayTime = displayTime;
    }

    public String getSourceId() {
        return (sourceId != null) ? sourceId : "";
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSendStatus() {
        return (sendStatus != null) ? sendStatus : "";
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Deletes every row whose conversation ID matches, on Realm's background thread. The call
     * returns before the delete commits, and no success or error callback is passed.
     */
    public static void remove(final String conversationId) {

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                // The query runs on the Realm that the transaction passes into execute, not on the
                // outer instance.
                final RealmResults<PersonalMessageList> messageLists = realm.where(PersonalMessageList.class)
                    .equalTo("conversationID", conversationId)
                    .findAll();

                messageLists.deleteAllFromRealm();
            }

        });
    }
}
