package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;

/** A store client's setup ended: none exception when it is ready. */
public interface IGGPaymentClientInitializeListener {
    void onInitialized(IGGException exception);
}
