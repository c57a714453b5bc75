/*
 * Starts or stops, in one call, every loader registered with seven loader managers whose
 * isAutoLoad returns true. Loaders not marked for auto-load are skipped in both directions, so
 * they stay under the control of their own callers. The two methods visit the managers in the same
 * order and differ only in calling startWork(true) or stopWork. Each manager's loader map is read
 * at call time, so a loader registered afterwards needs another call to be started.
 */
package com.jalvator.ads.optAdMgr;

import com.jalvator.ads.optAdLoader.IOptLoader;
import com.jalvator.ads.optAdMgr.appopen.OptAppOpenLoaderMgr;
import com.jalvator.ads.optAdMgr.banner.OptBannerLoaderMgr;
import com.jalvator.ads.optAdMgr.interstitial.OptInterstitialLoaderMgr;
import com.jalvator.ads.optAdMgr.mixbannernative.OptMixBannerNativeLoaderMgr;
import com.jalvator.ads.optAdMgr.nativead.OptNativeLoaderMgr;
import com.jalvator.ads.optAdMgr.reward.OptRewardLoaderMgr;
import com.jalvator.ads.optAdMgr.rewardinterstitial.OptRewardInterstitialLoaderMgr;

import java.util.Map;

/**
 * 用于批量处理
 */
public class LoaderHelper {
    /**
     * Each block applies the same filter to a different manager's map. Only the loader value is
     * used and the map key is ignored.
     */
    public static void startAllAutoLoader() {
        for (Map.Entry<String, IOptLoader> entry : OptAppOpenLoaderMgr.getInstance().getAppOpenLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            // Every auto-load loader receives the same argument; loaders that are not auto-load
            // are neither started nor inspected further.
            optLoader.startWork(true);
        }
        for (Map.Entry<String, IOptLoader> entry : OptBannerLoaderMgr.getInstance().getBannerLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.startWork(true);
        }
        for (Map.Entry<String, IOptLoader> entry : OptInterstitialLoaderMgr.getInstance().getInterstitialLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.startWork(true);
        }
        for (Map.Entry<String, IOptLoader> entry : OptNativeLoaderMgr.getInstance().getNativeLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.startWork(true);
        }
        for (Map.Entry<String, IOptLoader> entry : OptRewardLoaderMgr.getInstance().getRewardLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.startWork(true);
        }
        for (Map.Entry<String, IOptLoader> entry : OptRewardInterstitialLoaderMgr.getInstance().getRewardInterstitialLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.startWork(true);
        }
        // The mixed banner/native loaders are handled last here, and likewise in
        // stopAllAutoLoader.
        for (Map.Entry<String, IOptLoader> entry : OptMixBannerNativeLoaderMgr.getInstance().getMixBannerNativeLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.startWork(true);
        }
    }

    /**
     * Mirrors startAllAutoLoader. isAutoLoad is read now and not at start time, so a loader whose
     * flag became false after it was started is not stopped here.
     */
    public static void stopAllAutoLoader() {
        for (Map.Entry<String, IOptLoader> entry : OptAppOpenLoaderMgr.getInstance().getAppOpenLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.stopWork();
        }
        for (Map.Entry<String, IOptLoader> entry : OptBannerLoaderMgr.getInstance().getBannerLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.stopWork();
        }
        for (Map.Entry<String, IOptLoader> entry : OptInterstitialLoaderMgr.getInstance().getInterstitialLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.stopWork();
        }
        for (Map.Entry<String, IOptLoader> entry : OptNativeLoaderMgr.getInstance().getNativeLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.stopWork();
        }
        for (Map.Entry<String, IOptLoader> entry : OptRewardLoaderMgr.getInstance().getRewardLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.stopWork();
        }
        for (Map.Entry<String, IOptLoader> entry : OptRewardInterstitialLoaderMgr.getInstance().getRewardInterstitialLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            optLoader.stopWork();
        }
        for (Map.Entry<String, IOptLoader> entry : OptMixBannerNativeLoaderMgr.getInstance().getMixBannerNativeLoaderMap().entrySet()) {
            IOptLoader optLoader = entry.getValue();
            if (!optLoader.isAutoLoad()) {
                continue;
            }
            // stopWork takes no argument, so every matching loader is stopped the same way.
            optLoader.stopWork();
        }
    }
}
