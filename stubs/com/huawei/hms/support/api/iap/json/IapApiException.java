/* Stand-in for HMS IAP's IapApiException (HMS IAP is not rebuilt): a request the store refused. */
package com.huawei.hms.support.api.iap.json;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super("IAP status " + status.getStatusCode());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
