package me.selledex.billing;

/**
 * What the shop asks of the activity's billing: buy the product at an index of the SKU table, and
 * refresh the products' prices and leftover purchases.
 */
public interface PurchaseController {

    boolean makePurchase(int productIndex);

    void queryProducts();
}
