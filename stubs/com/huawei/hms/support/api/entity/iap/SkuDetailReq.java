/* Stand-in for HMS IAP's product-details request (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.entity.iap;

import java.util.List;

public class SkuDetailReq {
    public int priceType;
    public List<String> skuIds;
}
