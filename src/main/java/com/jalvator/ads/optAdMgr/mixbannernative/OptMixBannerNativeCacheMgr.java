/*
 * Process-wide cache of loaded mixed banner/native ads, inheriting storage, lookup and the
 * render-show listener registration that OptMixBannerNativeMgr uses from BaseCacheMgr typed to
 * MixBannerNativeCacheBean.
 */
package com.jalvator.ads.optAdMgr.mixbannernative;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.MixBannerNativeCacheBean;

/**
 * desc 混合Banner Native的缓存管理类
 */
public class OptMixBannerNativeCacheMgr extends BaseCacheMgr<MixBannerNativeCacheBean> {

    private static volatile OptMixBannerNativeCacheMgr instance;

    private OptMixBannerNativeCacheMgr() {
    }

    /**
     * Double-checked lazy creation guarded by the volatile field.
     */
    public static OptMixBannerNativeCacheMgr getInstance() {
        if (instance == null) {
            synchronized (OptMixBannerNativeCacheMgr.class) {
                if (instance == null) {
                    instance = new OptMixBannerNativeCacheMgr();
                }
            }
        }
        return instance;
    }
}
