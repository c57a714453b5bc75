package com.syvitia.sdk.payment.bean;

/** A repayment product with its store price. */
public class IGGProduct {
    public String id;
    public String price;
    public String currencySymbol;
    public String currencyCode;
    public long priceAmountMicros;
}
