/*
 * Turns a user's button pick into a choice-response MessageInfo and sends it at once through the
 * database controller's database. The payload is ChoiceTextInfo or ChoiceValueInfo JSON tagged
 * "button". Answering an input request also uses the whisper form for private requests and clears
 * the conversation's pending request.
 */
package me.selledex.sender;

import me.selledex.broadcast.DatabaseController;
import me.selledex.firebase.model.ChoiceTextInfo;
import me.selledex.firebase.model.ChoiceValueInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.util.Logger;
import me.selledex.view.cell.firebasemessage.InputRequestCell;
import me.selledex.view.cell.firebasemessage.InputResponseCell;

public class ChoiceSender extends AbstractSender {
    /**
     * The display text serves both as the payload label and as the message's display value.
     * Returns true without any result from sendMessage.
     */
    public boolean sendSelector(String conversationID, String senderID, String displayVal, String jsonVal) {
        MessageInfo message = MessageInfo.formatChoiceResponseMessage(conversationID, senderID, new ChoiceTextInfo("button", displayVal, jsonVal).toJson(), displayVal);
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        Logger.trace("FirebaseChoiceSender", "requestSendSelector", message.toJson());
        return true;
    }

    /**
     * Closing carries no display text: the label and display value are null, and the payload value
     * is the fixed close_option.
     */
    public boolean sendCloseOption(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatChoiceResponseMessage(conversationID, senderID, new ChoiceTextInfo("button", null, "close_option").toJson(), null);
        DatabaseController.getInstance().getDatabase().sendMessage(message);
        Logger.trace("FirebaseChoiceSender", "requestSendSelector", message.toJson());
        return true;
    }

    /**
     * Returns false and sends nothing when the original message is neither an input request nor an
     * input response.
     */
    @Override
    public boolean sendInputResponse(String conversationID, String senderID, MessageInfo selectorFromMessage, int nid, String displayVal, Object userValue) {
        String msg = null;
        // Input requests are answered with the display text and value, input responses with nid
        // and value. The request check runs first, so it wins if both match.
        if (InputRequestCell.isType(selectorFromMessage)) {
            msg = new ChoiceTextInfo("button", displayVal, userValue).toJson();
        } else if (InputResponseCell.isType(selectorFromMessage)) {
            msg = new ChoiceValueInfo("button", nid, userValue).toJson();
        }
        if (msg != null) {
            Logger.trace("FirebaseChoiceSender", "requestSend", msg);
            MessageInfo message = InputRequestCell.isPrivate(selectorFromMessage) ?
                    MessageInfo.formatChoiceResponseWhisperMessage(conversationID, senderID, msg, displayVal) :
                    MessageInfo.formatChoiceResponseMessage(conversationID, senderID, msg, displayVal);
            DatabaseController.getInstance().getDatabase().sendMessage(message);
            // Reached only after the message is handed off, so the pending request stays when no
            // payload was built.
            PendingRequestMessage.remove(conversationID);
            return true;
        } else {
            return false;
        }
    }
}
