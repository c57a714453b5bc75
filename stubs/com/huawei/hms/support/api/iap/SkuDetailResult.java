/* Stand-in for HMS IAP's product-details answer (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.entity.iap.SkuDetail;

import java.util.List;

public class SkuDetailResult {
    private final List<SkuDetail> skuList;

    public SkuDetailResult(List<SkuDetail> skuList) {
        this.skuList = skuList;
    }

    public List<SkuDetail> getSkuList() {
        return skuList;
    }
}
