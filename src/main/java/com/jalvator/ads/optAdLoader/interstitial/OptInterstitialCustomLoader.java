/*
 * Loads interstitial ads for one ad unit by completing BaseAdCustomLoader. load keeps the
 * auto-load flag and listener in inherited fields, then starts work. stopAutoLoad clears the flag
 * and stops work. InterstitialCacheBean objects come from createCacheBean, and the shared
 * OptInterstitialCacheMgr singleton is returned as the cache manager.
 */
package com.jalvator.ads.optAdLoader.interstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdCustomLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.interstitial.OptInterstitialCacheMgr;
import com.jalvator.ads.optBean.biz.cache.InterstitialCacheBean;

public class OptInterstitialCustomLoader extends BaseAdCustomLoader implements IOptLoader {

    public OptInterstitialCustomLoader(String adUnitId) {
        super(adUnitId);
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
    protected InterstitialCacheBean createCacheBean(Context context, long startTime, String adUnitId, String weight, OptAdInfoInner adInfoInner, AdCacheBeanListener listener) {
        return new InterstitialCacheBean(context, startTime, adUnitId, weight, adInfoInner, uuid, listener);
    }

    @Override
    protected OptInterstitialCacheMgr getCacheMgr() {
        return OptInterstitialCacheMgr.getInstance();
    }
}
