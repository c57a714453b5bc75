/*
 * Keeps one native ad loader per placement id and routes loading, completion checks, stopping
 * auto-load and teardown to it. load first asks OptAdConfigMgr for the placement's config. Once
 * the config is ready, the stored loader is reused, or on the first call one is created and
 * stored, and then it is told to load. Without config, the listener gets a failed status with the
 * no-config error.
 */
package com.jalvator.ads.optAdMgr.nativead;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdLoader.nativead.OptNativeMixLoader;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one loader per placement id and reuses it across load calls until destroy
 * removes it.
 */
public class OptNativeLoaderMgr {

    /**
     * 单例模式
     */
    private static volatile OptNativeLoaderMgr instance;
    private OptNativeLoaderMgr() {
    }
    public static OptNativeLoaderMgr getInstance() {
        // Double-checked locking; the volatile field lets other threads see the fully built
        // instance.
        if (instance == null) {
            synchronized (OptNativeLoaderMgr.class) {
                if (instance == null) {
                    instance = new OptNativeLoaderMgr();
                }
            }
        }
        return instance;
    }

    /**
     * One loader per placement id; entries are added only after a successful createLoader and
     * removed here only by destroy.
     */
    Map<String, IOptLoader> nativeLoaderMap = new HashMap<>();

    public void load(final String placementId, final boolean autoLoad, final OptAdLoadListener loadListener) {
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        OptAdConfigMgr.getInstance().loadConfig(applicationContext, placementId, new OptAdConfigMgr.OnConfigReadyListener() {
            @Override
            public void onConfigReady(ControllerData controllerData) {
                // A stored loader is reused as is; the autoLoad flag and listener of this call are
                // just handed to its load.
                IOptLoader iOptLoader = nativeLoaderMap.get(placementId);
                if (iOptLoader == null) {
                    iOptLoader = createLoader(placementId);
                    // Null means createLoader found no config; nothing is stored, so a later load
                    // tries the creation again.
                    if (iOptLoader == null) {
                        if (loadListener != null) {
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        return;
                    }
                    nativeLoaderMap.put(placementId, iOptLoader);
                }
                iOptLoader.load(autoLoad, loadListener);
            }

            @Override
            public void onConfigFailed() {
                // No loader is created or touched here; the caller only gets the no-config
                // failure.
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }
        });


    }

    private IOptLoader createLoader(String placementId) {
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        // Fetches the placement's config through getAndUpdateConfig; a null result makes load
        // report the no-config error.
        ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(applicationContext, placementId);
        if (controllerData == null) {
            return null;
        }
        // Whatever the strategy mode, the loader built is an OptNativeMixLoader.
        if (controllerData.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new OptNativeMixLoader(placementId);
        } else {
            return new OptNativeMixLoader(placementId);
        }
    }

    /**
     * Returns the live map, so changes made through it alter which loaders the other methods find.
     */
    public Map<String, IOptLoader> getNativeLoaderMap() {
        return nativeLoaderMap;
    }

    public boolean isLoadComplete(String placementId) {
        IOptLoader iOptLoader = nativeLoaderMap.get(placementId);
        // With no loader yet, either before the first successful load or after destroy, the
        // placement counts as not complete.
        if (iOptLoader == null) {
            return false;
        }
        return iOptLoader.isLoadComplete();
    }

    public void destroy(String placementId) {
        // Removing before stopping means the next load for this id builds a new loader instead of
        // reusing the stopped one.
        IOptLoader pop = nativeLoaderMap.remove(placementId);
        if (pop != null) {
            pop.stopWork();
        }
    }

    /**
     * Keeps the loader in the map, so isLoadComplete, destroy and the next load still reach it.
     */
    public void stopAutoLoad(String placementId) {
        IOptLoader pop = nativeLoaderMap.get(placementId);
        if (pop != null) {
            pop.stopAutoLoad();
        }
    }

}
