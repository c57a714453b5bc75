/* Stand-in for HMS IAP's billing-support answer (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Status;

public class IsBillingSupportedResult {
    private final Status status;

    public IsBillingSupportedResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
