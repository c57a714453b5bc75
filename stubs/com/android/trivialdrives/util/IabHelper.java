/*
 * Stand-in for the IAB v3 sample helper over Google Play's in-app billing (billing is not
 * rebuilt). The store sells what STORE_SKUS holds and the user owns what STORE_OWNED holds: both
 * empty until a test fills them. A purchase flow starts the store's buy screen for a result; it
 * completes only with the purchase data that the activity result carries (a test's own call),
 * and a cancelled or empty result is the user's cancel. Setup always succeeds; callbacks run on
 * the main looper.
 */
package com.android.trivialdrives.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** What the store sells, by sku. */
    public static final Map<String, SkuDetails> STORE_SKUS = new LinkedHashMap<>();
    /** What the user owns and has not consumed, by purchase token. */
    public static final Map<String, Purchase> STORE_OWNED = new LinkedHashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private int pendingRequestCode = -1;
    private String pendingItemType;
    private OnIabPurchaseFinishedListener pendingListener;

    /**
     * The key is ignored and no signature is ever checked; the sample helper verifies each
     * purchase against this key and reports a verification failure on a mismatch.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData, Bundle extraParams) {
        launch(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                               String extraData, Bundle extraParams) {
        launch(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * No setup or in-progress check; the sample helper throws IllegalStateException before setup
     * is done or while another async operation runs.
     */
    private void launch(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        pendingRequestCode = requestCode;
        pendingItemType = itemType;
        pendingListener = listener;
        act.startActivityForResult(new Intent(ACTION_BUY).putExtra("sku", sku).putExtra("type", itemType)
                .putExtra("developerPayload", payload), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode || pendingListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        pendingRequestCode = -1;
        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // Null data and an OK result without purchase data also count as a cancel here; the sample
        // helper reports IABHELPER_BAD_RESPONSE for null data.
        if (resultCode != Activity.RESULT_OK || json == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(pendingItemType, json, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            STORE_OWNED.put(purchase.getToken(), purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(new ArrayList<>(STORE_OWNED.values()));
        main.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void getSkuDetails(List<String> inAppSkus, List<String> subsSkus, final QuerySkuDetailsFinishedListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (List<String> skus : new List[]{inAppSkus, subsSkus}) {
            if (skus == null) {
                continue;
            }
            for (String sku : skus) {
                SkuDetails details = STORE_SKUS.get(sku);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        main.post(() -> listener.onQuerySkuDetailsFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "OK"), found));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Subscriptions are consumed too; the sample helper refuses to consume anything whose type
        // is not inapp.
        final boolean owned = STORE_OWNED.remove(purchase.getToken()) != null;
        main.post(() -> listener.onConsumeFinished(purchase, owned
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned")));
    }

    public void disposeWhenFinished() {
        pendingListener = null;
    }
}
