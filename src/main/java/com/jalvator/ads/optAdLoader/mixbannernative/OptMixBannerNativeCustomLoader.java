/*
 * Connects the mix banner-native ad kind to the shared BaseAdCustomLoader flow: load stores the
 * auto-load flag and listener and then starts the base work, stopAutoLoad clears the flag and
 * stops that work, and the two overrides supply the OptMixBannerNativeCacheMgr instance and a new
 * MixBannerNativeCacheBean per call.
 */
package com.jalvator.ads.optAdLoader.mixbannernative;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdCustomLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.mixbannernative.OptMixBannerNativeCacheMgr;
import com.jalvator.ads.optBean.biz.cache.MixBannerNativeCacheBean;

public class OptMixBannerNativeCustomLoader extends BaseAdCustomLoader implements IOptLoader {

    public OptMixBannerNativeCustomLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        // Flag and listener are stored before startWork(false) runs, so the base work sees this
        // call's values; a second load overwrites both.
        this.autoLoad = isAutoLoad;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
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
        // uuid is the inherited field, not one of this method's parameters.
        return new MixBannerNativeCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
