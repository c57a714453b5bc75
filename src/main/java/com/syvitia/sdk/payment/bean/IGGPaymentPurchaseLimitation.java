package com.syvitia.sdk.payment.bean;

/** The user's purchase limit as the payment gateway gives it. */
public enum IGGPaymentPurchaseLimitation {
    IGGPaymentPurchaseLimitationNone(0);

    private final int value;

    IGGPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
