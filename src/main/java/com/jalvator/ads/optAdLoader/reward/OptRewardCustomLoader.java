/*
 * Binds the rewarded ad kind to BaseAdCustomLoader: load keeps the auto-load flag and listener and
 * starts the base work, stopAutoLoad switches auto-load off and stops that work, and the overrides
 * return the OptRewardCacheMgr instance and a new RewardedCacheBean.
 */
package com.jalvator.ads.optAdLoader.reward;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdCustomLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.reward.OptRewardCacheMgr;
import com.jalvator.ads.optBean.biz.cache.RewardedCacheBean;

public class OptRewardCustomLoader extends BaseAdCustomLoader implements IOptLoader {

    public OptRewardCustomLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        this.autoLoad = isAutoLoad;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        // Turning the flag off before stopWork keeps it false for whatever the base class does
        // while stopping.
        autoLoad = false;
        stopWork();
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    protected OptRewardCacheMgr getCacheMgr() {
        // The manager comes from OptRewardCacheMgr.getInstance() rather than being held by this
        // loader.
        return OptRewardCacheMgr.getInstance();
    }

    @Override
    protected RewardedCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        return new RewardedCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
