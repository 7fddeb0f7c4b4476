/*
 * Uses one incense item for the current account, which is read from SettingsController at
 * construction.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class IncenseItemRequest extends ItemUseRequest {

    public IncenseItemRequest() {
        super(SettingsController.getInstance().getAccountId(), "incense", 1);
    }

}
