package com.syvitia.sdk.payment.service;

/**
 * What the payment gateway did with a paid purchase: delivered it now, or had delivered it
 * already.
 */
public enum IGGPaymentDeliveryState {
    DELIVERED,
    ALREADY_DELIVERED
}
