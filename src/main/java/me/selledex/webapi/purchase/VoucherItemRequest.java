/*
 * Uses one voucher item for the current account id, which SettingsController supplies at
 * construction.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class VoucherItemRequest extends ItemUseRequest {

    public VoucherItemRequest() {
        super(SettingsController.getInstance().getAccountId(), "voucher", 1);
    }

}
