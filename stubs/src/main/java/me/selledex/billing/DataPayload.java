package me.selledex.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play in-app billing (v3 helper): one purchase, kept as the store's purchase
 * JSON and its signature. The app's data.DataPayload is this class.
 */
public class DataPayload {

    private final String itemType;
    private final String purchaseData;
    private final String signature;
    private final JSONObject purchase;

    public DataPayload(String itemType, String purchaseData, String signature) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.purchase = new JSONObject(purchaseData);
    }

    public String getSku() {
        return purchase.optString("productId");
    }

    public String getOrderId() {
        return purchase.optString("orderId");
    }

    public String getItemType() {
        return itemType;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The "data" field of the backend's credit request: the type, purchase JSON and signature, under
     * the names the IAP log uses.
     */
    public String toDataString() {
        try {
            return new JSONObject()
                    .put("itemType", itemType)
                    .put("purchase", purchaseData)
                    .put("signature", signature)
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
