/*
 * Keeps one ad loader per interstitial placement and drives loading through it. load first asks
 * OptAdConfigMgr for the placement's config; once it is ready, the stored loader is reused, or one
 * is built from the config and stored, and then that loader is asked to load. A config failure, or
 * a null config while building, ends the request with STATUS_FAILED and the ERROR_LOAD_NO_CONFIG
 * error. destroy removes and stops a loader so the next load starts a new one, while stopAutoLoad
 * and isLoadComplete only reach a loader that already exists.
 */
package com.jalvator.ads.optAdMgr.interstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdLoader.interstitial.OptInterstitialMixLoader;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * desc 插屏广告的加载类
 */
public class OptInterstitialLoaderMgr {

    private static volatile OptInterstitialLoaderMgr instance;

    /**
     * One loader per placement id, created on the first load and reused until destroy removes it.
     */
    Map<String, IOptLoader> interstitialLoaderMap = new HashMap<String, IOptLoader>();

    private OptInterstitialLoaderMgr() {
    }

    public static OptInterstitialLoaderMgr getInstance() {
        if (instance == null) {
            synchronized (OptInterstitialLoaderMgr.class) {
                if (instance == null) {
                    instance = new OptInterstitialLoaderMgr();
                }
            }
        }
        return instance;
    }

    /**
     * loadListener may be null; each failure path checks it before calling onAdLoadEnd.
     */
    public void load(final String placementId, final boolean autoLoad, final OptAdLoadListener loadListener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        OptAdConfigMgr.getInstance().loadConfig(context, placementId, new OptAdConfigMgr.OnConfigReadyListener() {
            @Override
            public void onConfigReady(ControllerData controllerData) {
                IOptLoader loader = interstitialLoaderMap.get(placementId);

                if (loader == null) {
                    // This is the first load for the placement, so the loader is built now that
                    // the config is known.
                    loader = createLoader(placementId);
                    if (loader == null) {
                        if (loadListener != null) {
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        // Nothing is stored on failure, so the next load tries to create the
                        // loader again.
                        return;
                    }
                    interstitialLoaderMap.put(placementId, loader);
                }

                // The reused or new loader receives autoLoad and the caller's listener unchanged.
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
        // The config is read again here instead of using the value passed to onConfigReady; null
        // means there is no config, and the caller then reports ERROR_LOAD_NO_CONFIG.
        ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
        if (controllerData == null) {
            return null;
        }
        // Either strategy mode yields an OptInterstitialMixLoader.
        if (controllerData.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new OptInterstitialMixLoader(placementId);
        }
        return new OptInterstitialMixLoader(placementId);
    }

    /**
     * False when no loader exists for the placement, such as before the first load or after
     * destroy.
     */
    public boolean isLoadComplete(String placementId) {
        IOptLoader loader = interstitialLoaderMap.get(placementId);
        if (loader == null) {
            return false;
        }
        return loader.isLoadComplete();
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect this manager.
     */
    public Map<String, IOptLoader> getInterstitialLoaderMap() {
        return interstitialLoaderMap;
    }

    public void destroy(String placementId) {
        // Removing before stopping means a later load builds a new loader instead of reusing the
        // stopped one.
        IOptLoader loader = interstitialLoaderMap.remove(placementId);
        if (loader != null) {
            loader.stopWork();
        }
    }

    public void stopAutoLoad(String placementId) {
        // Keeps the map entry, so load state and destroy still reach this loader.
        IOptLoader loader = interstitialLoaderMap.get(placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }
}
