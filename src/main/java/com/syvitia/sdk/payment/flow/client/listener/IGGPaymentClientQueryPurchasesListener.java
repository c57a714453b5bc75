package com.syvitia.sdk.payment.flow.client.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

import java.util.List;

/** The purchases the store holds for the user and not consumed yet. */
public interface IGGPaymentClientQueryPurchasesListener {
    void onQueryPurchasesFinished(IGGException exception, List<IGGPaymentClientPurchase> purchases);
}
