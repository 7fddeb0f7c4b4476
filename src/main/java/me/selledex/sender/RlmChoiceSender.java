/*
 * Builds a choice-response MessageInfo from a user's button pick and passes it to RlmSender.send
 * with isServerCall false. The message is therefore stored first in the local Realm list for
 * RLMOBJ, then sent to the server, with its send status tracked. Payloads are ChoiceTextInfo or
 * ChoiceValueInfo JSON tagged "button". Private input requests get the whisper form, and the
 * pending request is removed once the message is handed off.
 */
package me.selledex.sender;

import io.realm.RealmObject;

import me.selledex.firebase.model.ChoiceTextInfo;
import me.selledex.firebase.model.ChoiceValueInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.util.Logger;
import me.selledex.view.cell.firebasemessage.InputRequestCell;
import me.selledex.view.cell.firebasemessage.InputResponseCell;

/**
 * RLMOBJ picks the Realm list class whose sync handler stores the outgoing messages.
 */
public class RlmChoiceSender<RLMOBJ extends RealmObject> extends RlmSender<RLMOBJ> {
    public RlmChoiceSender(Class<RLMOBJ> objectClass) {
        super(objectClass);
    }

    /**
     * The display text serves both as the payload label and as the display value. Returns true
     * before the local store or server send finishes.
     */
    public boolean sendSelector(String conversationID, String senderID, String displayVal, String jsonVal) {
        MessageInfo message = MessageInfo.formatChoiceResponseMessage(conversationID, senderID, new ChoiceTextInfo("button", displayVal, jsonVal).toJson(), displayVal);
        send(conversationID, message, false);
        Logger.trace("RlmChoiceSender", "requestSendSelector", message.toJson());
        return true;
    }

    /**
     * Closing carries no display text: the label and display value are null, and the payload value
     * is the fixed close_option.
     */
    public boolean sendCloseOption(String conversationID, String senderID) {
        MessageInfo message = MessageInfo.formatChoiceResponseMessage(conversationID, senderID, new ChoiceTextInfo("button", null, "close_option").toJson(), null);
        send(conversationID, message, false);
        Logger.trace("RlmChoiceSender", "requestSendSelector", message.toJson());
        return true;
    }

    /**
     * Returns false and stores nothing when the original message is neither an input request nor
     * an input response.
     */
    @Override
    public boolean sendInputResponse(String conversationID, String senderID, MessageInfo selectorFromMessage, int nid, String displayVal, Object userValue) {
        String msg = null;
        // Requests get the display text and value, responses get nid and value. The request check
        // comes first, so it wins if both match.
        if (InputRequestCell.isType(selectorFromMessage)) {
            msg = new ChoiceTextInfo("button", displayVal, userValue).toJson();
        } else if (InputResponseCell.isType(selectorFromMessage)) {
            msg = new ChoiceValueInfo("button", nid, userValue).toJson();
        }
        if (msg != null) {
            Logger.trace("RlmChoiceSender", "requestSend", msg);
            // Whisper form when the original request is private, otherwise a normal choice
            // response.
            MessageInfo message = InputRequestCell.isPrivate(selectorFromMessage) ?
                    MessageInfo.formatChoiceResponseWhisperMessage(conversationID, senderID, msg, displayVal) :
                    MessageInfo.formatChoiceResponseMessage(conversationID, senderID, msg, displayVal);
            send(conversationID, message, false);
            // Removed only on the sending branch, so a false return leaves the pending request in
            // place.
            PendingRequestMessage.remove(conversationID);
            return true;
        } else {
            return false;
        }
    }
}
