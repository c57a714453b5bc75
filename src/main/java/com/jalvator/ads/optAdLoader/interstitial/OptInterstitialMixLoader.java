/*
 * Loads interstitial ads through BaseAdMixLoader, using the mix unit id given to the constructor.
 * load stores the auto-load flag and listener and starts work. stopAutoLoad turns the flag off
 * before stopping work. The base class builds InterstitialCacheBean objects through
 * createCacheBean and gets the OptInterstitialCacheMgr singleton through getCacheMgr.
 */
package com.jalvator.ads.optAdLoader.interstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.interstitial.OptInterstitialCacheMgr;
import com.jalvator.ads.optBean.biz.cache.InterstitialCacheBean;

public class OptInterstitialMixLoader extends BaseAdMixLoader implements IOptLoader {

    public OptInterstitialMixLoader(String mixAdUnitId) {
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
    protected InterstitialCacheBean createCacheBean(Context context, long startTime, String adUnitId, String weight, OptAdInfoInner adInfoInner, AdCacheBeanListener listener) {
        return new InterstitialCacheBean(context, startTime, adUnitId, weight, adInfoInner, uuid, listener);
    }

    @Override
    protected OptInterstitialCacheMgr getCacheMgr() {
        return OptInterstitialCacheMgr.getInstance();
    }
}
