/* Stand-in for Huawei HMS IAP's product details (billing is not rebuilt). */
package com.huawei.hms.support.api.entity.iap;

public class SkuDetail {
    public String productId;
    /** 0 consumable, 1 non-consumable, 2 subscription. */
    public int priceType;
    public String price;
    public long microsPrice;
    public String currency;
    public String productName;
    public String productDesc;
}
