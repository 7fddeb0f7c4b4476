/*
 * Uses one radar item for the account id that SettingsController holds when this is constructed.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class RadarItemRequest extends ItemUseRequest {

    public RadarItemRequest() {
        super(SettingsController.getInstance().getAccountId(), "radar", 1);
    }

}
