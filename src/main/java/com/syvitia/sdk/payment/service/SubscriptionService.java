/*
 * Two gateway calls: whether a user may subscribe to a game's item, and reporting a store's signed
 * subscription purchase. Each answers through a listener type nested in IGGNewPaymentGateway.
 */
package com.syvitia.sdk.payment.service;

import com.syvitia.sdk.IGGSDKConstant;

/**
 * The payment gateway's subscription services.
 */
public interface SubscriptionService {
    void isSubscriptionAvailable(String iggId, String gameId, String itemId, IGGNewPaymentGateway.IGGSubscriptionAvailableListener listener);

    void notifySubscription(IGGSDKConstant.PaymentType paymentType, String IGGID, String gameId, String signedData, String signature,
                            String orderId, String chargeId, IGGNewPaymentGateway.IGGSubscriptionNotifiedListener listener);
}
