/*
 * Serializable settings bean with two values: whether the anti-addiction rule is on, and its
 * per-period spending quota. Both start at false and 0.0f. The class only stores them, so any
 * check against the quota happens in its callers.
 */
package com.syvitia.wrapper.sdk.payment.bean;

import java.io.Serializable;

public class IGGPaymentPurchaseRestriction implements Serializable {

    private boolean antiAddictionEnable;
    private float antiAddictionPeriodCostQuota;

    public IGGPaymentPurchaseRestriction() {
    }

    public float getAntiAddictionPeriodCostQuota() {
        return this.antiAddictionPeriodCostQuota;
    }

    public boolean isAntiAddictionEnable() {
        return this.antiAddictionEnable;
    }

    public void setAntiAddictionEnable(boolean antiAddictionEnable) {
        this.antiAddictionEnable = antiAddictionEnable;
    }

    public void setAntiAddictionPeriodCostQuota(float antiAddictionPeriodCostQuota) {
        this.antiAddictionPeriodCostQuota = antiAddictionPeriodCostQuota;
    }
}
