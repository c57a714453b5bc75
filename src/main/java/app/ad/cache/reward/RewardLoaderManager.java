/*
 * Entry point for loading reward ads by placement. loadAd asks the config cache for the
 * placement's controller and hands the result to a LoaderCallback. That callback uses createLoader
 * and loaderMap to keep one loader per placement. The single instance is created lazily with
 * double-checked locking.
 */
package app.ad.cache.reward;

import app.ads.request.AdConfigCache;
import app.ads.loader.Loadable;
import app.ads.loader.seventh.SeventhLoader;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class RewardLoaderManager{

    public volatile static RewardLoaderManager instance;
    /**
     * One loader per placement id. LoaderCallback adds entries, and RewardPlacement.release or
     * destroy removes them.
     */
    public Map<String, Loadable> loaderMap = new HashMap<>();

    public static RewardLoaderManager getInstance() {
        if (instance == null) {
            synchronized (RewardLoaderManager.class) {
                if (instance == null) {
                    instance = new RewardLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the config cache has no controller for the placement, and LoaderCallback
     * reports that as a no-config error. Otherwise either strategy mode yields a SeventhLoader for
     * the placement.
     */
    public final Loadable createLoader(String placementId) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        ControllerData controller = AdConfigCache.getInstance().getController(context, placementId);
        if(controller == null){
            // 没有配置
            return null;
        }
        // 创建loader
        if (controller.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new SeventhLoader(placementId);
        }
        return new SeventhLoader(placementId);
    }

    /**
     * Uses the application context from the global config. The rest of the load happens in
     * LoaderCallback once the controller load reports back.
     */
    public void loadAd(String placementId, boolean loadOnly, OptAdLoadListener listener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        AdConfigCache.getInstance().loadController(context, placementId, new LoaderCallback(this, placementId, listener, loadOnly));
    }
}
