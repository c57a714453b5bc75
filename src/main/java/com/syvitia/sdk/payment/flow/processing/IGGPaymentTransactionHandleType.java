package com.syvitia.sdk.payment.flow.processing;

/** How a store purchase came to be handled: just bought, or found unconsumed in the store. */
public enum IGGPaymentTransactionHandleType {
    IMMEDIATELY,
    RECOVERED
}
