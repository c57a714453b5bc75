/* Stand-in for HMS IAP's buy request (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentReq {
    public String productId;
    /** 0 consumable, 1 non-consumable, 2 subscription. */
    public int priceType;
    public String developerPayload;
}
