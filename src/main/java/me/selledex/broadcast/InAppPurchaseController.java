/*
 * Drives in-app purchases from the billing helper through to crediting the account on the backend
 * and consuming the item. connect sets up the helper and, once setup succeeds, posts a product
 * query and a replay of any purchase left uncredited in shared preferences. A purchase result goes
 * to PurchaseHandler, which asks the backend to credit it, consumes it on success, and on a credit
 * failure logs it, saves it for replay and retries on a timer. QueryInventoryHandler stores each
 * product's detail JSON in preferences and consumes any purchase it finds still owned.
 */
package me.selledex.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.billing.PurchaseController;
import me.selledex.firebase.content.ErrorReporter;
import me.selledex.firebase.model.ErrorInfo;
import me.selledex.firebase.model.IapLogInfo;
import me.selledex.billing.DataPayload;
import me.selledex.billing.IabHelper;
import me.selledex.billing.IabResult;
import me.selledex.billing.Inventory;
import me.selledex.billing.SkuDetails;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.PurchaseResult;
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.purchase.UserDataRequest;

public class InAppPurchaseController implements PurchaseController {

    /**
     * Maps a product index, as passed to makePurchase and getProductId, to its store SKU.
     */
    private static SparseArray<String> productIds = new SparseArray<>();

    static {
        productIds.put(0, "android.test.purchased");
        productIds.put(1, "selledex.test.product.0001");
        productIds.put(2, "selledex.test.product.xxx1");
        productIds.put(3, "selledex.product.60.star.100");
        productIds.put(4, "selledex.product.120.star.200");
        productIds.put(5, "selledex.product.150.star.300");
        productIds.put(6, "selledex.product.300.star.700");
    }

    /**
     * Returns null for an index with no entry, since SparseArray.get yields null for a missing
     * key.
     */
    public static String getProductId(int productIndex) {
        return productIds.get(productIndex);
    }

    /**
     * Held weakly so the controller does not keep the activity and layout alive; either may read
     * null later, which makePurchase checks.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<View> viewRef;
    /**
     * Created in connect on the calling thread, which therefore needs a Looper; setup completion
     * is posted back through it.
     */
    private Handler handler;
    private IabHelper billingHelper;

