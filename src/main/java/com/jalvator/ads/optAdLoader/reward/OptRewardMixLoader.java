/*
 * Rewarded ad loader on BaseAdMixLoader, matching the custom rewarded loader except for its base
 * class: load stores the auto-load flag and listener and runs startWork(false), stopAutoLoad
 * clears the flag and runs stopWork, and the overrides supply the OptRewardCacheMgr instance and
 * RewardedCacheBean objects.
 */
package com.jalvator.ads.optAdLoader.reward;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.reward.OptRewardCacheMgr;
import com.jalvator.ads.optBean.biz.cache.RewardedCacheBean;

public class OptRewardMixLoader extends BaseAdMixLoader implements IOptLoader {
    public OptRewardMixLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        // Set before startWork(false) so the base work begins with this call's flag and listener.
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
    protected OptRewardCacheMgr getCacheMgr() {
        return OptRewardCacheMgr.getInstance();
    }

    @Override
    protected RewardedCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        // The uuid argument is the field inherited from BaseAdMixLoader.
        return new RewardedCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
