/*
 * Loads banner ads through BaseAdMixLoader for the mix unit id passed to the constructor. load
 * stores the auto-load flag and listener, then starts work, and stopAutoLoad clears the flag
 * before stopping. Banner beans come from createCacheBean, and the OptBannerCacheMgr singleton is
 * the manager the base class receives.
 */
package com.jalvator.ads.optAdLoader.banner;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.banner.OptBannerCacheMgr;
import com.jalvator.ads.optBean.biz.cache.BannerCacheBean;

public class OptBannerMixLoader extends BaseAdMixLoader implements IOptLoader {

    public OptBannerMixLoader(String mixAdUnitId) {
        super(mixAdUnitId);
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener listener) {
        this.autoLoad = autoLoad;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        this.autoLoad = false;
        stopWork();
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    protected BannerCacheBean createCacheBean(Context context, long startTime, String adUnitId, String weight, OptAdInfoInner adInfoInner, AdCacheBeanListener listener) {
        return new BannerCacheBean(context, startTime, adUnitId, weight, adInfoInner, uuid, listener);
    }

    @Override
    protected OptBannerCacheMgr getCacheMgr() {
        return OptBannerCacheMgr.getInstance();
    }
}
