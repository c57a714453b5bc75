/*
 * Loads app-open ads through BaseAdMixLoader, keyed by the mix unit id given to the constructor.
 * load saves the auto-load flag and listener and then starts work. stopAutoLoad clears the flag
 * and stops. The base class builds AppOpenCacheBean objects through createCacheBean and keeps them
 * through the OptAppOpenCacheMgr singleton.
 */
package com.jalvator.ads.optAdLoader.appopen;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.appopen.OptAppOpenCacheMgr;
import com.jalvator.ads.optBean.biz.cache.AppOpenCacheBean;

public class OptAppOpenMixLoader extends BaseAdMixLoader implements IOptLoader {

    public OptAppOpenMixLoader(String mixAdUnitId) {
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
    protected AppOpenCacheBean createCacheBean(Context context, long startTime, String adUnitId, String weight, OptAdInfoInner adInfoInner, AdCacheBeanListener listener) {
        return new AppOpenCacheBean(context, startTime, adUnitId, weight, adInfoInner, uuid, listener);
    }

    @Override
    protected OptAppOpenCacheMgr getCacheMgr() {
        return OptAppOpenCacheMgr.getInstance();
    }
}
