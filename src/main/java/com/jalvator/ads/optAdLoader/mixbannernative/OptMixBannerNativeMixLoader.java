/*
 * Same wiring as the custom mix banner-native loader, but built on BaseAdMixLoader: load stores
 * the auto-load flag and listener and starts the base work, stopAutoLoad turns the flag off and
 * stops it, and the overrides return the OptMixBannerNativeCacheMgr instance and a new
 * MixBannerNativeCacheBean.
 */
package com.jalvator.ads.optAdLoader.mixbannernative;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.mixbannernative.OptMixBannerNativeCacheMgr;
import com.jalvator.ads.optBean.biz.cache.MixBannerNativeCacheBean;

public class OptMixBannerNativeMixLoader extends BaseAdMixLoader implements IOptLoader {
    public OptMixBannerNativeMixLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        this.autoLoad = isAutoLoad;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        // The flag is cleared first, so it is already false while stopWork runs.
        autoLoad = false;
        stopWork();
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    protected OptMixBannerNativeCacheMgr getCacheMgr() {
        return OptMixBannerNativeCacheMgr.getInstance();
    }

    @Override
    protected MixBannerNativeCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        // Besides this method's arguments, the bean receives the uuid field inherited from
        // BaseAdMixLoader.
        return new MixBannerNativeCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
