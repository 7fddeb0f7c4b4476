/*
 * Default Sender whose send methods each do nothing and return false, so a subclass overrides only
 * the message kinds it handles.
 */
package me.selledex.sender;

import java.io.File;

import me.selledex.firebase.model.MessageInfo;

public abstract class AbstractSender implements Sender {
    private static final String TAG = "a";
    protected String conversationId;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public AbstractSender setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }


    public boolean sendFile(String conversationID, String senderID, File file) {
        return false;
    }


    @Override
    public boolean sendText(String conversationID, String senderID, String message) {
        return false;
    }

    public boolean sendInputResponse(String conversationID, String senderID, MessageInfo selectorFromMessage, int nid, String displayVal, Object userValue) {
        return false;
    }
}
