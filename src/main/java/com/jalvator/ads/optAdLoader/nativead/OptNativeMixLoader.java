/*
 * Native ad loader on BaseAdMixLoader: load saves the auto-load flag and listener before calling
 * startWork(false), stopAutoLoad clears the flag before stopWork, and the overrides supply the
 * OptNativeCacheMgr instance and a NativeCacheBean built per call.
 */
package com.jalvator.ads.optAdLoader.nativead;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.nativead.OptNativeCacheMgr;
import com.jalvator.ads.optBean.biz.cache.NativeCacheBean;

public class OptNativeMixLoader extends BaseAdMixLoader implements IOptLoader {
    public OptNativeMixLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        // Storing both values ahead of startWork means the base work starts with this call's
        // settings; calling load again replaces them.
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
    protected OptNativeCacheMgr getCacheMgr() {
        return OptNativeCacheMgr.getInstance();
    }

    @Override
    protected NativeCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        // uuid comes from the inherited field.
        return new NativeCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
