package com.syvitia.sdk.service.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.service.bean.IGGGameItemAndUserLimit;

/** The payment service's catalogue and the user's purchase limit. */
public interface PaymentItemsAndUserLimitListener {
    void onPaymentItemsLoadFinished(IGGException exception, IGGGameItemAndUserLimit itemsAndLimit);
}
