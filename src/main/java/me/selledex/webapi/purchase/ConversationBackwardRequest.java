/*
 * Builds parameters to page backward through a conversation: up to limitToLast entries ending at
 * endAt, in ascending order.
 */
package me.selledex.webapi.purchase;

public class ConversationBackwardRequest extends RequestParams {

    public ConversationBackwardRequest(String commentTrackId, String endAt, int limitToLast) {
        put("conversationID", commentTrackId);
        put("endAt", endAt);
        put("limitToLast", Integer.toString(limitToLast));

        put("order", "asc");
    }
}
