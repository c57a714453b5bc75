/*
 * Stand-in for Google Play Billing Library 3's client (billing is not rebuilt). The store sells
 * what STORE_SKUS holds and the user owns what STORE_OWNED holds: both empty until a test fills
 * them. launchBillingFlow starts Play's buy screen; the purchase ends only when the store answers
 * through answerPurchaseFlow, which only a test calls (nothing is paid otherwise). Answers run on
 * the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";
    /** What the store sells, by sku. */
    public static final Map<String, SkuDetails> STORE_SKUS = new LinkedHashMap<>();
    /** What the user owns and has not consumed, by purchase token. */
    public static final Map<String, Purchase> STORE_OWNED = new LinkedHashMap<>();
    private static BillingClient inPurchaseFlow;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** The store ends the purchase flow in progress: paid purchases, or none (cancelled). */
    public static void answerPurchaseFlow(List<Purchase> paid) {
        BillingClient client = inPurchaseFlow;
        inPurchaseFlow = null;
        if (client == null) {
            return;
        }
        if (paid == null || paid.isEmpty()) {
            client.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return;
        }
        for (Purchase purchase : paid) {
            STORE_OWNED.put(purchase.getPurchaseToken(), purchase);
        }
        client.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), paid);
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        // Answers OK at once with ready already true; the real client binds to the Play service,
        // so its setup can fail and onBillingServiceDisconnected can follow.
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        if (inPurchaseFlow == this) {
            inPurchaseFlow = null;
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = STORE_SKUS.get(sku);
            if (details != null && params.type.equals(details.getType())) {
                found.add(details);
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * Nothing checks ready here or in the queries; the real client answers SERVICE_DISCONNECTED
     * when it is not connected.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        inPurchaseFlow = this;
        activity.startActivity(new Intent(ACTION_BUY).putExtra("sku", params.skuDetails.getSku()));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean owned = STORE_OWNED.remove(params.purchaseToken) != null;
        main.post(() -> listener.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean owned = STORE_OWNED.containsKey(params.purchaseToken);
        main.post(() -> listener.onAcknowledgePurchaseResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : STORE_OWNED.values()) {
            SkuDetails details = STORE_SKUS.get(purchase.getSku());
            // A purchase whose sku is missing from STORE_SKUS is listed for either type; the real
            // client lists only purchases of the type asked.
            if (details == null || skuType.equals(details.getType())) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), owned);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks: the real builder throws IllegalArgumentException without a listener or
         * without enablePendingPurchases().
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
