/*
 * Builds parameters to page forward through a conversation: up to limitToFirst entries starting at
 * startAt, in ascending order.
 */
package me.selledex.webapi.purchase;

public class ConversationForwardRequest extends RequestParams {

    public ConversationForwardRequest(String commentTrackId, String startAt, int limitToFirst) {
        put("conversationID", commentTrackId);
        put("startAt", startAt);
        put("limitToFirst", Integer.toString(limitToFirst));

        put("order", "asc");
    }
}
