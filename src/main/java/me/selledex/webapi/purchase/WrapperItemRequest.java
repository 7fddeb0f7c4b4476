/*
 * Uses one wrapper item for the current account, with the id taken from SettingsController when
 * constructed.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class WrapperItemRequest extends ItemUseRequest {

    public WrapperItemRequest() {
        super(SettingsController.getInstance().getAccountId(), "wrapper", 1);
    }

}
