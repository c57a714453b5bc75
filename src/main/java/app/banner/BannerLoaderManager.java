/*
 * Keeps one banner loader per placement id and starts config loads for them. load asks
 * AdConfigCache for the placement's controller config and passes a BannerLoadCallback; that
 * callback, not load, calls createLoader and stores the result in loaders.
 */
package app.banner;

import app.ads.loader.Loadable;
import app.ads.loader.second.SecondLoader;
import app.ads.request.AdConfigCache;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class BannerLoaderManager {

    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed instance rather
     * than a partly built one.
     */
    public volatile static BannerLoaderManager instance;

    public static BannerLoaderManager getInstance() {
        if (instance == null) {
            synchronized (BannerLoaderManager.class) {
                if (instance == null) {
                    instance = new BannerLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps placement id to its loader. BannerLoadCallback fills it; destroy and release in
     * BannerHolder remove entries.
     */
    public Map<String, Loadable> loaders = new HashMap<>();

    public final Loadable createLoader(String placementId) {
        Loadable loadable = null;
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // The config is fetched again here instead of taken from the callback argument; null means
        // no config exists for this placement, and the callback turns that into a load failure.
        ControllerData mRequest = AdConfigCache.getInstance().getController(context, placementId);
        if (mRequest == null) {
            return null;
        }
        int strategyMode = mRequest.getStrategyMode();
        // Either strategy mode yields a SecondLoader for the placement.
        if (strategyMode == ControllerData.STRATEGY_MODE_MIX) {
            loadable = new SecondLoader(placementId);
        } else {
            loadable = new SecondLoader(placementId);
        }
        return loadable;
    }

    public void load(String placementId, boolean showOnLoad, OptAdLoadListener listener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        AdConfigCache.getInstance().loadController(context, placementId, new BannerLoadCallback(this, placementId, listener, showOnLoad));
    }
}
