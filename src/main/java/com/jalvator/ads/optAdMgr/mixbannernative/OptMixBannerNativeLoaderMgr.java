/*
 * Loader registry for mixed banner/native placements, built the same way as the interstitial
 * loader manager. load waits for OptAdConfigMgr to deliver the placement config, then reuses the
 * stored loader, or builds and stores a new one, before calling its load. A missing config,
 * whether from onConfigFailed or a null result while building, is reported as STATUS_FAILED with
 * ERROR_LOAD_NO_CONFIG. destroy drops and stops the loader, while stopAutoLoad and isLoadComplete
 * act on it only if one is present.
 */
package com.jalvator.ads.optAdMgr.mixbannernative;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdLoader.mixbannernative.OptMixBannerNativeMixLoader;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * desc 混合Banner Native的加载类
 */
public class OptMixBannerNativeLoaderMgr {

    private static volatile OptMixBannerNativeLoaderMgr instance;

    /**
     * Holds one loader per placement id, created by the first load and kept until destroy
     * removes it.
     */
    Map<String, IOptLoader> mixBannerNativeLoaderMap = new HashMap<String, IOptLoader>();

    private OptMixBannerNativeLoaderMgr() {
    }

    public static OptMixBannerNativeLoaderMgr getInstance() {
        if (instance == null) {
            synchronized (OptMixBannerNativeLoaderMgr.class) {
                if (instance == null) {
                    instance = new OptMixBannerNativeLoaderMgr();
                }
            }
        }
        return instance;
    }

    /**
     * loadListener may be null; each failure branch checks it before calling onAdLoadEnd.
     */
    public void load(final String placementId, final boolean autoLoad, final OptAdLoadListener loadListener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        OptAdConfigMgr.getInstance().loadConfig(context, placementId, new OptAdConfigMgr.OnConfigReadyListener() {
            @Override
            public void onConfigReady(ControllerData controllerData) {
                IOptLoader loader = mixBannerNativeLoaderMap.get(placementId);

                if (loader == null) {
                    // No loader exists yet for this placement, so one is built from the config
                    // that is now available.
                    loader = createLoader(placementId);
                    if (loader == null) {
                        if (loadListener != null) {
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        // The map stays untouched, so a later load tries to build the loader
                        // again.
                        return;
                    }
                    mixBannerNativeLoaderMap.put(placementId, loader);
                }

                // autoLoad and the listener go to the loader as given.
                loader.load(autoLoad, loadListener);
            }

            @Override
            public void onConfigFailed() {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }
        });
    }

    private IOptLoader createLoader(String placementId) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // The config is fetched again here rather than taken from the callback argument; a null
        // result stops creation.
        ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
        if (controllerData == null) {
            return null;
        }
        // Both strategy branches construct OptMixBannerNativeMixLoader.
        if (controllerData.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new OptMixBannerNativeMixLoader(placementId);
        }
        return new OptMixBannerNativeMixLoader(placementId);
    }

    /**
     * Exposes the live map, so callers share and can change the same entries.
     */
    public Map<String, IOptLoader> getMixBannerNativeLoaderMap() {
        return mixBannerNativeLoaderMap;
    }

    /**
     * False when the placement has no loader yet or has been destroyed; otherwise the loader's own
     * state.
     */
    public boolean isLoadComplete(String placementId) {
        IOptLoader loader = mixBannerNativeLoaderMap.get(placementId);
        if (loader == null) {
            return false;
        }
        return loader.isLoadComplete();
    }

    public void destroy(String placementId) {
        // Removal comes first, so the stopped loader cannot be reused by a later load.
        IOptLoader loader = mixBannerNativeLoaderMap.remove(placementId);
        if (loader != null) {
            loader.stopWork();
        }
    }

    public void stopAutoLoad(String placementId) {
        // Keeps the map entry, so load state and destroy still reach this loader.
        IOptLoader loader = mixBannerNativeLoaderMap.get(placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }
}
