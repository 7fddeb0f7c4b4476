/*
 * Builds parameters for the last limitToLast entries of a conversation, with no start or end
 * bound, in ascending order.
 */
package me.selledex.webapi.purchase;

public class ConversationLatestRequest extends RequestParams {

    public ConversationLatestRequest(String commentTrackId, int limitToLast) {
        put("conversationID", commentTrackId);
        put("limitToLast", Integer.toString(limitToLast));

        put("order", "asc");
    }
}
