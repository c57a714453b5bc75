package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;

import java.util.List;

/** The store's details (prices) of the asked products. */
public interface IGGPaymentClientQuerySkuDetailsResponseListener {
    void onSkuDetailsResponse(IGGException exception, List<IGGPaymentClientSkuDetails> skuDetails);
}
