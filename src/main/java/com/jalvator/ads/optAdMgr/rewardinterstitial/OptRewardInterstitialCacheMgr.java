/*
 * Holds the single process-wide cache manager for rewarded interstitial entries, with all cache
 * behaviour coming from BaseCacheMgr; callers reach it only through getInstance, which creates it
 * lazily.
 */
package com.jalvator.ads.optAdMgr.rewardinterstitial;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.RewardedInterstitialCacheBean;

/**
 * 插页式激励视频缓存管理器
 */
public class OptRewardInterstitialCacheMgr extends BaseCacheMgr<RewardedInterstitialCacheBean> {

    /**
     * volatile so that a thread skipping the lock in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile OptRewardInterstitialCacheMgr instance;

    private OptRewardInterstitialCacheMgr() {
    }

    public static OptRewardInterstitialCacheMgr getInstance() {
        if (instance == null) {
            synchronized (OptRewardInterstitialCacheMgr.class) {
                if (instance == null) {
                    instance = new OptRewardInterstitialCacheMgr();
                }
            }
        }
        return instance;
    }
}
