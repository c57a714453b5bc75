package com.syvitia.sdk.payment.bean;

/** The repayment product to buy. */
public class IGGRepaymentItem {
    public String id;
}
