/*
 * Tells every registered ad cache loader to start or stop, across seven ad-format managers, acting
 * only on loaders whose autoLoad flag is set. Both methods take each manager's singleton, walk the
 * values of its loader map, cast each entry to AdCachePoolManager and act on it. They visit the
 * managers in the same order: app-open, banner, interstitial, native, rewarded, reward and
 * banner-native. The class keeps no state of its own, so the managers' maps and each loader's
 * autoLoad flag decide what happens.
 */
package com.jalvator.ads.optAdApi.helper;

import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;
import app.appopen.AppOpenLoaderManager;
import app.banner.BannerLoaderManager;
import app.ads.interstitial.cache.InterstitialLoaderMgr;
import app.ads.bannernative.cache.BannerNativeLoaderMgr;
import ad.nativeload.NativeLoaderManager;
import ad.rewardedload.RewardedLoaderManager;
import app.ad.cache.reward.RewardLoaderManager;

import java.util.Collection;
import java.util.Iterator;

public class OptLoaderHelper {

    /**
     * Calls startCaching(true) on each autoLoad loader. A manager with no loaders adds nothing,
     * and the method returns without doing anything if none of the flags are set.
     */
    public static void startAllAutoLoader(){
        // values() is taken at call time, so only loaders registered in the manager by then are
        // started by this call.
        Collection<Loadable> ads =  AppOpenLoaderManager.getInstance().loaders.values();
        Iterator<Loadable> iterator = ads.iterator();
        // One variable is reused by all seven loops; it only ever holds the loader currently being
        // handled.
        AdCachePoolManager loader;
        while(iterator.hasNext()){
            // Every value in these maps must be an AdCachePoolManager. Otherwise the cast throws
            // ClassCastException, and the loaders and managers not yet visited are never reached.
            loader = (AdCachePoolManager)iterator.next();
            // Loaders with autoLoad false are skipped here and are left in whatever state they are
            // in.
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }
        Collection<Loadable> launcher_ads =  BannerLoaderManager.getInstance().loaders.values();
        iterator = launcher_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }
        Collection<Loadable> interstitial_ads = InterstitialLoaderMgr.getInstance().loaderMap.values();
        iterator = interstitial_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }
        Collection<Loadable> native_ads =NativeLoaderManager.getInstance().loaders.values();
        iterator = native_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }
        Collection<Loadable> rewarded_ads =RewardedLoaderManager.getInstance().loaders.values();
        iterator = rewarded_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }
        // RewardLoaderManager is a separate manager from the RewardedLoaderManager handled above,
        // and both are walked. It exposes its map as loaderMap rather than loaders.
        Collection<Loadable> reward_ads =RewardLoaderManager.getInstance().loaderMap.values();
        iterator = reward_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }
        Collection<Loadable> bannernative_ads =BannerNativeLoaderMgr.getInstance().loaderMap.values();
        iterator = bannernative_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.startCaching(true);
            }
        }

    }

    /**
     * Mirrors startAllAutoLoader with stopWork and the same manager order. A loader whose autoLoad
     * is false is not stopped here, whatever its state.
     */
    public static void stopAllAutoLoader(){
        Collection<Loadable> ads =  AppOpenLoaderManager.getInstance().loaders.values();
        Iterator<Loadable> iterator = ads.iterator();
        AdCachePoolManager loader;
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            // The flag is read again at stop time. A loader whose autoLoad changed after
            // startAllAutoLoader ran is handled by its current value.
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
        Collection<Loadable> launcher_ads =  BannerLoaderManager.getInstance().loaders.values();
        iterator = launcher_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
        Collection<Loadable> interstitial_ads = InterstitialLoaderMgr.getInstance().loaderMap.values();
        iterator = interstitial_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
        Collection<Loadable> native_ads =NativeLoaderManager.getInstance().loaders.values();
        iterator = native_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
        Collection<Loadable> rewarded_ads =RewardedLoaderManager.getInstance().loaders.values();
        iterator = rewarded_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
        Collection<Loadable> reward_ads =RewardLoaderManager.getInstance().loaderMap.values();
        iterator = reward_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
        Collection<Loadable> bannernative_ads =BannerNativeLoaderMgr.getInstance().loaderMap.values();
        iterator = bannernative_ads.iterator();
        while(iterator.hasNext()){
            loader = (AdCachePoolManager)iterator.next();
            if (loader.autoLoad) {
                loader.stopWork();
            }
        }
    }

}
