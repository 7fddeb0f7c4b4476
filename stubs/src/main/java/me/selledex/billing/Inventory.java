package me.selledex.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play in-app billing (v3 helper): the products and purchases a query found.
 * The stand-in store sells nothing, so an inventory it returns is empty.
 */
public class Inventory {

    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Map<String, DataPayload> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public DataPayload getPurchase(String sku) {
        return purchases.get(sku);
    }
}
