/*
 * Cache pool manager for one placement id. It wraps loaded ads in NativeCacheBean and files them
 * in the shared NativeCache pool, while the loading itself runs in AdCachePoolManager through
 * startCaching.
 */
package app.ads.loader.fifth;

import app.ad.cache.bean.CacheBean;
import app.ad.cache.bean.NativeCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;
import app.ads.pool.AdPool;
import ad.nativeload.NativeCache;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class FifthLoader extends AdCachePoolManager implements Loadable {

    public FifthLoader(String id) {
        super(id);
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener listener) {
        this.autoLoad = autoLoad;
        this.loadListener = listener;
        startCaching(false);
    }

    @Override
    public boolean isIdle() {
        return super.isIdle();
    }

    @Override
    public void release() {
        // Clearing autoLoad first makes PoolReadyCheck.tryActivate decline for this manager before
        // stopWork runs.
        autoLoad = false;
        stopWork();
    }

    @Override
    public CacheBean createAdWrapper(Context context, long dataConfigVer, String schedulerCode, String placementId, OptAdInfoInner adInfo, AdRequestMarker listener) {
        // Besides the given arguments, the wrapper also receives this manager's requestId field.
        return new NativeCacheBean(context, dataConfigVer, schedulerCode, placementId, adInfo, requestId, listener);
    }

    @Override
    public AdPool getPoolManager() {
        return NativeCache.getInstance();
    }
}
