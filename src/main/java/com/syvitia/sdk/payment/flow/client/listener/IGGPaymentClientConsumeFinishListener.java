package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;

/** A purchase's handling ended: consumed in the store, or not. */
public interface IGGPaymentClientConsumeFinishListener {
    void onFinish(IGGException exception, boolean isConsumed);
}
