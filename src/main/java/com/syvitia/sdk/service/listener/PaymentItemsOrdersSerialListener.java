package com.syvitia.sdk.service.listener;

import com.syvitia.sdk.error.IGGException;

/** The order number the payment service gives a Samsung purchase. */
public interface PaymentItemsOrdersSerialListener {
    void onPaymentItemsOrdersSerialFinished(IGGException exception, String orderNumber);
}
