/*
 * Cache pool manager for one placement id. It wraps loaded ads in RewardCacheBean and files them
 * in the shared RewardCacheManager pool, while the loading itself runs in AdCachePoolManager
 * through startCaching.
 */
package app.ads.loader.seventh;

import app.ad.cache.bean.CacheBean;
import app.ad.cache.bean.RewardCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;
import app.ads.pool.AdPool;
import app.ad.cache.reward.RewardCacheManager;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class SeventhLoader extends AdCachePoolManager implements Loadable {

    public SeventhLoader(String id) {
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
        return new RewardCacheBean(context, dataConfigVer, schedulerCode, placementId, adInfo, requestId, listener);
    }

    @Override
    public AdPool getPoolManager() {
        return RewardCacheManager.getInstance();
   }
}
