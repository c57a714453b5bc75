package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

import java.util.List;

/** A store purchase flow ended: the store's purchases, or its error ("-3" cancelled). */
public interface IGGPaymentClientPurchasedListener {
    void onPurchased(IGGException exception, List<IGGPaymentClientPurchase> purchases);
}
