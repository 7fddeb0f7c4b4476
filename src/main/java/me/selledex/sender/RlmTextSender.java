/*
 * Sends text messages and hidden or test command messages through RlmSender. User text and
 * caller-built messages take the local-list path, so they are stored in the conversation with a
 * send status. Hidden and test messages take the server-only path and never get a local entry.
 * Every method returns true without waiting for the outcome.
 */
package me.selledex.sender;

import io.realm.RealmObject;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.MessageInfo;

public class RlmTextSender<RLMOBJ extends RealmObject> extends RlmSender<RLMOBJ> {
    public RlmTextSender(Class<RLMOBJ> objectClass) {
        super(objectClass);
    }

    @Override
    public boolean sendText(String conversationID, String senderID, String message) {
        // Stored locally first, then sent to the server, with its status updated afterwards.
        MessageInfo m = MessageInfo.formatTextMessage(conversationID, senderID, message);
        send(conversationID, m, false);
        return true;
    }

    /**
     * isServerCall true publishes straight to MQTT, with no local entry and no status tracking.
     */
    public final boolean sendHiddenJoin(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatHiddenJoinMessage(conversationID, senderID);
        send(conversationID, message, true);
        return true;
    }

    public final boolean sendHiddenBotCall(String conversationID, String senderID, String text) {
        MessageInfo message = MessageInfo.formatHiddenBotCaller(conversationID, senderID, text);
        send(conversationID, message, true);
        return true;
    }

    /**
     * The caller's message is used as given; sendMessage fills in an identifier if it has none.
     */
    public final boolean sendMessage(String conversationID, MessageInfo message) {
        send(conversationID, message, false);
        return true;
    }

    /**
     * disableFilter is passed on as sendMessage's delayed argument, which reaches the list
     * handler's push.
     */
    public final boolean sendMessageWithFlag(String conversationID, MessageInfo message, boolean disableFilter) {
        sendMessage(conversationID, message, false, disableFilter);
        return true;
    }

    public final boolean sendHiddenWeeklyRooQuestion(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatHiddenWeeklyRooQuestionCaller(conversationID, senderID);
        send(conversationID, message, true);
        return true;
    }

    public final boolean sendHiddenGetLocationResult(String conversationID, String senderID) {
        // The current account id is passed as the second argument and senderID as the third.
        MessageInfo message = MessageInfo.formatHiddenGetLocationResult(conversationID, SettingsController.getInstance().getAccountId(), senderID);
        send(conversationID, message, true);
        return true;
    }

    /**
     * The conversation id is taken from the request message, and the sender is the current
     * account.
     */
    public final boolean sendHiddenRichMediaInputResult(MessageInfo requestMessage, InputChoiceData itemData) {
        MessageInfo message = MessageInfo.formatHiddenRichMediaInputRequestResult(requestMessage.getConversationID(), SettingsController.getInstance().getAccountId(), itemData);
        send(requestMessage.getConversationID(), message, true);
        // After the result is sent, the original request message is republished as an update,
        // unchanged by this method.
        sendRaw(requestMessage);
        return true;
    }

    /**
     * Test messages are built with the id MessageInfo.getRooId returns as their sender, not the
     * current user.
     */
    public final boolean sendTestRichMediaInputRequest(String conversationID) {
        MessageInfo message = MessageInfo.formatTestRichMediaInputRequestMessage(conversationID, MessageInfo.getRooId());
        send(conversationID, message, true);
        return true;
    }

    public final boolean sendTestHiddenSelectorUser(String conversationID) {
        MessageInfo message = MessageInfo.formatTestHiddenSelectorUser(conversationID, MessageInfo.getRooId());
        send(conversationID, message, true);
        return true;
    }

    public final boolean sendTestHiddenListUser(String conversationID) {
        MessageInfo message = MessageInfo.formatTestHiddenListUser(conversationID, MessageInfo.getRooId());
        send(conversationID, message, true);
        return true;
    }

}
