/*
 * Serializable record of a purchase's package, order, product, payload, time, state and token, all
 * filled by the single constructor.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;

public class PurchaseInfo extends JsonHelper.JsonSerializable {
    @Expose public String packageName;
    @Expose public String orderId;
    @Expose public String productId;
    @Expose public String developerPayload;
    /**
     * The constructor autoboxes its long and int arguments into these fields, so a constructed
     * instance never holds null here.
     */
    @Expose public Long purchaseTime;
    @Expose public Integer purchaseState;
    @Expose public String purchaseToken;

    public PurchaseInfo(String packageName, String orderId,String productID,
                        String payload, long purchaseTime, int purchaseState, String purchaseToken) {
        this.packageName = packageName;
        this.orderId = orderId;
        this.productId = productID;
        this.developerPayload = payload;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }
}
