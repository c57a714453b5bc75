/*
 * Fans batch operations out to seven singleton cache managers. checkAllExpireCache sweeps every
 * manager, setAllAdIdMap hands all of them the same ad-id map instance, and addCache routes one
 * bean to a manager chosen by the format code together with the bean's runtime type. Because the
 * map is shared, a placement link added by one manager's addCache is visible to every other
 * manager.
 */
package com.jalvator.ads.optAdMgr;

import com.jalvator.ads.optAdMgr.appopen.OptAppOpenCacheMgr;
import com.jalvator.ads.optAdMgr.banner.OptBannerCacheMgr;
import com.jalvator.ads.optAdMgr.interstitial.OptInterstitialCacheMgr;
import com.jalvator.ads.optAdMgr.mixbannernative.OptMixBannerNativeCacheMgr;
import com.jalvator.ads.optAdMgr.nativead.OptNativeCacheMgr;
import com.jalvator.ads.optAdMgr.reward.OptRewardCacheMgr;
import com.jalvator.ads.optAdMgr.rewardinterstitial.OptRewardInterstitialCacheMgr;
import com.jalvator.ads.optBean.biz.cache.AppOpenCacheBean;
import com.jalvator.ads.optBean.biz.cache.BannerCacheBean;
import com.jalvator.ads.optBean.biz.cache.InterstitialCacheBean;
import com.jalvator.ads.optBean.biz.cache.MixBannerNativeCacheBean;
import com.jalvator.ads.optBean.biz.cache.NativeCacheBean;
import com.jalvator.ads.optBean.biz.cache.RewardedCacheBean;
import com.jalvator.ads.optBean.biz.cache.RewardedInterstitialCacheBean;

import java.util.List;
import java.util.Map;

/**
 * 用于批量处理
 */
public class CacheHelper {
    /**
     * Calls checkExpire on each manager in turn. Each sweep takes only its own manager's lock, so
     * the batch as a whole is not atomic.
     */
    public static void checkAllExpireCache() {
        OptAppOpenCacheMgr.getInstance().checkExpire();
        OptBannerCacheMgr.getInstance().checkExpire();
        OptInterstitialCacheMgr.getInstance().checkExpire();
        OptNativeCacheMgr.getInstance().checkExpire();
        OptRewardCacheMgr.getInstance().checkExpire();
        OptRewardInterstitialCacheMgr.getInstance().checkExpire();
        OptMixBannerNativeCacheMgr.getInstance().checkExpire();
    }

    /**
     * Passes the same map object to every manager, so a later mutation through any manager's
     * addCache shows up in all of them.
     */
    public static void setAllAdIdMap(Map<String, List<String>> adIdMap) {
        OptAppOpenCacheMgr.getInstance().setAdIdMap(adIdMap);
        OptBannerCacheMgr.getInstance().setAdIdMap(adIdMap);
        OptInterstitialCacheMgr.getInstance().setAdIdMap(adIdMap);
        OptNativeCacheMgr.getInstance().setAdIdMap(adIdMap);
        OptRewardCacheMgr.getInstance().setAdIdMap(adIdMap);
        OptRewardInterstitialCacheMgr.getInstance().setAdIdMap(adIdMap);
        OptMixBannerNativeCacheMgr.getInstance().setAdIdMap(adIdMap);
    }

    /**
     * A bean whose type does not match the format code, and any unknown code, is ignored without
     * error. MixBannerNativeCacheBean is accepted under codes 1, 8, 3 and 7, so all of those codes
     * can feed the mixed banner/native manager.
     */
    public static <T> void addCache(int adFormat,
                                      String placementId,
                                      T t) {
        switch (adFormat) {
            case 2:
                if (t instanceof InterstitialCacheBean) {
                    OptInterstitialCacheMgr.getInstance()
                            .addCache(placementId, (InterstitialCacheBean) t);
                }
                break;
            case 4:
                if (t instanceof RewardedCacheBean) {
                    OptRewardCacheMgr.getInstance()
                            .addCache(placementId, (RewardedCacheBean) t);
                }
                break;
            case 1:
            // Codes 1 and 8 take the same path, where BannerCacheBean is tested before the mixed
            // type.
            case 8:
                if (t instanceof BannerCacheBean) {
                    OptBannerCacheMgr.getInstance()
                            .addCache(placementId, (BannerCacheBean) t);
                } else if (t instanceof MixBannerNativeCacheBean) {
                    OptMixBannerNativeCacheMgr.getInstance()
                            .addCache(placementId, (MixBannerNativeCacheBean) t);
                }
                break;
            case 3:
                // A NativeCacheBean goes to the native manager; only otherwise is the mixed type
                // tried.
                if (t instanceof NativeCacheBean) {
                    OptNativeCacheMgr.getInstance()
                            .addCache(placementId, (NativeCacheBean) t);
                } else if (t instanceof MixBannerNativeCacheBean) {
                    OptMixBannerNativeCacheMgr.getInstance()
                            .addCache(placementId, (MixBannerNativeCacheBean) t);
                }
                break;
            case 5:
                if (t instanceof AppOpenCacheBean) {
                    OptAppOpenCacheMgr.getInstance()
                            .addCache(placementId, (AppOpenCacheBean) t);
                }
                break;
            case 7:
                // Code 7 accepts only the mixed type.
                if (t instanceof MixBannerNativeCacheBean) {
                    OptMixBannerNativeCacheMgr.getInstance()
                            .addCache(placementId, (MixBannerNativeCacheBean) t);
                }
                break;
            case 6:
                if (t instanceof RewardedInterstitialCacheBean) {
                    OptRewardInterstitialCacheMgr.getInstance()
                            .addCache(placementId, (RewardedInterstitialCacheBean) t);
                }
                break;
            default:
                break;
        }
    }
}
