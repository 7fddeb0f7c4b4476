/*
 * Sends a user_id value and a quantity, with the quantity as a decimal string.
 */
package me.selledex.webapi.purchase;

public class ItemQuantityRequest extends RequestParams {

    public ItemQuantityRequest(String idToken, int quantity) {
        put("user_id", idToken);
        put("quantity", Integer.toString(quantity));

    }

}
