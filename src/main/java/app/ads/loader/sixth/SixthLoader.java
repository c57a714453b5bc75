/*
 * Cache pool manager for one placement id. It wraps loaded ads in RewardedCacheBean and files them
 * in the shared RewardedCache pool, while the loading itself runs in AdCachePoolManager through
 * startCaching.
 */
package app.ads.loader.sixth;

import app.ad.cache.bean.CacheBean;
import app.ad.cache.bean.RewardedCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;
import app.ads.pool.AdPool;
import ad.rewardedload.RewardedCache;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class SixthLoader extends AdCachePoolManager implements Loadable {

    public SixthLoader(String id) {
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
        return new RewardedCacheBean(context, dataConfigVer, schedulerCode, placementId, adInfo, requestId, listener);
    }

    @Override
    public AdPool getPoolManager() {
        return RewardedCache.getInstance();
    }
}