    /**
     * Must run before the other methods, since it creates the helper and handler they use; returns
     * this for chaining.
     */
    public final InAppPurchaseController connect(final Activity activity, View inAppLayout) {

        activityRef = new WeakReference<Activity>(activity);
        viewRef = new WeakReference<View>(inAppLayout);
        handler = new Handler();

        // The licence key is joined from five string resources in a fixed order and handed to the
        // helper as one string.
        final String base64EncodedPublicKey = String.format("%s%s%s%s%s",
                activity.getString(R.string.google_play_1),
                activity.getString(R.string.google_play_2),
                activity.getString(R.string.google_play_3),
                activity.getString(R.string.google_play_4),
                activity.getString(R.string.google_play_5));

        billingHelper = new IabHelper(activity.getApplicationContext(), base64EncodedPublicKey);
        billingHelper.startSetup(new IabHelper.OnSetupListener() {
            @Override
            public void onSetupFinished(IabResult result) {

                if (result.isSuccess()) {
                    Logger.trace("InAppPurchaseController", "connect", "success");

                    // Posting moves the product query and the pending-purchase replay onto the
                    // handler's thread rather than running them in the setup callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            queryProducts();
                            resumePendingPurchase();
                        }
                    });
                } else {
                    // On failure only the result is logged; no query or replay is scheduled.
                    Logger.trace("InAppPurchaseController", "connect", result.toString());
                }
            }
        });
        return this;
    }

    /**
     * Any exception from the helper's dispose is logged and swallowed, so this method does not
     * throw from there.
     */
    public final void dispose() {
        try {
            billingHelper.dispose();
        } catch (Exception ignoredCleanUp) {
            Logger.trace("InAppPurchaseController", "cleanUp", ignoredCleanUp);
        }
    }

    /**
     * Returns the helper's answer unchanged; the hosting activity forwards its results here so the
     * purchase flow started with request code 1030 can finish.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        return billingHelper.handleActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Replays a purchase whose crediting failed earlier: the saved JSON holds item type, purchase
     * data and signature, which are rebuilt into a payload and resubmitted with the full retry
     * budget. An empty or missing value means nothing is pending; a parse or submit exception is
     * dropped silently, leaving the saved value in place.
     */
    private void resumePendingPurchase() {

        String pendingPurchasePayload = SharedPrefs.getPendingIapComplete(App.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(pendingPurchasePayload)) {
            Logger.trace("InAppPurchaseController", "resumePendingInCompletePurchase");
            try {
                IapLogInfo iapLog = IapLogInfo.fromJson(pendingPurchasePayload);
                DataPayload purchase = new DataPayload(iapLog.getItemType(), iapLog.getPurchase(), iapLog.getSignature());
                new PurchaseHandler(billingHelper, viewRef.get()).submitPurchase(purchase);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean makePurchase(int productIndex) {
        boolean toContinue = true;

        Activity activity = activityRef.get();
        View view = viewRef.get();
        // Returns false only when the activity, the layout or the helper is gone; an exception
        // while launching the flow is logged and the method still returns true.
        if (null != activity && null != view && null != billingHelper) {

            String productId = productIds.get(productIndex);
            try {
                Logger.trace("InAppPurchaseController", "makePurchase", productId);

                // A fresh PurchaseHandler per purchase receives the outcome of the flow.
                billingHelper.launchPurchaseFlow(activity, productId, 1030, new PurchaseHandler(billingHelper, view), "InAppPurchaseController");

            } catch (Exception ignored) {
                Logger.trace("InAppPurchaseController", "makePurchase", ignored.toString());
            }
        } else {
            toContinue = false;
        }
        return toContinue;
    }

    @Override
    public void queryProducts() {
        Logger.trace("InAppPurchaseController", "queryProducts");

        // Queries indices 1 to 6 only, so the entry at index 0 is never queried here.
        new QueryInventoryHandler(billingHelper).queryInventory(productIds.get(1), productIds.get(2), productIds.get(3), productIds.get(4), productIds.get(5), productIds.get(6));
    }

    /**
     * Carries one purchase through backend crediting, consumption and retries. The int code is a
     * retry budget starting at 3; the error codes 1, 2 and 3 passed to recordPurchaseResult mark a
     * failed purchase flow, a failed credit and a failed consume.
     */
    private static class PurchaseHandler implements IabHelper.OnPurchaseListener {

        private Handler handler;
        private IabHelper billingHelper;
        private WeakReference<View> viewRef;

        public PurchaseHandler(IabHelper iabHelper, View ui) {
            // Bound to the constructing thread's Looper, so delayed retries run on that thread.
            handler = new Handler();
            this.billingHelper = iabHelper;
            viewRef = new WeakReference<View>(ui);
        }

        @Override
        public void onPurchaseFinished(IabResult result, DataPayload purchase) {
            if (result.isFailure()) {
                Logger.trace("OnIaPurchasedFinishedExt", "onIabPurchaseFinished", result.toString());
                // A failed flow gets error code 1 and a failure snackbar, with no credit attempt;
                // purchase may be null here, which recordPurchaseResult handles.
                recordPurchaseResult(3, purchase, 1, null);
            } else {
                Logger.trace("OnIaPurchasedFinishedExt", "onIabPurchaseFinished", "success", purchase.getSku(), purchase.getOrderId());
                reportPurchase(3, purchase);
            }

        }

        /**
         * Entry point for replaying a saved purchase, with the same budget of 3 as a fresh one.
         */
        public void submitPurchase(DataPayload purchase) {
            reportPurchase(3, purchase);
        }

        private void reportPurchase(final int code, final DataPayload purchase) {
            // A negative code ends the retry chain without any request.
            if (code < 0) return;

            Logger.trace("OnIaPurchasedFinishedExt", "onCompletePurchase", code);
            BackendApi.requestCreditPurchase(new UserDataRequest(SettingsController.getInstance().getAccountId(), purchase), new BackendApi.ResultCallback<PurchaseResult>() {
                public void onResult(PurchaseResult result) {
                    Logger.trace("OnIaPurchasedFinishedExt", "requestCreditPurchase", "success");
                    // The pending value is cleared before consuming, and a consume failure later
                    // records error code 3, which is never saved for replay, so the purchase is
                    // not credited twice through a replay.
                    SharedPrefs.setPendingIapComplete(App.getInstance().getApplicationContext(), "");
                    InAppPurchaseController.consumePurchase(billingHelper, purchase, new IabHelper.OnConsumeListener() {
                        @Override
                        public void onConsumeFinished(DataPayload consumedPurchase, IabResult result) {
                            if (result.isFailure()) {
                                Logger.trace("OnIaPurchasedFinishedExt", "onConsumeFinished", "fail");
                                // A consume failure is reported with no callback, so no retry
                                // follows; the item stays owned until a later inventory query
                                // finds and consumes it.
                                recordPurchaseResult(code, purchase, 3, null);
                            } else {
                                Logger.trace("OnIaPurchasedFinishedExt", "onConsumeFinished", "success");
                                showSuccessSnackbar();
                            }
                        }
                    });
                }
                @Override
                public void onError(int errorCode, String errorMessage) {

                    // 1031 is treated as a receipt the backend already credited: the pending value
                    // is cleared and nothing is consumed, logged or retried.
                    if (1031 == errorCode) {
                        Logger.trace("OnIaPurchasedFinishedExt", "requestCreditPurchase", "duplicate receipt assume success");
                        SharedPrefs.setPendingIapComplete(App.getInstance().getApplicationContext(), "");
                        return;
                    }

                    // Logs the failure, then retries whether or not the log post succeeded. Trace
                    // from code 3: the retry uses 2 after 2000 ms, then 1 after 4000 ms, then 0
                    // after 6000 ms, and a last call with -1 after 8000 ms returns at once, so at
                    // most four credit requests are made.
                    recordPurchaseResult(code, purchase, 2, new BackendApi.ResultCallback<ServerResult>() {
                        @Override
                        public void onResult(ServerResult result) {
                            scheduleRetry();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            scheduleRetry();
                        }

                        // retries with a growing delay until the code drops below zero
                        private void scheduleRetry() {
                            final int retryCode = code - 1;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reportPurchase(retryCode, purchase);
                                }
                            }, 2000 * (3 - retryCode));
                        }
                    });
                }
            });
        }

        private void showSuccessSnackbar() {
            Context applicationContext = App.getInstance().getApplicationContext();

            final Snackbar snackbar = Snackbar.make(viewRef.get(), R.string.shop_purchase_success, Snackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(applicationContext.getResources().getColor(R.color.white));
            // LENGTH_INDEFINITE keeps the snackbar up until the Close action dismisses it.
            snackbar.setAction(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }

        /**
         * Records a failed step: shows the failure snackbar only on the first attempt (code 3),
         * posts an IapLogInfo to the backend, passes that post's outcome to callback when one is
         * given, and reports an error with the order id.
         */
        private void recordPurchaseResult(int code, DataPayload purchase, int errorCode, final BackendApi.ResultCallback<ServerResult> callback) {

            if (3 == code) {
                Context applicationContext = App.getInstance().getApplicationContext();
                String message = String.format("%s", applicationContext.getResources().getString(R.string.shop_purchase_fail));

                final Snackbar snackbar = Snackbar.make(viewRef.get(), message, Snackbar.LENGTH_INDEFINITE);
                snackbar.setActionTextColor(applicationContext.getResources().getColor(R.color.white));
                snackbar.setAction(R.string.close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }

            // A null purchase, possible after a failed flow, is logged with the literal "empty" in
            // each purchase field.
            IapLogInfo iapLog = new IapLogInfo()
                    .setUserId(SettingsController.getInstance().getAccountId())
                    .setErrorCode(errorCode)
                    .setItemType(purchase != null ? purchase.getItemType() : "empty")
                    .setPurchase(purchase != null ? purchase.getPurchaseData() : "empty")
                    .setSignature(purchase != null ? purchase.getSignature() : "empty")
                    .setCreateTime(System.currentTimeMillis());

            // Only a first-attempt credit failure is saved for replay; retries and other error
            // codes leave the stored value as is, so one saved JSON stays until a credit succeeds
            // or the backend answers 1031.
            if (3 == code && 2 == errorCode) {
                SharedPrefs.setPendingIapComplete(App.getInstance().getApplicationContext(), iapLog.toJson());
            }

            BackendApi.postIapLog(iapLog, new BackendApi.ResultCallback<ServerResult>() {
                @Override
                public void onResult(ServerResult result) {
                    if (null != callback) callback.onResult(result);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                    if (null != callback) callback.onError(errorCode, errorMessage);
                }
            });

            // Reported on every call regardless of the log post's outcome; a null purchase gives
            // the order id "null".
            ErrorReporter.getInstance().logError(ErrorInfo.newError(
                    "OnIaPurchasedFinishedExt", "onPurchaseFailed",
                    String.valueOf(errorCode),
                    (purchase != null)?purchase.getOrderId():"null"));
        }
    }

    /**
     * Queries the listed SKUs and, back on the handler's thread, caches each product's detail JSON
     * and consumes any purchase still owned.
     */
    private static class QueryInventoryHandler implements IabHelper.OnQueryInventoryListener {

        private IabHelper billingHelper;
        private Handler handler;

        /**
         * Never cleared, so each queryInventory call adds to it; queryProducts uses each instance
         * once.
         */
        private List<String> pendingSkus = new ArrayList<>();

        public QueryInventoryHandler(IabHelper iabHelper) {
            this.billingHelper = iabHelper;
            handler = new Handler();
        }

        public final void queryInventory(String... skus) {

            // A null varargs array adds nothing, and the query runs with whatever the list already
            // holds.
            if (null != skus) {
                for (String s : skus)
                    pendingSkus.add(s);
            }

            try {
                Logger.trace("QueryInventoryHandler", "execute", pendingSkus.size());
                // An exception while starting the query is logged and swallowed, and no result
                // callback follows for that attempt.
                billingHelper.queryInventoryAsync(true, pendingSkus, null, this);
            } catch (Exception ignored) {
                Logger.trace("QueryInventoryHandler", "execute", ignored);
            }
        }

        @Override
        public void onQueryInventoryFinished(final IabResult result, final Inventory invent) {

            // come back to UI thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.trace("QueryInventoryHandler", "onQueryInventoryFinished", result.isFailure(), invent, result.toString());
                    // A failed query or missing inventory skips all caching and cleanup.
                    if (result.isFailure() || null == invent) return;

                    for (String sku : pendingSkus) {
                        boolean hasPurchase = invent.hasPurchase(sku);
                        boolean hasDetail = invent.hasDetails(sku);
                        Logger.trace("QueryInventoryHandler", "onQueryInventoryFinished", sku, hasPurchase, hasDetail);

                        // check product price rate
                        if (hasDetail) {
                            SkuDetails skuDetail = invent.getSkuDetails(sku);

                            if (skuDetail != null) {
                                String prevJson = SharedPrefs.getPref(App.getInstance().getApplicationContext(), sku);
                                // The detail JSON is written under the SKU as key only when it
                                // differs from the stored copy; a changed price, for example,
                                // gives a new JSON and one write.
                                if (!prevJson.equals(skuDetail.getJson())) {
                                    SharedPrefs.setPref(App.getInstance().getApplicationContext(), sku, skuDetail.getJson());

                                    Logger.trace("QueryInventoryHandler", "onQueryInventoryFinished", sku, skuDetail.getJson());
                                }
                            }
                        }

                        // check unclean transaction
                        if (hasPurchase) {
                            Logger.trace("QueryInventoryHandler", "onQueryInventoryFinished", "consumePurchased", sku);

                            DataPayload purchase = invent.getPurchase(sku);
                            // Consumed with no listener, so only the helper's result is logged and
                            // no credit request is made for it here.
                            consumePurchase(billingHelper, purchase, null);
                        }
                    }
                }
            });
        }

    }

    /**
     * Wraps the listener to log each consume result before forwarding it; listener may be null. If
     * consumeAsync throws, the exception is logged and the listener is never called.
     */
    private static void consumePurchase(IabHelper iabHelper, DataPayload purchase, final IabHelper.OnConsumeListener listener) {

        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeListener() {
                @Override
                public void onConsumeFinished(final DataPayload purchased, final IabResult result) {

                    if (result.isSuccess())
                        Logger.trace("InAppPurchaseController", "onConsumeFinished", "success");
                    else
                        Logger.trace("InAppPurchaseController", "onConsumeFinished", result.toString());

                    if (null != listener) {
                        listener.onConsumeFinished(purchased, result);
                    }
                }
            });
        } catch (Exception ignored) {
            Logger.trace("InAppPurchaseController", "consumePurchased", ignored);
        }
    }
}
