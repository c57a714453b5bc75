package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

/** The store consumed the purchase, or failed to. */
public interface IGGPaymentClientConsumePurchaseListener {
    void onConsumeFinished(IGGException exception, IGGPaymentClientPurchase purchase);
}
