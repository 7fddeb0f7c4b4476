/*
 * Uses one timestop item for the current account, whose id is looked up when constructed.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class TimeStopItemRequest extends ItemUseRequest {

    public TimeStopItemRequest() {
        super(SettingsController.getInstance().getAccountId(), "timestop", 1);
    }

}
