/*
 * Adapts Google Play Billing, reached through BillingManager, to the SDK's IIGGPaymentClient
 * interface. It turns library Purchase and SkuDetails objects into the SDK's bean types and
 * library response codes into IGGException results. init must run first, because it builds
 * billingManager; the setup result then arrives through onBillingClientSetupFinished or
 * onBillingClientSetupFail, which set initState and notify the stored init listener. A purchase
 * goes from purchaseFlow, which stores the flow type and listener, to onPurchasesUpdated, which
 * reports the result and returns purchaseState to idle. Consumes are tracked by purchase token in
 * two concurrent maps until onConsumeFinished removes them, and SKU lookups chain an in-app query
 * into a subscription query that fills one shared list.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.wrapper.sdk.payment.flow.client.google.billing.BillingManager;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts both as the SDK-facing payment client and as the update listener that init hands to
 * BillingManager as this.
 */
public class GoogleBillingPaymentClient implements IIGGPaymentClient, BillingManager.BillingUpdatesListener {
    private static final String TAG = "GBPaymentClient";

    // 1 = not initialized, 2 = initializing, 3 = ready, -1 = failed
    private int initState = 1;
    /**
     * Stays null until init runs. Methods that wrap their billingManager call in try/catch report
     * a failure through their listener when it is null; destroy has no such guard.
     */
    private BillingManager billingManager;
    private IGGPaymentClientInitializeListener initializedListener;
    private Activity activity;
    /**
     * Keyed by purchase token, despite the orderId variable name. This map and
     * consumePurchaseListeners are filled together in consume and emptied together in
     * onConsumeFinished.
     */
    private ConcurrentHashMap<String, IGGPaymentClientPurchase> consumePurchases;
    private ConcurrentHashMap<String, IGGPaymentClientConsumePurchaseListener> consumePurchaseListeners;

    // 5 = idle, 4 = purchase in progress, -2 = purchase flow failed to start
    private int purchaseState = 5;
    /**
     * Holds the type of the most recently started purchaseFlow; onPurchasesUpdated tags every
     * converted purchase with it.
     */
    private String purchaseFlowType = BillingClient.SkuType.INAPP;
    /**
     * Replaced each time a purchase flow is accepted; a flow rejected because another is in
     * progress does not overwrite it.
     */
    private IGGPaymentClientPurchasedListener purchasedListener;

    /**
     * Continuation used to chain SKU queries; it receives null when starting the query threw.
     */
    private interface QuerySkuDetailsRunnable {
        public void run(List<SkuDetails> retSkuDetails);
    }

    public GoogleBillingPaymentClient(Activity activity) {
        this.activity = activity;
        this.consumePurchases = new ConcurrentHashMap<>();
        this.consumePurchaseListeners = new ConcurrentHashMap<>();
    }

    /**
     * Wraps each purchase with the given flow type. A purchase whose wrapping throws is logged and
     * left out, so the result can be shorter than the input. Callers check for a null list before
     * calling, since iterating null would throw.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(String purchaseFlowType, List<Purchase> purchases) {
        List<IGGPaymentClientPurchase> iGGPaymentClientPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            try {
                Log.e(TAG, "Purchase " + purchase.hashCode());
                Log.e(TAG, "Purchase " + purchase);
                Log.e(TAG, "Purchase " + purchase.getSku() + " isAcknowledged:" + purchase.isAcknowledged());
                Log.e(TAG, "Purchase DeveloperPayload " + purchase.getDeveloperPayload());
                iGGPaymentClientPurchases.add(new IGGPaymentClientPurchase(purchaseFlowType, purchase));
            } catch (Exception e) {
                Log.e(TAG, "Convert Purchases", e);
            }
        }
        return iGGPaymentClientPurchases;
    }

    /**
     * Same skip-on-failure conversion as convertPurchases, applied to SKU details.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(String purchaseFlowType, List<SkuDetails> skuDetailsList) {
        List<IGGPaymentClientSkuDetails> iGGPaymentClientSkuDetails = new ArrayList<>();
        for (SkuDetails skuDetails : skuDetailsList) {
            try {
                iGGPaymentClientSkuDetails.add(new IGGPaymentClientSkuDetails(purchaseFlowType, skuDetails));
            } catch (Exception e) {
                Log.e(TAG, "Convert SkuDetails", e);
            }
        }
        return iGGPaymentClientSkuDetails;
    }

    /**
     * Null-safe hop, so a query started without a continuation simply ends.
     */
    private void excuteTaskWhenQueryFinished(QuerySkuDetailsRunnable executeWhenFinished, List<SkuDetails> skuDetails) {
        if (executeWhenFinished != null) {
            executeWhenFinished.run(skuDetails);
        }
    }

