/*
 * Maps each interstitial placement id to its loader and starts loads through the config cache.
 * loadAd requests the controller and passes an InterstitialConfigCallback. The callback then uses
 * createLoader and loaderMap to build, store and start the loader. InterstitialPlacement also
 * reads and removes entries in the same map.
 */
package app.ads.interstitial.cache;

import app.ads.loader.Loadable;
import app.ads.loader.third.ThirdLoader;
import app.ads.request.AdConfigCache;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class InterstitialLoaderMgr {
    /**
     * Placement id to loader. It is an unsynchronized HashMap shared by the callback and
     * InterstitialPlacement, with one entry per placement at most.
     */
    public Map<String, Loadable> loaderMap = new HashMap<>();

    public volatile static InterstitialLoaderMgr instance = null;

    public static InterstitialLoaderMgr getInstance() {
        if (instance == null) {
            synchronized (InterstitialLoaderMgr.class) {
                if (instance == null) {
                    instance = new InterstitialLoaderMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when AdConfigCache has no controller for the placement. Otherwise it returns a
     * ThirdLoader, because the mix and non-mix strategy branches build the same loader type.
     */
    public final Loadable createLoader(String placementId) {
        Loadable result;
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        ControllerData controller = AdConfigCache.getInstance().getController(context, placementId);
        if (controller == null) {
            result = null;
        } else {
            if (controller.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                result = new ThirdLoader(placementId);
            } else {
                result = new ThirdLoader(placementId);
            }
        }
        return result;
    }

    public void loadAd(String placementId, boolean forceLoad, OptAdLoadListener loadListener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // Nothing is loaded here. The callback decides between creating a loader and reporting an
        // error once the config cache answers.
        AdConfigCache.getInstance().loadController(context, placementId, new InterstitialConfigCallback(this, placementId, loadListener, forceLoad));
    }
}
