/*
 * Supplies one shared cache manager for rewarded ad cache beans; all cache behavior is inherited
 * from BaseCacheMgr.
 */
package com.jalvator.ads.optAdMgr.reward;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.RewardedCacheBean;

public class OptRewardCacheMgr  extends BaseCacheMgr<RewardedCacheBean> {

    /**
     * 单例模式
     */
    private static volatile OptRewardCacheMgr instance;

    private OptRewardCacheMgr() {
    }

    public static OptRewardCacheMgr getInstance() {
        // The second null check inside the lock stops two racing threads from each building an
        // instance.
        if (instance == null) {
            synchronized (OptRewardCacheMgr.class) {
                if (instance == null) {
                    instance = new OptRewardCacheMgr();
                }
            }
        }
        return instance;
    }

}
