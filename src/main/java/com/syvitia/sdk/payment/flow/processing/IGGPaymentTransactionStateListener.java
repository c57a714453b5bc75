package com.syvitia.sdk.payment.flow.processing;

import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

/** What became of a store purchase at the payment gateway and in the store. */
public interface IGGPaymentTransactionStateListener {
    void onSubItemHasCommited();

    void onCommitGatewaySuccess(IGGPaymentClientPurchase purchase, String IGGID, IGGPaymentDeliveryState deliveryState);

    void onCommitGatewayFail(IGGPaymentTransactionHandleType handleType, IGGPaymentClientPurchase purchase);

    void onConsumeSuccess(IGGPaymentTransactionHandleType handleType, IGGPaymentClientPurchase purchase);

    void onConsumeFail(IGGPaymentTransactionHandleType handleType, IGGPaymentClientPurchase purchase);

    /** How often, in seconds, the store's unconsumed purchases are to be handed in again. */
    void onReceivedQueryInventoryTaskInterval(int interval);
}
