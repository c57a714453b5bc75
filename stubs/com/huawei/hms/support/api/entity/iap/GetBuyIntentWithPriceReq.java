/* Stand-in for HMS IAP's buy-at-a-price request (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentWithPriceReq {
    public String productId;
    public String productName;
    public int priceType;
    public String amount;
    public String currency;
    public String country;
    public String sdkChannel;
    public String serviceCatalog;
    public String developerPayload;
}
