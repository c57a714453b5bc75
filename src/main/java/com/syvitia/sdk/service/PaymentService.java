package com.syvitia.sdk.service;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.sdk.service.listener.PaymentItemsOrdersSerialListener;

/**
 * The payment gateway's catalogue and order services.
 */
public interface PaymentService {
    void loadGameItemsAndUserLimit(String IGGID, String channelName, PaymentItemsAndUserLimitListener listener);

    /** The gateway's answer to a paid store purchase: the user it was delivered to, or why not. */
    interface PurchaseNotifiedListener {
        void onNotified(IGGException exception, String IGGID, boolean alreadyDelivered);
    }

    void notifyPurchase(String IGGID, String gameId, String signedData, String signature, String orderId, String payload, PurchaseNotifiedListener listener);

    void getSamsungOrdersSerialNumber(String IGGID, String packageId, String developerPayload, PaymentItemsOrdersSerialListener listener);
}
