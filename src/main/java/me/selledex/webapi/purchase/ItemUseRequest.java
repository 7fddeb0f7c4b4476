/*
 * Base for item-use calls, sending user_id, item key and quantity as strings; subclasses fix the
 * key and set the quantity to 1.
 */
package me.selledex.webapi.purchase;

public class ItemUseRequest extends RequestParams {

    public ItemUseRequest(String idToken, String itemKey, int quantity) {

        put("user_id", idToken);
        put("item_key", itemKey);
        put("quantity", Integer.toString(quantity));

    }

}
