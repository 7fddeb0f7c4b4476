/*
 * Models one part of a chat message as a mime type, a data string and a tag. Static helpers
 * classify a whole MessageInfo by the mime types of its parts, and others build part lists for
 * outgoing messages. Every classifier that takes a MessageInfo first calls isValid, then either
 * reads only the first part or scans all parts for a match. The hidden checks also compare the
 * message's target reader with the signed-in account id from SettingsController. Builders chain
 * the fluent setters into new lists, and the getters turn unset fields into empty strings so the
 * classifiers can call equals and contains on them directly.
 */
package me.selledex.firebase.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.App;
import me.selledex.broadcast.SettingsController;
import me.selledex.realm.model.MessagePartEntity;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class MessagePartInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "MessagePartInfo";

    /**
     * Parses JSON into a part; any exception thrown while parsing is logged at debug level and
     * becomes a null result, so callers must check for null.
     */
    public static MessagePartInfo fromJson(String aValue) {
        MessagePartInfo retval = null;
        try {
            retval = JsonHelper.fromJson(aValue, MessagePartInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return retval;
    }

    /**
     * Strings stored in a part's mimeType. The last three are not mime-shaped: the animation and
     * unlock helpers compare them against the data of a part whose mime type is MIME_HIDDEN, not
     * against its mime type.
     */
    public static final String
            MIME_TEXT = "text/plain",
            MIME_DIARY = "application/diary",
            MIME_SYSTEM = "application/system",
            MIME_IMAGE_JPEG = "image/jpeg",
            MIME_IMAGE_GIF = "image/gif",
            MIME_IMAGE_PREFIX = "image/",
            MIME_IMAGE_INFO = "application/json+imageSize",
            MIME_RICH_MEDIA = "application/rich-media",
            MIME_RICH_MEDIA_LINK = "application/rich-media-link",
            MIME_INPUT_REQUEST = "application/input-request",
            MIME_INPUT_REQUEST_PRIVATE = "application/input-request-private",
            MIME_INPUT_RESPONSE = "application/input-response",
            MIME_RICH_MEDIA_INPUT_REQUEST = "application/rich-media-input-request",
            MIME_HIDDEN = "application/hidden",
            MIME_HIDDEN_SELECTOR_SCHOOL = "application/hidden-selector-school",
            MIME_HIDDEN_SELECTOR_USER = "application/hidden-selector-user",
            MIME_HIDDEN_LIST_USER = "application/hidden-list-user",
            MIME_HIDDEN_BOT_BUBBLE_ANIM = "bubbleAnimation",
            MIME_HIDDEN_BOT_BTN_ANIM = "botBtnAnimation",
            MIME_HIDDEN_UNLOCK_LOBBY = "unLockLobby";

    /**
     * Values compared against InputRequestData.getType(); within this class only
     * TYPE_REQ_LONG_TEXT is checked, by isInputRequestWithLongText.
     */
    public static final String
            TYPE_REQ_TEXT = "text",
            TYPE_REQ_LONG_TEXT = "topic-response-text",
            TYPE_REQ_BUTTON_TEXT = "button_and_text",
            TYPE_REQ_BUTTON_IMAGE = "button_and_image",
            TYPE_REQ_BUTTON = "button";

    /////
    ///// Static Methods
    /////
    public static boolean isValid(MessageInfo aMessageInfo) {
        // A null message or one with zero parts is invalid. Every MessageInfo classifier below
        // calls this first, so it can then read part 0 without an index check.
        if (aMessageInfo == null)
            return false;

        return aMessageInfo.getMessageParts().size() != 0;
    }

    /**
     * @param aMessageInfo
     * @return logic if hidden message. see also {@link #isHiddenRealm(MessageInfo)}
     */
    public static boolean isHidden(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo)) // if not, default to hidden
            return true;

        // Only the first part's mime type is tested against the four hidden types; a hidden part
        // later in the list does not hide the message here.
        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        if (MessagePartInfo.MIME_HIDDEN.equals(messagePartInfo.getMimeType())) {
            return true;
        }

        if (MessagePartInfo.MIME_HIDDEN_SELECTOR_SCHOOL.equals(messagePartInfo.getMimeType())) {
            return true;
        }

        if (MessagePartInfo.MIME_HIDDEN_SELECTOR_USER.equals(messagePartInfo.getMimeType())) {
            return true;
        }

        if (MessagePartInfo.MIME_HIDDEN_LIST_USER.equals(messagePartInfo.getMimeType())) {
            return true;
        }

        // Otherwise the message is hidden only when it names a target reader other than the
        // current account. For example, targetReader "a1" with account id "b2" gives true, while
        // an empty or null target reader gives false.
        String accountId = SettingsController.getInstance().getAccountId();
        String targetReader = aMessageInfo.getTargetReader();
        return !TextUtils.isEmpty(targetReader) && !targetReader.equals(accountId);
    }

    /**
     * @param aMessageInfo
     * @return refer to {@link #isHidden(MessageInfo)}
     */
    public static boolean isHiddenRealm(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo)) // if not, default to hidden
            return true;

        Context context = App.getInstance().getApplicationContext();
        // Before onboarding is complete every valid message counts as visible, even a MIME_HIDDEN
        // one; an invalid message still counts as hidden because the isValid check runs first.
        if(true != SharedPrefs.isOnboardingComplete(context)){
            return false;
        }
        // After onboarding only MIME_HIDDEN on the first part hides the message; the selector and
        // list hidden types that isHidden also tests are not checked here, so such a message stays
        // visible unless its target reader differs.
        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        if (MessagePartInfo.MIME_HIDDEN.equals(messagePartInfo.getMimeType())) {
            return true;
        }

        String accountId = SettingsController.getInstance().getAccountId();
        String targetReader = aMessageInfo.getTargetReader();
        return !TextUtils.isEmpty(targetReader) && !targetReader.equals(accountId);
    }



    /**
     * Tests the first part only, whereas isHiddenSelectorUserType and isHiddenListUserType scan
     * every part.
     */
    public static boolean isHiddenSelectorSchoolType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        if (MessagePartInfo.MIME_HIDDEN_SELECTOR_SCHOOL.equals(messagePartInfo.getMimeType())) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first part, at any position, whose mime type is MIME_HIDDEN_SELECTOR_USER, or
     * null when there is none or the message is invalid.
     */
    public static MessagePartInfo isHiddenSelectorUserType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return null;

        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            if (MIME_HIDDEN_SELECTOR_USER.equals(mpi.getMimeType())) {
                return mpi;
            }
        }
        return null;
    }

    /**
     * Returns the first MIME_HIDDEN part whose data equals MIME_HIDDEN_BOT_BTN_ANIM, or null. The
     * marker sits in the data field, and the bubble-animation and unlock-lobby helpers below
     * follow the same pattern.
     */
    public static MessagePartInfo isHiddenBotBtnAnimation(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return null;

        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            if (MIME_HIDDEN.equals(mpi.getMimeType()) && MessagePartInfo.MIME_HIDDEN_BOT_BTN_ANIM.equals(mpi.getData())) {
                return mpi;
            }
        }
        return null;
    }

    public static MessagePartInfo isHiddenBotBubbleAnimation(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return null;

        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            if (MIME_HIDDEN.equals(mpi.getMimeType()) && MessagePartInfo.MIME_HIDDEN_BOT_BUBBLE_ANIM.equals(mpi.getData())) {
                return mpi;
            }
        }
        return null;
    }

    /**
     * Scans all parts and returns the first MIME_HIDDEN_LIST_USER part, or null.
     */
    public static MessagePartInfo isHiddenListUserType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return null;

        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            if (MIME_HIDDEN_LIST_USER.equals(mpi.getMimeType())) {
                return mpi;
            }
        }
        return null;
    }

    public static MessagePartInfo isHiddenUnlockLobby(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return null;

        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            if (MIME_HIDDEN.equals(mpi.getMimeType()) && MIME_HIDDEN_UNLOCK_LOBBY.equals(mpi.getData())) {
                return mpi;
            }
        }
        return null;
    }

    public static boolean isText(String aType) {
        return MIME_TEXT.equals(aType);
    }

    /**
     * Matches text only on the first part; isTextWithRichMediaLink scans all parts instead.
     */
    public static boolean isText(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        return MIME_TEXT.equals(messagePartInfo.getMimeType());
    }

    public static boolean isTextWithRichMediaLink(MessageInfo aMessageInfo){
        if (!isValid(aMessageInfo)){
            return false;
        }

        // Both flags are set independently while scanning, so the text and link parts may come in
        // any order with other parts between them; the result needs at least one of each.
        boolean isMimeTextChk = false;
        boolean isMimeRichMediaLink = false;
        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            if(isText(mpi.getMimeType())) isMimeTextChk = true;
            if(isRichMediaLinkType(mpi.getMimeType())) isMimeRichMediaLink = true;
        }
        return isMimeTextChk && isMimeRichMediaLink;
    }

    public static boolean isInputRequest(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            // isInputRequest(String) matches by substring, so a MIME_INPUT_REQUEST_PRIVATE part
            // also makes this true.
            if (isInputRequest(mpi.getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInputRequestWithRichMediaLink(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        boolean isMimeTextChk = false;
        boolean isMimeInputReq = false;
        boolean isMimeRichMediaLink = false;
        for(MessagePartInfo mpi : aMessageInfo.getMessageParts()){
            if(isText(mpi.getMimeType())) isMimeTextChk = true;
            // Uses equals rather than isInputRequest, so a private input request does not satisfy
            // this check.
            if(MIME_INPUT_REQUEST.equals(mpi.getMimeType())) isMimeInputReq = true;
            if(isRichMediaLinkType(mpi.getMimeType())) isMimeRichMediaLink = true;
        }
        return isMimeTextChk && isMimeInputReq && isMimeRichMediaLink;
    }

    public static boolean isInputRequestWithLongText(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        boolean isMimeTextChk = false;
        boolean isMimeInputReq = false;
        boolean isMimeLongTextReq = false;
        for(MessagePartInfo mpi : aMessageInfo.getMessageParts()){
            if(isText(mpi.getMimeType())) isMimeTextChk = true;
            // Any input-request part sets isMimeInputReq, but only one whose data parses to
            // InputRequestData with type TYPE_REQ_LONG_TEXT sets isMimeLongTextReq. Unparseable
            // data yields null and counts as a plain request, so the result needs a text part plus
            // a long-text request.
            if(MIME_INPUT_REQUEST.equals(mpi.getMimeType())) {
                InputRequestData data = InputRequestData.fromJson(mpi.getData());
                if (data != null && MessagePartInfo.TYPE_REQ_LONG_TEXT.equals(data.getType())) {
                    isMimeInputReq = true;
                    isMimeLongTextReq = true;
                } else {
                    isMimeInputReq = true;
                }
            }
        }

        return isMimeTextChk && isMimeInputReq && isMimeLongTextReq;
    }

    public static boolean isSystem(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        return MIME_SYSTEM.equals(messagePartInfo.getMimeType());
    }

    public static boolean isInputRequest(String aType) {
        // Substring match, so "application/input-request-private" also counts. aType must not be
        // null; getMimeType supplies an empty string instead of null.
        return aType.contains(MIME_INPUT_REQUEST);
    }

    public static boolean isInputRequestPrivate(String aType) {
        return MIME_INPUT_REQUEST_PRIVATE.equals(aType);
    }

    public static boolean isInputResponse(String aType) {
        return MIME_INPUT_RESPONSE.equals(aType);
    }

    public static boolean isImageType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        // Tests the first part with contains, so image/jpeg and image/gif both match, as does any
        // type holding "image/" anywhere.
        return messagePartInfo.getMimeType().contains(MIME_IMAGE_PREFIX);
    }

    public static boolean isImageTypeGif(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        MessagePartInfo messagePartInfo = aMessageInfo.getMessageParts().get(0);
        return messagePartInfo.getMimeType().equals(MIME_IMAGE_GIF);
    }

    public static boolean isRichMediaType(String aMimeType) {
        return MIME_RICH_MEDIA.equals(aMimeType);
    }

    public static boolean isRichMediaLinkType(String aMimeType) {
        return MIME_RICH_MEDIA_LINK.equals(aMimeType);
    }

    public static boolean isRichMediaType(MessageInfo aMessageInfo, int aType) {
        if (!isValid(aMessageInfo))
            return false;

        boolean retval = false;
        // The first rich-media part decides the answer and ends the loop. The result is true only
        // if its data parses and its type equals aType, and later rich-media parts are never
        // compared. For example, with aType 2, a first rich-media part of type 1 gives false even
        // if a later part has type 2.
        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            retval = isRichMediaType(mpi.getMimeType());
            if (retval) {
                RichMediaInfo rmi = RichMediaInfo.fromJson(mpi.getData());
                // RichMediaInfo.fromJson may return null for bad data, which counts as no match.
                if (rmi == null) {
                    retval = false;
                    break;
                }
                if (aType != rmi.getType()) {
                    retval = false;
                }

                Logger.trace(TAG, "isRichMediaType", aType, rmi.getType());
                break;
            }
        }
        return retval;
    }

    public static boolean isRichMediaLinkType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        boolean retval = false;
        // The flag is overwritten on each pass, but the break keeps the matching value, so the
        // result is true as soon as any part is a rich-media link; isDiaryType below works the
        // same way.
        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            retval = isRichMediaLinkType(mpi.getMimeType());
            if (retval) {
                break;
            }
        }
        return retval;
    }

    public static boolean isDiaryType(String aMimeType) {
            return MIME_DIARY.equals(aMimeType);
    }


    public static boolean isDiaryType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        boolean retval = false;
        for (MessagePartInfo mpi : aMessageInfo.getMessageParts()) {
            retval = isDiaryType(mpi.getMimeType());
            if (retval) {
                break;
            }
        }

        return retval;
    }


    public static boolean isRichMediaInputRequestType(String aMimeType) {
        return MIME_RICH_MEDIA_INPUT_REQUEST.equals(aMimeType);
    }

    public static boolean isRichMediaInputRequestType(MessageInfo aMessageInfo) {
        if (!isValid(aMessageInfo))
            return false;

        // Checks only the first part, by substring, so any mime type containing
        // MIME_RICH_MEDIA_INPUT_REQUEST also matches.
        return aMessageInfo.getMessageParts().get(0).getMimeType().contains(MIME_RICH_MEDIA_INPUT_REQUEST);
    }

    /**
     * Image orientation, width and height. formatImageMessageParts serializes an Info with toJson
     * into the data of a MIME_IMAGE_INFO part, and the setters chain for that use.
     */
    public static class Info extends JsonHelper.JsonSerializable {

        @Expose
        private Integer orientation;
        @Expose
        private Integer width;
        @Expose
        private Integer height;

        public Info setOrientation(Integer aValue) {
            orientation = aValue;
            return this;
        }

        public Info setWidth(Integer aValue) {
            width = aValue;
            return this;
        }

        public Info setHeight(Integer aValue) {
            height = aValue;
            return this;
        }

        // getters
        public Integer getOrientation() {
            // An unset value reads as 0, so JSON that omits a field gives 0 here rather than null;
            // width and height behave the same way.
            return null != orientation ? orientation : 0;
        }

        public Integer getWidth() {
            return null != width ? width : 0;
        }

        public Integer getHeight() {
            return null != height ? height : 0;
        }
    }

    /**
     * The text, diary, system and hidden builders each return a new one-element list holding one
     * part of their mime type, with the given string as its data.
     */
    public static final List<MessagePartInfo> formatTextMessageParts(String aText) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_TEXT).setData(aText));
        return retval;
    }

    public static final List<MessagePartInfo> formatDiaryMessageParts(String aText) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_DIARY).setData(aText));
        return retval;
    }

    public static final List<MessagePartInfo> formatSystemMessageParts(String aText) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_SYSTEM).setData(aText));
        return retval;
    }

    public static final List<MessagePartInfo> formatHiddenMessageParts(String aData) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_HIDDEN).setData(aData));
        return retval;
    }

    public static final List<MessagePartInfo> formatHiddenMessageParts(String aData, String thumbnailData) {
        List<MessagePartInfo> retval = new ArrayList<>();
        // The second argument goes into the tag field, not the data.
        retval.add(new MessagePartInfo().setMimeType(MIME_HIDDEN).setData(aData).setTag(thumbnailData));
        return retval;
    }

    //Test Hidden Content Type
    public static final List<MessagePartInfo> formatTestHiddenSelectorSchoolMessageParts(String aData) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_HIDDEN_SELECTOR_SCHOOL).setData(aData));
        return retval;
    }

    //Test Hidden Content Type
    public static final List<MessagePartInfo> formatTestHiddenSelectorUserMessageParts(String aData) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_HIDDEN_SELECTOR_USER).setData(aData));
        return retval;
    }

    //Test Hidden Content Type
    public static final List<MessagePartInfo> formatTestHiddenListUserMessageParts(String aData) {
        List<MessagePartInfo> retval = new ArrayList<>();
        retval.add(new MessagePartInfo().setMimeType(MIME_HIDDEN_LIST_USER).setData(aData));
        return retval;
    }

    public static final MessagePartInfo formatRichMediaLinkParts(String aData) {
        return new MessagePartInfo().setMimeType(MIME_RICH_MEDIA_LINK).setData(aData);
    }

    //Test Rich Media Content type
    public static final List<MessagePartInfo> formatTestRichMediaParts(String... aRichMediaInfo) {
        // Adds one MIME_RICH_MEDIA part per argument, in argument order. Called with no arguments
        // it returns an empty list, which isValid would reject.
        List<MessagePartInfo> retval = new ArrayList<>();
        for (String richMediaInfo : aRichMediaInfo) {
            retval.add(new MessagePartInfo().setMimeType(MIME_RICH_MEDIA).setData(richMediaInfo));
        }
        return retval;
    }

    public static final List<MessagePartInfo> formatTestRichMediaInputRequestParts(String... aRichMediaInfo) {
        List<MessagePartInfo> retval = new ArrayList<>();
        for (String richMediaInfo : aRichMediaInfo) {
            retval.add(new MessagePartInfo().setMimeType(MIME_RICH_MEDIA_INPUT_REQUEST).setData(richMediaInfo));
        }
        return retval;
    }

    public static final List<MessagePartInfo> formatTestGetLocationInputRequestParts() {
        List<MessagePartInfo> retval = new ArrayList<>();
        // The part's data is the JSON of InputRequestData.formatGetLocationRequest().
        retval.add(new MessagePartInfo().setMimeType(MIME_INPUT_REQUEST).setData(InputRequestData.formatGetLocationRequest().toJson()));
        return retval;
    }

    public static final List<MessagePartInfo> formatImageMessageParts(String aBinaryData, String aTmpFilename,
            int aOrientation, int aWidth, int aHeight) {
        List<MessagePartInfo> retval = new ArrayList<>();
        // Builds two parts. The first takes aBinaryData as its mime type and the temporary
        // filename as its data. The second is a MIME_IMAGE_INFO part holding an Info built from
        // the three ints, for example 90, 640 and 480.
        retval.add(new MessagePartInfo().setMimeType(aBinaryData).setData(aTmpFilename));
        retval.add(new MessagePartInfo()
                .setMimeType(MessagePartInfo.MIME_IMAGE_INFO)
                .setData(new MessagePartInfo.Info()
                        .setOrientation(aOrientation)
                        .setWidth(aWidth)
                        .setHeight(aHeight)
                        .toJson()));
        return retval;
    }

    /**
     * Wire fields; any of them may be null after parsing, which the getters hide by returning
     * empty strings.
     */
    @Expose
    private String mimeType;
    @Expose
    private String data;
    @Expose
    private String tag;

    public static final List<MessagePartInfo> formatInputResponseMessageParts(String aInputResponseData, String aDataExpiry) {
        List<MessagePartInfo> mpi = new ArrayList<>();
        mpi.add(
                new MessagePartInfo().
                        setMimeType(MessagePartInfo.MIME_INPUT_RESPONSE).
                        setData(aInputResponseData)
        );
        // The expiry text is appended as a second MIME_TEXT part only when it is non-empty, so the
        // list has one or two parts. isText on the whole message still sees the response part
        // first and returns false.
        if (!TextUtils.isEmpty(aDataExpiry)) {
            mpi.add(
                    new MessagePartInfo().
                            setMimeType(MessagePartInfo.MIME_TEXT).
                            setData(aDataExpiry)
            );
        }
        return mpi;
    }
    public static final List<MessagePartInfo> formatInputRequestMessageParts(String aInputRequestData, String aDataExpiry) {
        List<MessagePartInfo> mpi = new ArrayList<>();
        mpi.add(
                new MessagePartInfo().
                        setMimeType(MessagePartInfo.MIME_INPUT_REQUEST).
                        setData(aInputRequestData)
        );
        // Same layout as the response builder. With an expiry, the message has both a text part
        // and an input-request part, which isInputRequestWithLongText needs along with a long-text
        // request type.
        if (!TextUtils.isEmpty(aDataExpiry)) {
            mpi.add(
                    new MessagePartInfo().
                            setMimeType(MessagePartInfo.MIME_TEXT).
                            setData(aDataExpiry)
            );
        }
        return mpi;
    }

    public MessagePartInfo() {
    }

    public MessagePartInfo(MessagePartEntity aMessagePartEntity) {
        // Copies the three fields from a stored entity; a null entity throws NullPointerException
        // here.
        setMimeType(aMessagePartEntity.getMimeType());
        setData(aMessagePartEntity.getData());
        setTag(aMessagePartEntity.getTag());
    }

    /////
    ///// Setters
    /////

    public MessagePartInfo setMimeType(String aValue) {
        mimeType = aValue;
        return this;
    }

    public MessagePartInfo setData(String aValue) {
        data = aValue;
        return this;
    }

    public MessagePartInfo setTag(String aValue) {
        tag = aValue;
        return this;
    }

    /////
    ///// Getters
    /////

    public String getMimeType() {
        // Returns an empty string for an unset mime type, which lets the classifiers call equals
        // and contains without null checks.
        return null != mimeType ? mimeType : "";
    }

    public String getData() {
        return null != data ? data : "";
    }

    public String getTag() {
        return null != tag ? tag : "";
    }
}
