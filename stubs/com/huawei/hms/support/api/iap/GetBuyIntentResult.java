/*
 * Stand-in for HMS IAP's buy-intent answer (HMS IAP is not rebuilt): its status holds the pay
 * screen; no payment data or signature (the store of this stand-in signs nothing before a buy).
 */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Status;

public class GetBuyIntentResult {
    private final Status status;

    public GetBuyIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentData() {
        return null;
    }

    public String getPaymentSignature() {
        return null;
    }
}
