package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;

/** The store acknowledged the purchase, or failed to. */
public interface IGGPaymentClientAcknowledgePurchaseListener {
    void onAcknowledgeFinished(IGGException exception);
}
