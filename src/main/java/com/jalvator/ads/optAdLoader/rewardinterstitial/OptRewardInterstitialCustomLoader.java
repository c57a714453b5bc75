/*
 * Adapts the rewarded interstitial ad kind to BaseAdCustomLoader: load saves the auto-load flag
 * and listener and then calls startWork(false), stopAutoLoad clears the flag and calls stopWork,
 * and getCacheMgr and createCacheBean provide the OptRewardInterstitialCacheMgr instance and one
 * RewardedInterstitialCacheBean per call.
 */
package com.jalvator.ads.optAdLoader.rewardinterstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.BaseAdCustomLoader;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.rewardinterstitial.OptRewardInterstitialCacheMgr;
import com.jalvator.ads.optBean.biz.cache.RewardedInterstitialCacheBean;

public class OptRewardInterstitialCustomLoader extends BaseAdCustomLoader implements IOptLoader {

    public OptRewardInterstitialCustomLoader(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void load(boolean isAutoLoad, OptAdLoadListener listener) {
        // Both fields are written before startWork(false), so the base work sees them; a repeated
        // load overwrites the earlier values.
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
    protected OptRewardInterstitialCacheMgr getCacheMgr() {
        return OptRewardInterstitialCacheMgr.getInstance();
    }

    @Override
    protected RewardedInterstitialCacheBean createCacheBean(Context context, long loadOvertime, String pid,
                                                String adnType, OptAdInfoInner adInfo, AdCacheBeanListener listener) {
        // The seven constructor arguments are the six method parameters plus the inherited uuid
        // field.
        return new RewardedInterstitialCacheBean(context, loadOvertime, pid, adnType, adInfo, uuid, listener);
    }
}
