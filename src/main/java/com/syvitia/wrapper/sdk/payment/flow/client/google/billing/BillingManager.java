/*
 * The constructor builds the client, sends every purchase update to listener.onPurchasesUpdated
 * and starts connecting at once; the setup callback tells whether later calls can work. A purchase
 * runs as a details query followed by a launch, and its result arrives through that same purchases
 * listener. Consume results go to onConsumeFinished, while acknowledge results go to the caller's
 * own listener. destroy ends the connection.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.google.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for one activity: connects on creation and reports setup, purchases and
 * consumptions to its BillingUpdatesListener.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onBillingClientSetupFail();

        void onConsumeFinished(String token, int responseCode);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesFinished(List<Purchase> inAppPurchases, List<Purchase> subsPurchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, String base64PublicKey, final BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The Play Billing library will not build a client unless pending purchases are enabled.
        billingClient = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> listener.onPurchasesUpdated(result.getResponseCode(), purchases))
                .enablePendingPurchases().build();
        // Connecting is asynchronous; the store calls made before onBillingClientSetupFinished
        // cannot be expected to work.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingClientSetupFinished();
                } else {
                    listener.onBillingClientSetupFail();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A connection lost after a successful setup is also reported as setup failure,
                // and this class never reconnects.
                listener.onBillingClientSetupFail();
            }
        });
    }

    /**
     * skuType is a BillingClient.SkuType value, for example INAPP or SUBS.
     */
    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener responseListener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(), responseListener);
    }

    /**
     * Looks the product up in the store, then opens Play's buy screen for it; a product the store
     * does not sell ends the flow as a failed purchase.
     */
    public void initiatePurchaseFlow(final String skuId, final String skuType, String oldSkuId, final String developerPayload) {
        querySkuDetailsAsync(skuType, Collections.singletonList(skuId), (result, details) -> {
            if (details == null || details.isEmpty()) {
                Log.e(TAG, "no sku details for " + skuId);
                // A product the store does not know is reported through the same callback as store
                // results, with ITEM_UNAVAILABLE and no purchases.
                listener.onPurchasesUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, null);
                return;
            }
            BillingResult launched = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).setObfuscatedAccountId(developerPayload).build());
            // Only a failed launch is reported here; a purchase that goes through reaches the
            // listener later through the purchases listener set in the constructor.
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onPurchasesUpdated(launched.getResponseCode(), null);
            }
        });
    }

    public void consumeAsync(String purchaseToken, String developerPayload) {
        // The consumed token and the response code go to the updates listener; the
        // developerPayload argument is not sent to the store.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (result, token) -> listener.onConsumeFinished(token, result.getResponseCode()));
    }

    public void acknowledgePurchaseAsync(String purchaseToken, String developerPayload, AcknowledgePurchaseResponseListener responseListener) {
        // The result goes to the caller's responseListener, not to the BillingUpdatesListener.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), responseListener);
    }

    public void queryPurchases(QueryPurchasesListener queryListener) {
        // Both lists are read synchronously on the calling thread, in-app first and then
        // subscriptions, and queryListener is called before this method returns.
        queryListener.onQueryPurchasesFinished(billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList(),
                billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList());
    }

    public void destroy() {
        // After this the manager's client is closed, and nothing in this class opens it again.
        billingClient.endConnection();
    }
}