    /**
     * The library's list is forwarded whatever the BillingResult code is; only an exception while
     * starting the query becomes a null list. Both continuations in querySkuDetails therefore
     * check for null.
     */
    private void querySkuDetailsAsync(@BillingClient.SkuType String purchaseFlowType, List<String> queryProductIds, QuerySkuDetailsRunnable executeWhenFinished) {
        try {
            billingManager.querySkuDetailsAsync(purchaseFlowType, queryProductIds, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> inAppSkuDetailsList) {
                    excuteTaskWhenQueryFinished(executeWhenFinished, inAppSkuDetailsList);
                }
            });
        } catch (Exception e) {
            excuteTaskWhenQueryFinished(executeWhenFinished, null);
        }
    }

    /**
     * Does nothing when init has not stored a listener.
     */
    private void onInitialized(IGGException iGGPaymentException) {
        if (initializedListener != null) {
            initializedListener.onInitialized(iGGPaymentException);
        }
    }

    private void onPurchasesUpdated(IGGException iGGPaymentException, List<IGGPaymentClientPurchase> iGGPaymentClientPurchases) {
        if (purchasedListener != null) {
            Log.d(TAG, "purchasedListener != null");
            purchasedListener.onPurchased(iGGPaymentException, iGGPaymentClientPurchases);
        }
    }

    /**
     * Always returns false; this client handles no activity results.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onBillingClientSetupFinished() {
        // The state is set to ready before the listener runs, so an init call made from inside the
        // callback is rejected as already ready.
        initState = 3;
        onInitialized(IGGException.noneException());
    }

    @Override
    public void onBillingClientSetupFail() {
        // Setting -1 rather than leaving 2 lets a later init call retry, because init rejects only
        // states 2 and 3.
        initState = -1;
        onInitialized(
                IGGExceptionUtils
                        .instantiatedIGGException(
                                "120303",
                                "10",
                                IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
    }

    @Override
    public void acknowledgePurchase(final IGGPaymentClientPurchase purchase, String developerPayload, final IGGPaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener) {
        Log.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.hashCode());
        Log.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase);
        Log.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.isAcknowledged());
        // An already acknowledged purchase is reported as success at once, without calling the
        // billing library.
        if (purchase.isAcknowledged()) {
            Log.d(TAG, "acknowledge Purchase of isAcknowledged!!");
            acknowledgePurchaseListener.onAcknowledgeFinished(IGGException.noneException());
            return;
        }
        try {
            billingManager.acknowledgePurchaseAsync(purchase.getToken(), developerPayload, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Every non-OK response code collapses to the generic "-1" exception; the
                    // library's own code is not passed to the listener.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "acknowledge Purchase(" + purchase.getSku() + ") ok");
                        acknowledgePurchaseListener.onAcknowledgeFinished(IGGException.noneException());
                    } else {
                        Log.d(TAG, "acknowledge Purchase(" + purchase.getSku() + ") fail");
                        acknowledgePurchaseListener.onAcknowledgeFinished(
                                IGGException.exception("-1"));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "acknowledgePurchase!!", e);
            acknowledgePurchaseListener.onAcknowledgeFinished(IGGException.exception("-1"));
        }
    }

    @Override
    public synchronized void consume(final IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientConsumePurchaseListener consumePurchaseListener) {
        String orderId = purchase.getToken();
        if (consumePurchases.containsKey(orderId)) {
            return;
        }

        // Both maps are filled before consumeAsync, because onConsumeFinished finds the listener
        // and purchase by token, including when the catch below calls it directly.
        consumePurchases.put(orderId, purchase);
        consumePurchaseListeners.put(orderId, consumePurchaseListener);
        try {
            billingManager.consumeAsync(purchase.getToken(), developerPayload);
        } catch (Exception e) {
            Log.e(TAG, "consumeAsync!!", e);
            onConsumeFinished(orderId, BillingClient.BillingResponseCode.ERROR);
        }
    }

    @Override
    public void onConsumeFinished(String orderId, int responseCode) {
        // Removing the listener first makes completion one-shot: a second completion for the same
        // token finds nothing and is ignored. The purchase entry is removed only when a listener
        // was found.
        IGGPaymentClientConsumePurchaseListener consumePurchaseListener = consumePurchaseListeners.remove(orderId);
        if (consumePurchaseListener != null) {
            IGGPaymentClientPurchase purchase = consumePurchases.remove(orderId);
            // For example, OK yields noneException with the stored purchase, while the ERROR code
            // passed from consume's catch yields "-1".
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                consumePurchaseListener.onConsumeFinished(IGGException.noneException(), purchase);
            } else {
                consumePurchaseListener.onConsumeFinished(
                        IGGException.exception("-1"), purchase);
            }
        }
    }

    @Override
    public void destroy() {
        // Requires init to have run, since billingManager is null before that.
        billingManager.destroy();
    }

    @Override
    public synchronized void init(IGGPaymentClientInitializeListener initializedListener) {
        // States 2 (initializing) and 3 (ready) are rejected; 1 and -1 proceed, so a failed setup
        // can be retried.
        if (initState == 3 || initState == 2) {
            Log.w(TAG, "Developer Error!");
            return;
        }

        // State and listener are set before BillingManager is built, because the setup callbacks
        // read initializedListener to report the result.
        this.initState = 2;
        this.initializedListener = initializedListener;
        try {
            // Passing this makes this client the receiver of BillingManager's setup, purchase and
            // consume updates.
            billingManager = new BillingManager(activity, IGGPaymentClientProxy.GOOGLE_PLAY＿PAYMENTKEY, this);
        } catch (Exception e) {
            Log.e(TAG, "init error!", e);
            this.initState = -1;
            onInitialized(IGGExceptionUtils
                    .instantiatedIGGException(
                            "120303",
                            "10",
                            IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only logs the acknowledgement flag; the outcome is decided below.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                Log.d(TAG, "Purchase isAcknowledged:" + purchase.isAcknowledged());
            }
        }

        // An OK code with an empty or null list falls through to the "-1" branch; USER_CANCELED
        // maps to "-3" and any other code to "-1".
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
            Log.d(TAG, "Purchase successful try to post to igg");
            onPurchasesUpdated(IGGException.noneException(),
                    convertPurchases(purchaseFlowType, purchases));
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            onPurchasesUpdated(IGGException.exception("-3"), null);
        } else {
            onPurchasesUpdated(IGGException.exception("-1"), null);
        }
        // Reset to idle after the listener runs, whatever the result, so the next purchaseFlow
        // call is accepted.
        purchaseState = 5;
    }

    @Override
    public synchronized void purchaseFlow(String productId, @BillingClient.SkuType final String flowType, String userId, String productPayload, final IGGPaymentClientPurchasedListener purchasedListener) {
        // While a flow is in progress (4), the new caller gets "-2" on its own listener, and the
        // stored listener and flow type stay as they were.
        if (purchaseState == 4) {
            purchasedListener.onPurchased(IGGException.exception("-2"), null);
        } else {
            purchaseState = 4;
            this.purchaseFlowType = flowType;
            this.purchasedListener = purchasedListener;
            try {
                billingManager.initiatePurchaseFlow(productId, flowType, null, productPayload);
            } catch (Exception e) {
                Log.e(TAG, "purchaseFlow", e);
                // -2 is not 4, so a later purchaseFlow still proceeds. The failure is reported
                // through onPurchasesUpdated(IGGException, ...), which does not touch
                // purchaseState, to the listener stored just above.
                purchaseState = -2;
                onPurchasesUpdated(IGGExceptionUtils
                                .instantiatedIGGException(
                                        "120306",
                                        "10"
                                ), null);
            }
        }
    }

    @Override
    public void queryPurchases(final IGGPaymentClientQueryPurchasesListener queryPurchasesListener) {
        try {
            billingManager.queryPurchases(new BillingManager.QueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(List<Purchase> inAppPurchases, List<Purchase> subsPurchases) {
                    // In-app purchases come first, then subscriptions, each tagged with its own
                    // type; null lists are skipped. The result is always reported with
                    // noneException.
                    List<IGGPaymentClientPurchase> iGGPaymentClientPurchases = new ArrayList<>();
                    if (inAppPurchases != null) {
                        iGGPaymentClientPurchases.addAll(convertPurchases(BillingClient.SkuType.INAPP, inAppPurchases));
                    }
                    if (subsPurchases != null) {
                        iGGPaymentClientPurchases.addAll(convertPurchases(BillingClient.SkuType.SUBS, subsPurchases));
                    }
                    queryPurchasesListener.onQueryPurchasesFinished(IGGException.noneException(), iGGPaymentClientPurchases);
                }
            });
        } catch (Exception e) {
            // If starting the query throws, the listener still gets noneException but with a null
            // list instead of an empty one.
            queryPurchasesListener.onQueryPurchasesFinished(IGGException.noneException(), null);
            Log.e(TAG, "queryPurchases!", e);
        }
    }

    @Override
    public void querySkuDetails(List<String> inAppSkuList, List<String> subsSkuList, final IGGPaymentClientQuerySkuDetailsResponseListener querySkuDetailsResponseListener) {
        // Shared by both continuations; they run one after the other, so the list is filled in
        // sequence.
        final List<IGGPaymentClientSkuDetails> retSkuDetailsList = new ArrayList<>();
        // Last link of the chain: it appends subscription details and reports the whole list with
        // noneException. If both queries fail, the list is empty.
        final QuerySkuDetailsRunnable querySubSkuDetailsEndTask = new QuerySkuDetailsRunnable() {
            @Override
            public void run(List<SkuDetails> subsSkuDetails) {
                if (subsSkuDetails != null) {
                    retSkuDetailsList.addAll(convertSkuDetails(BillingClient.SkuType.SUBS, subsSkuDetails));
                }
                querySkuDetailsResponseListener.onSkuDetailsResponse(IGGException.noneException(), retSkuDetailsList);
            }
        };


        QuerySkuDetailsRunnable queryInAppSkuDetailsEndTask = new QuerySkuDetailsRunnable() {
            @Override
            public void run(List<SkuDetails> inAppSkuDetails) {
                if (inAppSkuDetails != null) {
                    retSkuDetailsList.addAll(convertSkuDetails(BillingClient.SkuType.INAPP, inAppSkuDetails));
                }
                // The subscription query starts only once the in-app result has been added, so the
                // list holds in-app entries before subscription ones. For example, two in-app SKUs
                // and one subscription SKU give three entries in that order.
                querySkuDetailsAsync(BillingClient.SkuType.SUBS, subsSkuList, querySubSkuDetailsEndTask);
            }
        };
        // Starts the chain: in-app query first, then subscriptions, then the listener.
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, inAppSkuList, queryInAppSkuDetailsEndTask);
    }
}
