/*
 * Holds one admob concurrency count, 4 by default until setAdmobConcurrentId replaces it. The
 * setter accepts any int, including zero or negatives.
 */
package com.jalvator.ads.ad.data;

/**
 * 广告平台配置信息
 */
public class AdExtraPlatformInfo {
    //admob的并发量
    private int admobConcurrentId = 4;

    public int getAdmobConcurrentId() {
        return admobConcurrentId;
    }

    public void setAdmobConcurrentId(int admobConcurrentId) {
        this.admobConcurrentId = admobConcurrentId;
    }
}
