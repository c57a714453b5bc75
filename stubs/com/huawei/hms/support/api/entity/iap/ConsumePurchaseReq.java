/* Stand-in for HMS IAP's consume request (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.entity.iap;

public class ConsumePurchaseReq {
    public String purchaseToken;
}
