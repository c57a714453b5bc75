/*
 * Process-wide cache of loaded interstitial ads, inheriting all storage and lookup from
 * BaseCacheMgr typed to InterstitialCacheBean.
 */
package com.jalvator.ads.optAdMgr.interstitial;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.InterstitialCacheBean;

/**
 * desc 插屏广告的缓存管理类
 */
public class OptInterstitialCacheMgr extends BaseCacheMgr<InterstitialCacheBean> {

    private static volatile OptInterstitialCacheMgr instance;

    private OptInterstitialCacheMgr() {
    }

    /**
     * Double-checked lazy creation; the volatile field makes the built instance visible to other
     * threads.
     */
    public static OptInterstitialCacheMgr getInstance() {
        if (instance == null) {
            synchronized (OptInterstitialCacheMgr.class) {
                if (instance == null) {
                    instance = new OptInterstitialCacheMgr();
                }
            }
        }
        return instance;
    }
}
