/*
 * Receives the payment flow's stage results: preparing and starting, then finished with the store
 * purchase and the gateway result, or failed with a failure type. It is also told of a success on
 * the store's side and of a subscription that should use recurring payments instead.
 */
package com.syvitia.sdk.payment.flow.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

/** The states of the payment flow, as IGGNewPayment reports them. */
public interface IIGGPurchaseStateListener {
    void onIGGPurchasePreparingFinished(IGGException exception);

    void onIGGPurchaseStartingFinished(IGGException exception);

    void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result);

    void onIGGPurchaseFailed(IGGException exception, IGGPayment.IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase);

    void onIGGPurchaseSuccessFromPlatfrom(IGGPaymentClientPurchase purchase);

    void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item);
}
