/*
 * Rewarded interstitial loader built on BaseAdMixLoader: load stores the auto-load flag and
 * listener before startWork(false), stopAutoLoad sets the flag false before stopWork, and the
 * overrides supply the OptRewardInterstitialCacheMgr instance and a new
 * RewardedInterstitialCacheBean for each call.
 */
package com.jalvator.ads.optAdLoader.rewardinterstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdMixLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.rewardinterstitial.OptRewardInterstitialCacheMgr;
import com.jalvator.ads.optBean.biz.cache.RewardedInterstitialCacheBean;

public class OptRewardInterstitialMixLoader extends BaseAdMixLoader implements IOptLoader {
    public OptRewardInterstitialMixLoader(String adUnitId) {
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
        // Clearing the flag before stopWork means it already reads false during the stop.
        autoLoad = false;
        stopWork();
    }

    @Override
    public boolean isLoadComplete() {
        // Gives back the base class result without change.
        return super.isLoadComplete();
    }

    @Override
    protected OptRewardInterstitialCacheMgr getCacheMgr() {
        return OptRewardInterstitialCacheMgr.getInstance();
    }

    @Override
    protected RewardedInterstitialCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        // Passes the inherited uuid along with this method's own arguments.
        return new RewardedInterstitialCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
