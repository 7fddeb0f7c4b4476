/*
 * Models one chat message for the Firebase database client and for Gson-style JSON through
 * JsonHelper, and builds it from several local Realm entities and from web API history results.
 * Fields are boxed so absent values stay null, and the getters turn null into an empty string,
 * zero, false or an empty list. Static factories build outgoing messages from a conversation id, a
 * sender id and parts made by MessagePartInfo, and stamp each with the current time in seconds.
 * calibrate can then raise that time and the identifier to the server clock. The creation time is
 * converted to milliseconds and to a Date when first asked for, and both are kept on the instance.
 */
package me.selledex.firebase.model;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.selledex.App;
import me.selledex.realm.model.MessagePartEntity;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.model.RealmMsgListOnboarding;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.util.CommonUtil;
import me.selledex.util.glidemodule.EmojiHelper;
import me.selledex.util.TimeUtil;
import me.selledex.util.JsonHelper;
import me.selledex.util.JsonHelper.JsonSerializable;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.model.MessageListResult;

/**
 * Instances are mutable, and most setters return this so the factories below can chain them into
 * one expression.
 */
public class MessageInfo extends JsonSerializable {
    private static final String TAG = "MessageInfo";

    /**
     * These are the values kept in sendStatus; getSendStatus returns an empty string when none was
     * set, which matches none of them.
     */
    public static final String STATUS_SEND = "send";
    public static final String STATUS_SEND_COMPLETE = "send_complete";
    public static final String STATUS_SEND_FAILED = "send_failed";

