/*
 * Routes app-open load requests by placement ID: load waits for the placement's config from
 * OptAdConfigMgr, then passes the request to that placement's loader, building and registering one
 * first if the map has none. The loader map is the state that load, isLoadComplete, stopAutoLoad
 * and destroy share. A failed config fetch and a config that yields no loader both end in the same
 * ERROR_LOAD_NO_CONFIG failure on the listener, with null ad info.
 */
package com.jalvator.ads.optAdMgr.appopen;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdLoader.appopen.OptAppOpenMixLoader;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one loader per placement ID. A loader is created on the first successful load and
 * reused by later loads until destroy removes it.
 */
public class OptAppOpenLoaderMgr {
    private volatile static OptAppOpenLoaderMgr instance;
    /**
     * Maps placement ID to loader; getAppOpenLoaderMap hands out this same map, not a copy.
     */
    Map<String, IOptLoader> appOpenLoaderMap = new HashMap<>();
    private OptAppOpenLoaderMgr() {
    }

    /**
     * 获得单例
     *
     * @return OptAppOpenLoaderMgr实例
     */
    public static OptAppOpenLoaderMgr getInstance() {
        if (instance == null) {
            synchronized (OptAppOpenLoaderMgr.class) {
                if (instance == null) {
                    instance = new OptAppOpenLoaderMgr();
                }
            }
        }
        return instance;
    }


    public void load(final String placementId, boolean autoLoad, final OptAdLoadListener loadListener){
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        OptAdConfigMgr.getInstance().loadConfig(context, placementId, new OptAdConfigMgr.OnConfigReadyListener() {
            @Override
            public void onConfigReady(ControllerData controllerData) {
                // 加载
                IOptLoader loader = appOpenLoaderMap.get(placementId);
                // An existing loader is reused, so repeated loads for one placement go to the same
                // loader instance.
                if(loader == null){
                    loader = createLoader(placementId);
                    // createLoader returns null when getAndUpdateConfig has no config for the
                    // placement; nothing is stored in that case, so a later load tries creation
                    // again.
                    if(loader == null){
                        if(loadListener != null){
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                                    new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(),0,OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        return;
                    }
                    // Stored only after creation succeeded, so the map never holds a null loader.
                    appOpenLoaderMap.put(placementId, loader);
                }
                // Runs for both a reused and a newly built loader, with the caller's autoLoad flag
                // and listener passed through unchanged.
                loader.load(autoLoad, loadListener);
            }

            @Override
            public void onConfigFailed() {
                if(loadListener != null){
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                            new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(),0,OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }
        });
    }

    /**
     * Whatever strategy mode the config reports, the loader built is an OptAppOpenMixLoader for
     * the placement; only a missing config gives null.
     */
    private IOptLoader createLoader(String placementId){
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
        if (controllerData == null) {
            return null;
        }

        // 初始化加载器
        if (controllerData.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            //混合竞价模式
            return new OptAppOpenMixLoader(placementId);
        } else {
            //非混合竞价模式
            return new OptAppOpenMixLoader(placementId);
        }
    }

    public Map<String, IOptLoader> getAppOpenLoaderMap() {
        return appOpenLoaderMap;
    }

    /**
     * False when no loader exists, that is before the first successful load or after destroy.
     */
    public boolean isLoadComplete(String placementId){
        IOptLoader loader = appOpenLoaderMap.get(placementId);
        if(loader == null){
            return false;
        }else{
            return loader.isLoadComplete();
        }
    }

    public void destroy(String placementId){
        // Removing before stopping means the next load builds a new loader instead of reusing the
        // stopped one.
        IOptLoader loader = appOpenLoaderMap.remove(placementId);
        if(loader != null){
            loader.stopWork();
        }
    }

    /**
     * Keeps the loader in the map, so isLoadComplete, destroy and the next load still reach it.
     */
    public void stopAutoLoad(String placementId){
        IOptLoader loader = appOpenLoaderMap.get(placementId);
        if(loader != null){
            loader.stopAutoLoad();
        }
    }
}
