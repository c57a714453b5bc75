/*
 * Supplies the native ad kind to BaseAdCustomLoader: load records the auto-load choice and the
 * listener and then calls startWork(false), stopAutoLoad turns auto-load off and calls stopWork,
 * and getCacheMgr and createCacheBean provide the OptNativeCacheMgr instance and NativeCacheBean
 * objects.
 */
package com.jalvator.ads.optAdLoader.nativead;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdCustomLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.nativead.OptNativeCacheMgr;
import com.jalvator.ads.optBean.biz.cache.NativeCacheBean;

public class OptNativeCustomLoader extends BaseAdCustomLoader implements IOptLoader {

    public OptNativeCustomLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        this.autoLoad = isAutoLoad;
        // Set before startWork so the listener is in place when the base work begins.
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
        // Returns the base class result unchanged.
        return super.isLoadComplete();
    }

    @Override
    protected OptNativeCacheMgr getCacheMgr() {
        return OptNativeCacheMgr.getInstance();
    }

    @Override
    protected NativeCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        // Each call builds a fresh bean from the given arguments plus the inherited uuid.
        return new NativeCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