    /**
     * Returns null instead of throwing when parsing fails, and logs only the exception message, so
     * callers must check for null.
     */
    public static MessageInfo fromJson(String jsonString) {
        MessageInfo messageInfo = null;

        try {
            messageInfo = JsonHelper.fromJson(jsonString, MessageInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return messageInfo;
    }

    /**
     * Builds a map with at most one key, messageParts, and returns an empty map when no parts are
     * set; no other field is written, even if it is set.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();

        if (messageParts != null) {
            map.put("messageParts", messageParts);
        }

        return map;
    }

    public MessageInfo() {
    }

    /**
     * Copies only the conversation id and the parts; identifier, time, sender and status stay
     * null, so their getters return the defaults.
     */
    public MessageInfo(PendingRequestMessage pendingRequestMessage) {
        setConversationID(pendingRequestMessage.getConversationID());

        messageParts = new ArrayList<>();
        for (MessagePartEntity m : pendingRequestMessage.getMessageParts()) {
            messageParts.add(new MessagePartInfo(m));
        }
    }

    /**
     * The themes, onboarding, topics and personal-list constructors copy the same ten fields in
     * the same order, including the local displayTime and sendStatus.
     */
    public MessageInfo(RealmMsgListGameThemes m) {
        setConversationID(m.getConversationID());
        setIdentifier(m.getIdentifier());
        setCreateTime(m.getCreateTime());
        setDisplayTime(m.getDisplayTime());
        setSenderID(m.getSenderID());
        setTargetReader(m.getTargetReader());
        setTargetGender(m.getTargetGender());
        setIsBroadcast(m.getIsBroadcast());
        setIsShareable(m.getIsShareable());
        setSendStatus(m.getSendStatus());

        // Each entity part is wrapped in a new MessagePartInfo, so the message gets its own list
        // rather than a view of the Realm list.
        messageParts = new ArrayList<>();
        for (MessagePartEntity part : m.getMessageParts()) {
            messageParts.add(new MessagePartInfo(part));
        }
    }

    public MessageInfo(RealmMsgListOnboarding m) {
        setConversationID(m.getConversationID());
        setIdentifier(m.getIdentifier());
        setCreateTime(m.getCreateTime());
        setDisplayTime(m.getDisplayTime());
        setSenderID(m.getSenderID());
        setTargetReader(m.getTargetReader());
        setTargetGender(m.getTargetGender());
        setIsBroadcast(m.getIsBroadcast());
        setIsShareable(m.getIsShareable());
        setSendStatus(m.getSendStatus());

        messageParts = new ArrayList<>();
        for (MessagePartEntity part : m.getMessageParts()) {
            messageParts.add(new MessagePartInfo(part));
        }
    }

    public MessageInfo(RealmMsgListGameTopics m) {
        setConversationID(m.getConversationID());
        setIdentifier(m.getIdentifier());
        setCreateTime(m.getCreateTime());
        setDisplayTime(m.getDisplayTime());
        setSenderID(m.getSenderID());
        setTargetReader(m.getTargetReader());
        setTargetGender(m.getTargetGender());
        setIsBroadcast(m.getIsBroadcast());
        setIsShareable(m.getIsShareable());
        setSendStatus(m.getSendStatus());

        messageParts = new ArrayList<>();
        for (MessagePartEntity part : m.getMessageParts()) {
            messageParts.add(new MessagePartInfo(part));
        }
    }

    public MessageInfo(PersonalMessageList m) {
        setConversationID(m.getConversationID());
        setIdentifier(m.getIdentifier());
        setCreateTime(m.getCreateTime());
        setDisplayTime(m.getDisplayTime());
        setSenderID(m.getSenderID());
        setTargetReader(m.getTargetReader());
        setTargetGender(m.getTargetGender());
        setIsBroadcast(m.getIsBroadcast());
        setIsShareable(m.getIsShareable());
        setSendStatus(m.getSendStatus());

        messageParts = new ArrayList<>();
        for (MessagePartEntity part : m.getMessageParts()) {
            messageParts.add(new MessagePartInfo(part));
        }
    }

    @Expose
    private String identifier;
    @Expose
    private String conversationID;
    @Expose
    private Double createTime;
    @Expose
    private String senderID;
    @Expose
    private List<MessagePartInfo> messageParts;
    @Expose
    private String targetReader;
    @Expose
    private Boolean isBroadcast;
    @Expose
    private Boolean isShareable;
    @Expose
    private Integer targetGender;
    /**
     * None of the constructors or factories here sets isMsgExist or isMqtt; they get values only
     * through their setters or from parsed data.
     */
    @Expose
    private Boolean isMsgExist;
    @Expose
    private Boolean isMqtt;
    @Expose
    private String sendStatus;

    @Exclude
    private Double displayTime;

    /**
     * Set once by internalCreatedTimeInMillis and reused by later calls.
     */
    @Exclude
    private Long createTimeInMillis;

    @Exclude
    private Date createdDate;

    public MessageInfo setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public MessageInfo setConversationID(String conversationID) {
        this.conversationID = conversationID;
        return this;
    }

    /**
     * The setters take primitives, so after any setter call the matching getter no longer falls
     * back to its default.
     */
    public MessageInfo setCreateTime(double createTime) {
        this.createTime = createTime;
        return this;
    }

    public MessageInfo setSenderID(String senderID) {
        this.senderID = senderID;
        return this;
    }

    public MessageInfo setMessageParts(List<MessagePartInfo> messageParts) {
        this.messageParts = messageParts;
        return this;
    }

    public MessageInfo setTargetReader(String targetReader) {
        this.targetReader = targetReader;
        return this;
    }

    public MessageInfo setIsBroadcast(boolean isBroadcast) {
        this.isBroadcast = isBroadcast;
        return this;
    }

    public MessageInfo setIsShareable(boolean isShareable) {
        this.isShareable = isShareable;
        return this;
    }

    public MessageInfo setTargetGender(int targetGender) {
        this.targetGender = targetGender;
        return this;
    }

    public MessageInfo setIsMsgExist(boolean isMsgExist) {
        this.isMsgExist = isMsgExist;
        return this;
    }

    public MessageInfo setIsMqtt(boolean isMqtt) {
        this.isMqtt = isMqtt;
        return this;
    }

    public MessageInfo setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    /**
     * Each getter returns a default instead of null (empty string, 0, false), so callers can
     * compare without null checks.
     */
    public String getIdentifier() {
        return identifier == null ? "" : identifier;
    }

    public String getConversationID() {
        return conversationID == null ? "" : conversationID;
    }

    public double getCreateTime() {
        return createTime == null ? 0 : createTime;
    }

    public String getSenderID() {
        return senderID == null ? "" : senderID;
    }

    /**
     * When no parts are set, a new empty list is returned that is not stored, so anything added to
     * it is lost.
     */
    public List<MessagePartInfo> getMessageParts() {
        return messageParts == null ? new ArrayList<>() : messageParts;
    }

    public String getTargetReader() {
        return targetReader == null ? "" : targetReader;
    }

    public boolean getIsBroadcast() {
        return isBroadcast == null ? false : isBroadcast;
    }

    public boolean getIsShareable() {
        return isShareable == null ? false : isShareable;
    }

    public int getTargetGender() {
        return targetGender == null ? 0 : targetGender;
    }

    public boolean getIsMsgExist() {
        return isMsgExist == null ? false : isMsgExist;
    }

    public boolean getIsMqtt() {
        return isMqtt == null ? false : isMqtt;
    }

    public String getSendStatus() {
        return sendStatus == null ? "" : sendStatus;
    }

    /**
     * Returns a fixed identifier string that does not depend on any instance.
     */
    public static String getRooId() {
        return "eaacd7b3-61d0-4053-a5e8-b6419053f32f";
    }

    /**
     * Returns the data of the first part whose mime type MessagePartInfo.isText accepts, and an
     * empty string when no part matches or there are no parts.
     */
    public final String internalGetTextData() {
        if (messageParts == null) {
            return "";
        }

        String textData = "";
        for (MessagePartInfo part : messageParts) {
            if (MessagePartInfo.isText(part.getMimeType())) {
                textData = part.getData();
                break;
            }
        }

        return textData;
    }

    /**
     * Returns the data of the first part whatever its type, or an empty string when the list is
     * null or empty.
     */
    public final String internalGetData() {
        if (messageParts == null) {
            return "";
        }

        String data = "";

        Iterator<MessagePartInfo> iterator = messageParts.iterator();

        if (iterator.hasNext()) {
            data = iterator.next().getData();
        }

        return data;
    }

    public long internalCreatedTimeInMillis() {
        // A 10-digit value is taken as seconds, anything else as milliseconds
        if (createTimeInMillis == null && createTime != null) {
            // For example, createTime 1234567890.7 has the 10-digit long value 1234567890 and
            // becomes 1234567890000; 1234567890123 has 13 digits and is kept as it is. A 9-digit
            // seconds value is also kept as it is.
            if (10 == String.valueOf(createTime.longValue()).length()) {
                createTimeInMillis = createTime.longValue() * (long) 1000;
            } else {
                createTimeInMillis = createTime.longValue();
            }
        }

        // With no createTime and nothing stored yet, 0 is returned and nothing is stored, so a
        // later call after setCreateTime still computes the value.
        return createTimeInMillis == null ? 0L : createTimeInMillis;
    }

    /**
     * Built once from the millisecond value and then reused; with no createTime that is 0
     * milliseconds.
     */
    public Date internalCreatedDate() {
        if (createdDate == null) {
            createdDate = new Date(internalCreatedTimeInMillis());
        }

        return createdDate;
    }

    /**
     * Compares by identifier alone, with null identifiers read as empty strings, so two messages
     * that both lack an identifier compare equal.
     */
    public boolean equals(MessageInfo messageInfo) {
        return messageInfo != null && getIdentifier().equals(messageInfo.getIdentifier());
    }

    /**
     * Keeps, in their original order, the result messages for which
     * CommonUtil.isLessOrEqual(startMsgId, identifier) holds and MessagePartInfo.isHidden is
     * false. The kept objects are the same instances as in the result, changed in place.
     */
    public static List<MessageInfo> processMessageHistory(MessageListResult messageListResult, String startMsgId) {
        List<MessageInfo> messageList = messageListResult.getResult();
        List<MessageInfo> messageArrayList = new ArrayList<>();
        MessageInfo messageInfo;
        int messageCount = messageList.size();

        for (int i = 0; messageCount > i; i++) {
            messageInfo = messageList.get(i);

            if (CommonUtil.isLessOrEqual(startMsgId, messageInfo.getIdentifier()) && !MessagePartInfo.isHidden(messageInfo)) {
                // History entries are shown at their creation time, so displayTime is copied from
                // createTime here.
                messageInfo.setDisplayTime(messageInfo.getCreateTime());
                messageArrayList.add(messageInfo);
            }
        }

        return messageArrayList;
    }

    public double getDisplayTime() {
        return displayTime == null ? 0 : displayTime;
    }

    public void setDisplayTime(double displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Makes sure a message is not stamped earlier than the server clock that
     * CommonUtil.serverTimeSeconds derives from clientTime. It changes and returns the same
     * instance, not a copy.
     */
    public static MessageInfo calibrate(MessageInfo messageInfo, int clientTime) {
        double serverTime = CommonUtil.serverTimeSeconds(clientTime);

        // A message already at or after server time is returned with its time and identifier
        // unchanged.
        if (messageInfo.getCreateTime() >= serverTime) {
            return messageInfo;
        }

        // The seconds value is truncated to whole milliseconds, for example 12.3456 seconds gives
        // 12345 ms, for TimeUtil.generatePushId.
        long serverTimeInMillis = (long) (serverTime * 1000);

        String alternateIdentifier = TimeUtil.generatePushId(serverTimeInMillis);
        // Keeps the existing identifier when the generated one is less than it by
        // CommonUtil.isLessThan, so calibrating never lowers an identifier; an empty identifier is
        // replaced.
        String currentIdentifier = CommonUtil.isLessThan(alternateIdentifier, messageInfo.getIdentifier()) ? messageInfo.getIdentifier() : alternateIdentifier;

        Logger.trace(TAG, "calibrate", CommonUtil.formatNumber(serverTime), serverTimeInMillis);

        return messageInfo.setCreateTime(serverTime).setIdentifier(currentIdentifier);
    }

    /**
     * Any exception from reading the snapshot is dropped, and the possibly null result goes to
     * MessagePartInfo.isValid, which decides whether null is returned.
     */
    public static MessageInfo fromSnapshot(DataSnapshot dataSnapshot) {
        MessageInfo messageInfo = null;

        try {
            messageInfo = dataSnapshot.getValue(MessageInfo.class);
        } catch (Exception ignored) {
        }

        return !MessagePartInfo.isValid(messageInfo) ? null : messageInfo;
    }

    /**
     * Like the other factories here, this leaves identifier, targetReader and the flags unset;
     * only the conversation, sender, parts and current time in seconds are filled.
     */
    public static MessageInfo formatTextMessage(String conversationId, String senderId, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTextMessageParts(content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatSystemMessage(String conversationId, String senderId, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatSystemMessageParts(content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatHiddenMessage(String conversationId, String senderId, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatHiddenMessageParts(content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * A hidden message whose content is the fixed join_conversation command.
     */
    public static MessageInfo formatHiddenJoinMessage(String conversationId, String senderId) {
        return formatHiddenMessage(conversationId, senderId, "join_conversation");
    }

    public static MessageInfo formatHiddenBotCaller(String conversationId, String senderId, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatHiddenMessageParts(String.format("%s%s", "@", content)))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatHiddenWeeklyRooQuestionCaller(String conversationId, String senderId) {
        String content = "weeklyQuestion";
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatHiddenMessageParts(String.format("%s%s", "@", content)))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * Calls the two-argument formatHiddenMessageParts with an empty first argument and the result
     * as the second.
     */
    public static MessageInfo formatHiddenGetLocationResult(String conversationId, String senderId, String result) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatHiddenMessageParts("", result))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * The choice's command becomes the first argument and the whole choice, serialized to JSON,
     * the second.
     */
    public static MessageInfo formatHiddenRichMediaInputRequestResult(String conversationId, String senderId, InputChoiceData inputRequestResult) {
        String command = inputRequestResult.getCommand();

        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatHiddenMessageParts(command, inputRequestResult.toJson()))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * The three test factories below pass fixed option-list paths or a fixed JSON sample to their
     * MessagePartInfo builders.
     */
    public static MessageInfo formatTestHiddenSelectorSchool(String conversationId, String senderId) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTestHiddenSelectorSchoolMessageParts("SelledexV1/OptionList/School/list_13"))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatTestHiddenSelectorUser(String conversationId, String senderId) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTestHiddenSelectorUserMessageParts("SelledexV1/OptionList/Gift/list_3"))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatTestHiddenListUser(String conversationId, String senderId) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTestHiddenListUserMessageParts("[{\"identityID\":\"e3a850e7-cb5a-497f-a2b2-77e3c304a850\",\"age\":29,\"gender\":1,\"tag\":\"7c808690-81fc-4b74-82e9-6584e979e46c\",\"message\":\"one word\",\"astrology\":4}]"))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * Serializes an InputRequestData with fixed id, type and one tag, and passes that JSON as the
     * request name with fixed sample text as content.
     */
    public static MessageInfo formatTestLongTextReqMessage(String conversationId, String senderId) {
        String id = "123";
        String type = "topic-response-text";

        List<String> tag = new ArrayList<>();
        tag.add("new_bar_question");

        String content = "long text test";

        InputRequestData text = new InputRequestData()
                .setId(id)
                .setType(type)
                .setTag(tag);

        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatInputRequestMessageParts(text.toJson(), content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatTestRichMediaMessage(String conversationId, String senderId, int type) {
        String richMediaJsonString = "";

        // Only type 1 picks the second payload; 0 and any other value use the type-0 payload.
        if (type == 0) {
            richMediaJsonString = RichMediaInfo.formatRichMediaType0().toJson();
        } else if (1 == type) {
            richMediaJsonString = RichMediaInfo.formatRichMediaType1().toJson();
        } else {
            richMediaJsonString = RichMediaInfo.formatRichMediaType0().toJson();
        }

        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTestRichMediaParts(richMediaJsonString))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * Returns a single part, not a message; the caller must put it into a message's part list.
     */
    public static MessagePartInfo formatRichMediaLinkTypeMessagePart(String title, String subTitle, String heading, String imageUrl, String iconUrl, String linkUrl) {

        RichMediaInfo richMedia = new RichMediaInfo()
                .setTitle(title)
                .setSubTitle(subTitle)
                .setHeading(heading)
                .setImageUrl(imageUrl)
                .setIconUrl(iconUrl)
                .setLinkUrl(linkUrl);

        return MessagePartInfo.formatRichMediaLinkParts(richMedia.toJson());
    }

    public static MessageInfo formatTestRichMediaInputRequestMessage(String conversationId, String senderId) {
        RichMediaRequestInfo requestInfo = RichMediaRequestInfo.formatRichMediaRequest();

        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTestRichMediaInputRequestParts(requestInfo.toJson()))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatTestGetLocationInputRequestMessage(String conversationId, String senderId) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatTestGetLocationInputRequestParts())
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * The image id, type, thumbnail size and byte size are handed to
     * MessagePartInfo.formatImageMessageParts unchanged.
     */
    public static MessageInfo formatPictureMessage(String conversationId, String senderId, String id, String type, int thumbWidth, int thumbHeight, int size) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatImageMessageParts(id, type, thumbWidth, thumbHeight, size))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    public static MessageInfo formatChoiceResponseMessage(String conversationId, String senderId, String name, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatInputResponseMessageParts(name, content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * Unlike formatChoiceResponseMessage, this sets targetReader to the user id stored in
     * SharedPrefs for the app context, so it needs App.getInstance() to be ready.
     */
    public static MessageInfo formatChoiceResponseWhisperMessage(String conversationId, String senderId, String name, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setTargetReader(SharedPrefs.getUserId(App.getInstance().getApplicationContext()))
                .setMessageParts(MessagePartInfo.formatInputResponseMessageParts(name, content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * The name argument carries the request description and content the shown text;
     * formatPaperScissorsRock and formatTestLongTextReqMessage both pass JSON as the name.
     */
    public static MessageInfo formatChoiceRequestMessage(String conversationId, String senderId, String name, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatInputRequestMessageParts(name, content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * The response data is serialized to JSON and sent as the response name, next to the plain
     * content.
     */
    public static MessageInfo formatLongTextResponseMessage(String conversationId, String senderId, InputResponseData inputRequestData, String content) {
        return new MessageInfo()
                .setConversationID(conversationId)
                .setSenderID(senderId)
                .setMessageParts(MessagePartInfo.formatInputResponseMessageParts(inputRequestData.toJson(), content))
                .setCreateTime(CommonUtil.nowSeconds());
    }

    /**
     * The three choices use the hand emoji of paper, scissors and rock as their labels. The request
     * is sent with empty content.
     */
    public static MessageInfo formatPaperScissorsRock(String conversationId, String senderId) {
        // Each command starts with "@", the same prefix formatHiddenBotCaller adds, and the button
        // request is serialized once to JSON.
        String content = InputRequestData.formatInputButtonRequest(
                new InputChoiceData()
                        .setCommand("@paper")
                        .setText(CommonUtil.codePointToString(EmojiHelper.PAPER)),
                new InputChoiceData()
                        .setCommand("@scissors")
                        .setText(CommonUtil.codePointToString(EmojiHelper.SCISSORS)),
                new InputChoiceData()
                        .setCommand("@rock")
                        .setText(CommonUtil.codePointToString(EmojiHelper.ROCK))
        ).toJson();

        // The serialized button request is passed as the name argument of
        // formatChoiceRequestMessage.
        return formatChoiceRequestMessage(conversationId, senderId, content, "");
    }
}
