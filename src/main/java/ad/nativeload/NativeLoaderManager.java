/*
 * Process-wide registry of native loaders keyed by placement id, and the entry point that fetches
 * a placement's config before any loader exists. loadController hands a NativeLoadCallback to
 * AdConfigCache; that callback calls createLoader and writes into loaders, which NativeAdHolder
 * also reads and removes from.
 */
package ad.nativeload;

import app.ads.loader.Loadable;
import app.ads.loader.fifth.FifthLoader;
import app.ads.request.AdConfigCache;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class NativeLoaderManager {
    public static volatile NativeLoaderManager instance;
    /**
     * Holds at most one loader per placement id; callbacks and holders read it and change it
     * directly.
     */
    public Map<String, Loadable> loaders = new HashMap<>();

    public static NativeLoaderManager getInstance() {
        if (instance == null) {
            synchronized (NativeLoaderManager.class) {
                if (instance == null) {
                    instance = new NativeLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when AdConfigCache has no config for the placement, which the callback reports
     * as a no-config failure; otherwise it returns a new FifthLoader whatever the strategy mode.
     */
    public final Loadable createLoader(String placementId) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        ControllerData controllerData = AdConfigCache.getInstance().getController(context, placementId);
        if (controllerData == null) return null;

        if (controllerData.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new FifthLoader(placementId);
        } else {
            return new FifthLoader(placementId);
        }
    }

    /**
     * The application context must already be available from OptAdGlobalConfig; the load result
     * arrives through the NativeLoadCallback.
     */
    public void loadController(String placementId, boolean preload, OptAdLoadListener listener) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        AdConfigCache.getInstance().loadController(context, placementId, new NativeLoadCallback(this, placementId, listener, preload));
    }

}
