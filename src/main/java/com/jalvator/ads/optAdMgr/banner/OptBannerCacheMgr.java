/*
 * Process-wide cache of loaded banner ads, kept as BannerCacheBean entries by BaseCacheMgr and
 * reached only through getInstance.
 */
package com.jalvator.ads.optAdMgr.banner;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.BannerCacheBean;

public class OptBannerCacheMgr extends BaseCacheMgr<BannerCacheBean> {
    private volatile static OptBannerCacheMgr instance;

    private OptBannerCacheMgr() {
    }

    /**
     * 获得单例
     *
     * @return OptBannerCacheMgr实例
     */
    public static OptBannerCacheMgr getInstance() {
        if (instance == null) {
            synchronized (OptBannerCacheMgr.class) {
                // Second check inside the lock keeps a racing thread from creating a second
                // instance.
                if (instance == null) {
                    instance = new OptBannerCacheMgr();
                }
            }
        }
        return instance;
    }
}
