/*
 * Contract shared by senders: send text to a conversation as a given sender, reporting success.
 */
package me.selledex.sender;

public interface Sender {

    boolean sendText(String conversationID, String senderID, String message);


}
