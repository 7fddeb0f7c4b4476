/*
 * Holds the last-message preview for one conversation: ids, display time text, preview text,
 * unread count and timestamp, parsed from JSON or copied from a stored LastMsgPreviewEntity.
 * Fluent setters return this so builders such as formatTapToStartChat can chain them. Getters turn
 * unset fields into empty strings, zero or false. syncDateTimeDisplay recomputes the relative time
 * text from the stored millis and reports whether it changed.
 */
package me.selledex.firebase.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import me.selledex.App;
import me.selledex.broadcast.SettingsController;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.util.CommonUtil;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.util.TimeUtil;

public class MessagePreview extends JsonHelper.JsonSerializable {
    private static final String TAG = "MessagePreview";

    /**
     * Returns null when parsing throws, after logging the message at debug level.
     */
    public static MessagePreview fromJson(String aValue) {
        MessagePreview retval = null;
        try {
            retval = JsonHelper.fromJson(aValue, MessagePreview.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return retval;
    }

    public static MessagePreview formatTapToStartChat(String aConvoId) {
        // Server time in seconds times 1000, truncated to a long: 1700.25 seconds gives 1700250
        // ms. The same millis value seeds the push id, so the id and the timestamp come from one
        // instant.
        long millis = (long)(CommonUtil.serverTimeSeconds(0) * 1000.0);
        return new MessagePreview().setDateTimeInMillies(millis)
                .setMessageId(TimeUtil.generatePushId(millis))
                .setSenderId(SettingsController.getInstance().getAccountId())
                .setConversationId(aConvoId)
                .setIsTapToChat(true);
    }

    @Expose
    private String messageId;

    @Expose
    private String senderId;

    @Expose
    private String conversationId;

    @Expose
    private String dateTime;

    @Expose
    private String messagePreview;

    @Expose
    private Integer unreadCount;

    @Expose
    private Long dateTimeInMillies;

    @Expose
    private Boolean isTapToChat;

    private Boolean msgWithUserName;

    public MessagePreview() {
    }

    /**
     * senderId and msgWithUserName are not copied from the entity, so getSenderId returns an empty
     * string for previews built here.
     */
    public MessagePreview(LastMsgPreviewEntity aLastMsgPreviewEntity) {
        setConversationId(aLastMsgPreviewEntity.getConversationID());
        setMessageId(aLastMsgPreviewEntity.getIdentifier());
        setDateTimeInMillies(aLastMsgPreviewEntity.getDateTimeMillis());
        setDateTime(aLastMsgPreviewEntity.getDateTime());
        setMessagePreview(aLastMsgPreviewEntity.getMessage());
        setUnreadCount(aLastMsgPreviewEntity.getUnreadCount());
        setIsTapToChat(aLastMsgPreviewEntity.getIsTapToChat());
    }

    /////
    ///// Setters
    /////

    public MessagePreview setMessageId(String aValue) {
        messageId = aValue;
        return this;
    }

    public MessagePreview setSenderId(String aValue) {
        senderId = aValue;
        return this;
    }

    public MessagePreview setConversationId(String aValue) {
        conversationId = aValue;
        return this;
    }

    public MessagePreview setDateTime(String aValue) {
        dateTime = aValue;
        return this;
    }

    public MessagePreview setMessagePreview(String aValue) {
        messagePreview = aValue;
        return this;
    }

    public MessagePreview setUnreadCount(int aValue) {
        unreadCount = aValue;
        return this;
    }

    public MessagePreview setDateTimeInMillies(long aValue) {
        dateTimeInMillies = aValue;
        return this;
    }

    public MessagePreview setMsgWithUserName(boolean aValue) {
        msgWithUserName = aValue;
        return this;
    }

    /////
    ///// Getters
    /////

    public String getMessageId() {
        return null != messageId ? messageId : "";
    }

    public String getSenderId() {
        return null != senderId ? senderId : "";
    }

    public String getConversationId() {
        return null != conversationId ? conversationId : "";
    }

    public String getDateTime() {
        return null != dateTime ? dateTime : "";
    }

    public String getMessagePreview() {
        return null != messagePreview ? messagePreview : "";
    }

    public int getUnreadCount() {
        return null != unreadCount ? unreadCount : 0;
    }

    public long getDateTimeInMillies() {
        return null != dateTimeInMillies ? dateTimeInMillies : 0;
    }

    public boolean getMsgWithUserName() {
        return null != msgWithUserName ? msgWithUserName : false;
    }

    public boolean syncDateTimeDisplay() {
        boolean retval = false;

        // Subtracts the stored server-time difference, in seconds, from the millis before
        // formatting: 10000 ms with a difference of 2.5 gives 7500 ms.
        String newDateTime = TimeUtil.getRelativeTime(App.getInstance().getApplicationContext(),
                (long)((double) getDateTimeInMillies() - SharedPrefs.getStDiff(App.getInstance().getApplicationContext()) * 1000.0));
        // Stores the new text and returns true only when it differs from the current one;
        // otherwise nothing changes and the result is false.
        if (!getDateTime().equals(newDateTime)) {
            setDateTime(newDateTime);
            retval = true;
        }
        return retval;
    }

    public boolean isValid() {
        // Reads the raw field, so a null or an empty conversation id both make the preview
        // invalid.
        return !TextUtils.isEmpty(conversationId);
    }

    public boolean getIsTapToChat() {
        return null != isTapToChat ? isTapToChat : false;
    }

    public MessagePreview setIsTapToChat(Boolean aTapToChat) {
        isTapToChat = aTapToChat;
        return this;
    }
}
