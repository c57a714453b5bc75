/*
 * Keeps one loader per placement id for rewarded interstitial ads in a process-wide singleton.
 * load first asks OptAdConfigMgr for the placement's configuration through a callback. Once the
 * configuration is ready, load reuses the mapped loader or builds and stores a new one, then
 * starts loading. isLoadComplete, stopAutoLoad and destroy look up the same map, so they act only
 * on placements that load has registered. destroy removes the entry and stops its loader, so the
 * next load builds a fresh loader.
 */
package com.jalvator.ads.optAdMgr.rewardinterstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdLoader.rewardinterstitial.OptRewardInterstitialMixLoader;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.HashMap;
import java.util.Map;

public class OptRewardInterstitialLoaderMgr {

    private static volatile OptRewardInterstitialLoaderMgr instance;
    /**
     * Keyed by placement id and returned as-is by getRewardInterstitialLoaderMap, so outside code
     * works on this same map.
     */
    Map<String, IOptLoader> rewardInterstitialLoaderMap = new HashMap<>();

    private OptRewardInterstitialLoaderMgr() {
    }

    public static OptRewardInterstitialLoaderMgr getInstance() {
        if (instance == null) {
            synchronized (OptRewardInterstitialLoaderMgr.class) {
                if (instance == null) {
                    instance = new OptRewardInterstitialLoaderMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Both failure paths (config failed, or config ready but no loader could be built) report
     * STATUS_FAILED with ERROR_LOAD_NO_CONFIG and a null second argument; with a null listener,
     * failures pass silently.
     */
    public void load(final String placementId, final boolean autoReload, final OptAdLoadListener loadListener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        OptAdConfigMgr.getInstance().loadConfig(context, placementId, new OptAdConfigMgr.OnConfigReadyListener() {
            @Override
            public void onConfigReady(ControllerData controllerData) {
                IOptLoader loader = rewardInterstitialLoaderMap.get(placementId);
                if (loader == null) {
                    // createLoader fetches the config again through getAndUpdateConfig instead of
                    // using controllerData; when it returns null, nothing is stored, so the next
                    // load call tries again.
                    loader = createLoader(placementId);
                    if (loader == null) {
                        if (loadListener != null) {
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        return;
                    }
                    rewardInterstitialLoaderMap.put(placementId, loader);
                }
                loader.load(autoReload, loadListener);
            }

            @Override
            public void onConfigFailed() {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }
        });
    }

    /**
     * Returns null only when no config is found; both strategy branches build an
     * OptRewardInterstitialMixLoader.
     */
    private IOptLoader createLoader(String placementId) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
        if (controllerData == null) {
            return null;
        } else if (controllerData.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new OptRewardInterstitialMixLoader(placementId);
        } else {
            return new OptRewardInterstitialMixLoader(placementId);
        }
    }

    public Map<String, IOptLoader> getRewardInterstitialLoaderMap() {
        return rewardInterstitialLoaderMap;
    }

    public boolean isLoadComplete(String placementId) {
        IOptLoader loader = rewardInterstitialLoaderMap.get(placementId);
        // False when the placement was never loaded, failed to get a loader, or was removed by
        // destroy.
        if (loader == null) {
            return false;
        } else {
            return loader.isLoadComplete();
        }
    }

    public void destroy(String placementId) {
        // Removing the entry makes a later load build a new loader instead of reusing this stopped
        // one.
        IOptLoader loader = rewardInterstitialLoaderMap.remove(placementId);
        if (loader != null) {
            loader.stopWork();
        }
    }

    public void stopAutoLoad(String placementId) {
        // The loader stays in the map, so a later load reuses it.
        IOptLoader loader = rewardInterstitialLoaderMap.get(placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }
}
