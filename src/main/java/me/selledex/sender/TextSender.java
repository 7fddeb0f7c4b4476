/*
 * Sends text, hidden command and test messages straight through the database controller's
 * database, with no local copy and no send status. User text and test messages go through
 * sendMessage. The hidden join, bot-call, weekly question, location and rich-media results go
 * through sendHiddenMessage. Most methods build their MessageInfo with a MessageInfo factory, log
 * its JSON and return true at once, without a result from the database.
 */
package me.selledex.sender;

import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.FriendList;
import me.selledex.util.Logger;

public class TextSender extends AbstractSender {
    @Override
    public boolean sendText(String conversationID, String senderID, String message) {
        DatabaseController.getInstance().getDatabase().sendMessage(MessageInfo.formatTextMessage(conversationID, senderID, message));
        return true;
    }

    public final boolean sendHiddenJoin(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatHiddenJoinMessage(conversationID, senderID);
        Logger.trace("FirebaseTextSender", "requestHiddenJoinConversation", message.toJson());
        // Hidden messages go through sendHiddenMessage, not sendMessage.
        DatabaseController.getInstance().getDatabase().sendHiddenMessage(message);
        return true;
    }

    public final boolean sendHiddenBotCall(String conversationID, String senderID, String text) {
        MessageInfo message = MessageInfo.formatHiddenBotCaller(conversationID, senderID, text);
        Logger.trace("FirebaseTextSender", "requestHiddenBotCall", message.toJson());
        DatabaseController.getInstance().getDatabase().sendHiddenMessage(message);
        return true;
    }

    public final boolean sendHiddenWeeklyRooQuestion(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatHiddenWeeklyRooQuestionCaller(conversationID, senderID);
        Logger.trace("FirebaseTextSender", "requestHiddenWeeklyRooQuestionCall", message.toJson());
        DatabaseController.getInstance().getDatabase().sendHiddenMessage(message);
        return true;
    }

    public final boolean sendHiddenGetLocationResult(String conversationID, String senderID) {
        // The current account id goes in as the second argument and senderID as the third.
        MessageInfo message = MessageInfo.formatHiddenGetLocationResult(conversationID, SettingsController.getInstance().getAccountId(), senderID);
        Logger.trace("FirebaseTextSender", "requestHiddenGetLocationResult", message.toJson());
        DatabaseController.getInstance().getDatabase().sendHiddenMessage(message);
        return true;
    }

    /**
     * The caller supplies the sender id, and only the result message is sent; the request message
     * is not republished.
     */
    final public boolean sendHiddenRichMediaInputResult(String conversationID, String senderID, InputChoiceData itemData) {
        MessageInfo message = MessageInfo.formatHiddenRichMediaInputRequestResult(conversationID, senderID, itemData);
        Logger.trace("FirebaseTextSender", "requestHiddenRichMediaInputRequestResult", message.toJson());
        DatabaseController.getInstance().getDatabase().sendHiddenMessage(message);
        return true;
    }

    /**
     * Test selector messages go through the regular sendMessage, not the hidden channel.
     */
    public final boolean sendTestHiddenSelectorSchool(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatTestHiddenSelectorSchool(conversationID, senderID);
        Logger.trace("FirebaseTextSender", "requestTestHiddenSelectorSchoolCall", message.toJson());
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        return true;
    }

    public final boolean sendTestHiddenSelectorUser(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatTestHiddenSelectorUser(conversationID, senderID);
        Logger.trace("FirebaseTextSender", "requestTestHiddenSelectorUserCall", message.toJson());
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        return true;
    }

    final public boolean sendTestRichMediaMessage(String conversationID, String senderId, int section) {
        // The test rich-media messages use the fixed id string as their sender instead of the
        // senderId argument. section is passed to the factory unchanged.
        MessageInfo message = MessageInfo.formatTestRichMediaMessage(conversationID, "eaacd7b3-61d0-4053-a5e8-b6419053f32f", section);
        Logger.trace("FirebaseTextSender", "requestTestRichMediaMessage0", message.toJson());
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        return true;
    }

    final public boolean sendTestRichMediaInputRequest(String conversationID, String senderId) {
        MessageInfo message = MessageInfo.formatTestRichMediaInputRequestMessage(conversationID, "eaacd7b3-61d0-4053-a5e8-b6419053f32f");
        Logger.trace("FirebaseTextSender", "requestTestRichMediaInputRequestMessage", message.toJson());
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        return true;
    }

    /**
     * Sends no message: it asks FriendList to show a friend request for the conversation id.
     */
    final public boolean sendTestCommand(String conversationID) {
        FriendList.getInstance().showFriendRequest(conversationID);
        return true;
    }

    final public boolean sendTestGetLocationInputRequest(String conversationID) {
        // Built with the same fixed sender id string as the other test rich-media messages.
        MessageInfo message = MessageInfo.formatTestGetLocationInputRequestMessage(conversationID, "eaacd7b3-61d0-4053-a5e8-b6419053f32f");
        Logger.trace("FirebaseTextSender", "requestTestGetLocation", message.toJson());
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        return true;
    }
}
