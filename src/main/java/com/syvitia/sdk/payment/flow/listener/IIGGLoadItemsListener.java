package com.syvitia.sdk.payment.flow.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;

/** The game's item catalogue: first the cached copy, then the server's with store prices. */
public interface IIGGLoadItemsListener {
    void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);

    void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> items);
}
