/*
 * Stores the latest message preview per conversation in Realm and converts between it and
 * MessagePreview. The copying constructor fills a row from a MessagePreview. update hands writes
 * to LastMsgPreviewUpdateHandler instead of opening its own transaction, get reads one row back as
 * a MessagePreview, and remove deletes it. Getters substitute "", 0, 0L or false for missing
 * values.
 */
package me.selledex.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.MessagePreviewEmpty;
import me.selledex.realm.sync.LastMsgPreviewUpdateHandler;

public class LastMsgPreviewEntity extends RealmObject {

    /**
     * One row per conversation; get and remove look rows up by this key.
     */
    @PrimaryKey
    @Expose
    private String conversationID;
    @Expose
    private String identifier;
    @Expose
    private String dateTime;
    @Expose
    private Long dateTimeMillis;
    @Expose
    private String message;
    @Expose
    private Integer unreadCount;
    @Expose
    private String type;
    @Expose
    private Boolean isTapToChat;

    private static final String TAG = "RlmLastMsgPreview";

    public LastMsgPreviewEntity() { }

    /**
     * Copies the preview's fields but leaves type unset, so getType returns "" until setType is
     * called.
     */
    public LastMsgPreviewEntity(MessagePreview messagePreview) {
        setConversationID(messagePreview.getConversationId());
        setIdentifier(messagePreview.getMessageId());
        setDateTimeMillis(messagePreview.getDateTimeInMillies());
        setDateTime(messagePreview.getDateTime());
        setMessage(messagePreview.getMessagePreview());
        setUnreadCount(messagePreview.getUnreadCount());
        setIsTapToChat(messagePreview.getIsTapToChat());
    }

    public String getConversationID() {
        return conversationID != null ? conversationID : "";
    }

    /**
     * Returns this so the call can be chained with setType on the same entity.
     */
    public LastMsgPreviewEntity setConversationID(String str) {
        this.conversationID = str;
        return LastMsgPreviewEntity.this;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

    public String getMessage() {
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getUnreadCount() {
        return unreadCount != null ? unreadCount : 0;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getType() {
        return type != null ? type : "";
    }

    public LastMsgPreviewEntity setType(String type) {
        this.type = type;
        return LastMsgPreviewEntity.this;
    }

    public String getDateTime() {
        return dateTime != null ? dateTime : "";
    }

    public void setDateTime(String str) {
        this.dateTime = str;
    }

    public Long getDateTimeMillis() {
        return dateTimeMillis != null ? dateTimeMillis : 0L;
    }

    public void setDateTimeMillis(Long dateTimeMillis) {
        this.dateTimeMillis = dateTimeMillis;
    }

    /**
     * Delegates the write to the shared handler, passing conversationId, the preview and the
     * callback through unchanged; nothing is written on the calling thread here.
     */
    public static void update(String conversationId, MessagePreview messagePreview, Realm.Transaction.OnSuccess onSuccess) {
        LastMsgPreviewUpdateHandler.getInstance()
                .post(conversationId, messagePreview, onSuccess);
    }


    /**
     * Builds the MessagePreview before closing the Realm, because a managed row can no longer be
     * read once its instance is closed. When no row matches, a MessagePreviewEmpty is returned
     * instead of null.
     */
    public static MessagePreview get(String conversationID) {
        Realm realm = Realm.getDefaultInstance();
        LastMsgPreviewEntity preview = realm.where(LastMsgPreviewEntity.class)
                .equalTo("conversationID", conversationID)
                .findFirst();
        MessagePreview previewDto = (preview != null) ? new MessagePreview(preview) : new MessagePreviewEmpty();
        realm.close();
        return previewDto;
    }

    /**
     * Runs the delete in a background transaction with no callbacks; since conversationID is the
     * primary key, at most one row matches.
     */
    public static void remove(final String conversationId) {
        Realm.getDefaultInstance().executeTransactionAsync((realm) -> {
            realm.where(LastMsgPreviewEntity.class).equalTo("conversationID", conversationId).findAll().deleteAllFromRealm();
        });
    }

    public boolean getIsTapToChat() {
        return this.isTapToChat != null ? this.isTapToChat : false;
    }

    public void setIsTapToChat(Boolean isTapToChat) {
        this.isTapToChat = isTapToChat;
    }
}
