/*
 * Declares the operations the payment flow drives on a store's billing client: initialize, run a
 * purchase flow, take activity results, consume or acknowledge a purchase, list unconsumed
 * purchases and fetch product details. Each result comes back through a listener with an
 * IGGException, and the callers shown treat isNone() as success.
 */
package com.syvitia.sdk.payment.flow.client;

import android.content.Intent;

import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

import java.util.List;

/**
 * A store's billing client (Google Play, Huawei, Samsung) as the payment flow drives it.
 */
public interface IIGGPaymentClient {
    void init(IGGPaymentClientInitializeListener listener);

    void purchaseFlow(String productId, String productType, String accountId, String payload, IGGPaymentClientPurchasedListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The transactions manager calls consume for in-app purchases and acknowledgePurchase for
     * subscriptions, each only after the gateway has accepted the purchase.
     */
    void consume(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientConsumePurchaseListener listener);

    void acknowledgePurchase(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientAcknowledgePurchaseListener listener);

    void queryPurchases(IGGPaymentClientQueryPurchasesListener listener);

    void querySkuDetails(List<String> first, List<String> second, IGGPaymentClientQuerySkuDetailsResponseListener listener);

    void destroy();
}
