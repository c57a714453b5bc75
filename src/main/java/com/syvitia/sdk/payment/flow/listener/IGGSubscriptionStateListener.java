package com.syvitia.sdk.payment.flow.listener;

import com.syvitia.sdk.error.IGGException;

/** Whether the user already holds a subscription of this kind in the store. */
public interface IGGSubscriptionStateListener {
    void onGetSubscriptionState(IGGException exception, boolean hasSubscribed);
}
