/*
 * Picks one store billing client per payment type at construction and forwards every
 * IIGGPaymentClient call to it unchanged, so callers need not know which client is behind it.
 * Construction also refreshes the static licence key from the SDK configuration before any client
 * is built. Callers that need the concrete client reach it through getPaymentClient.
 */
package com.syvitia.sdk.payment.flow.client;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.payment.flow.client.google.GoogleIabHelperPaymentClient;
import com.syvitia.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;

import java.util.List;

/**
 * The store client of a payment type: Samsung's, Huawei's, or for Google Play the IAB v3 helper
 * client when USE_LEGACY_VERSION is set, else the Play Billing Library client.
 */
public class IGGPaymentClientProxy implements IIGGPaymentClient {
    /**
     * Read only at construction, so a change affects only proxies built afterwards, and only for
     * payment types that have no dedicated client.
     */
    public static boolean USE_LEGACY_VERSION = false;
    /** The game's Play licence key, as the Play Billing client reads it. */
    public static String GOOGLE_PLAY＿PAYMENTKEY = "";

    /**
     * Fixed for the proxy's lifetime; each method below passes its arguments and listener straight
     * to it, so results and errors come directly from the chosen client.
     */
    private final IIGGPaymentClient paymentClient;

    public IGGPaymentClientProxy(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        // Overwritten on every construction, before the client is created, so a client that reads
        // the static key sees the current configuration value.
        GOOGLE_PLAY＿PAYMENTKEY = IGGConfigurationManager.sharedInstance().configuration().getPaymentKey();
        if (paymentType == IGGSDKConstant.PaymentType.SAMSUNG) {
            paymentClient = new SamsungPaymentClient(activity);
        } else if (paymentType == IGGSDKConstant.PaymentType.HUAWEI) {
            paymentClient = new HuaweiPaymentClient(activity);
        } else {
            // Any type not matched above falls through to here. Only the legacy helper client
            // receives the payment type; the other client gets just the activity.
            paymentClient = USE_LEGACY_VERSION
                    ? new GoogleIabHelperPaymentClient(activity, paymentType)
                    : new GoogleBillingPaymentClient(activity);
        }
    }

    /**
     * Exposes the delegate for callers that need its concrete type.
     */
    public IIGGPaymentClient getPaymentClient() {
        return paymentClient;
    }

    @Override
    public void init(IGGPaymentClientInitializeListener listener) {
        paymentClient.init(listener);
    }

    @Override
    public void purchaseFlow(String productId, String productType, String accountId, String payload, IGGPaymentClientPurchasedListener listener) {
        paymentClient.purchaseFlow(productId, productType, accountId, payload, listener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void consume(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientConsumePurchaseListener listener) {
        paymentClient.consume(purchase, developerPayload, listener);
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientAcknowledgePurchaseListener listener) {
        paymentClient.acknowledgePurchase(purchase, developerPayload, listener);
    }

    @Override
    public void queryPurchases(IGGPaymentClientQueryPurchasesListener listener) {
        paymentClient.queryPurchases(listener);
    }

    @Override
    public void querySkuDetails(List<String> first, List<String> second, IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        paymentClient.querySkuDetails(first, second, listener);
    }

    /**
     * Only the delegate is released; the proxy holds no other resources.
     */
    @Override
    public void destroy() {
        paymentClient.destroy();
    }
}
