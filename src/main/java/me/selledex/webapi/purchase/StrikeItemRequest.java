/*
 * Uses one strike item for the current account id, read from SettingsController at construction.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class StrikeItemRequest extends ItemUseRequest {

    public StrikeItemRequest() {
        super(SettingsController.getInstance().getAccountId(), "strike", 1);
    }

}
