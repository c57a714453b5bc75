/* Stand-in for HMS IAP's owned-purchases request (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseReq {
    public int priceType;
}
