/*
 * Pairs an identity id with a value under lastSyncRooAnnounceMessageID; the empty constructor
 * sends no parameters.
 */
package me.selledex.webapi.purchase;

public class IdentitySyncRequest extends RequestParams {

    public IdentitySyncRequest() {

    }

    public IdentitySyncRequest(String identityID, String roo_id) {
        put("identityID", identityID);
        put("lastSyncRooAnnounceMessageID", roo_id);
    }
}
