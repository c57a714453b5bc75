/*
 * Plain holder for the outcome of a purchase-limit check: a flag, a message and the limitation
 * object. It has no logic of its own, so limit reads false and message and limitation read null
 * until the setters run.
 */
package com.syvitia.wrapper.sdk.payment.bean;

import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;

public class IGGPaymentLimitStateResult {
    private boolean limit;
    private String message;
    private IGGPaymentPurchaseLimitation limitation;

    public IGGPaymentPurchaseLimitation getLimitation() {
        return this.limitation;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isLimit() {
        return this.limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setLimitation(IGGPaymentPurchaseLimitation limitation) {
        this.limitation = limitation;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
