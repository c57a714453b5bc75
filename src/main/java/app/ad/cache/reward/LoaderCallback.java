/*
 * Continues a reward ad load once the placement's config is available. It reuses the placement's
 * loader from the manager's map, or creates and stores one, and then starts loading. When the
 * config load fails, or no loader can be made, the listener gets a failed status with the
 * no-config error.
 */
package app.ad.cache.reward;

import app.ads.request.AdConfigCache;
import app.ads.loader.Loadable;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class LoaderCallback implements AdConfigCache.LoadListener {

    public final RewardLoaderManager manager;
    public final String placementId;
    public final OptAdLoadListener listener;
    public final boolean loadOnly;

    public LoaderCallback(RewardLoaderManager manager, String placementId, OptAdLoadListener listener, boolean loadOnly) {
        this.manager = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.loadOnly = loadOnly;
    }

    /**
     * A loader is stored only when creation succeeds. A failed creation leaves the map unchanged,
     * so the next load tries again.
     */
    @Override
    public void onLoaded(ControllerData data) {
        // 没有已有的loader时创建loader
        Loadable loader = manager.loaderMap.get(placementId);
        if (loader == null) {
            loader = manager.createLoader(placementId);
            if (loader == null) {
                if (listener != null) {
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                            OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(),0,
                            OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()
                    ));
                }
                // Returns without loading; the listener, if any, has already been told.
                return;
            }
            manager.loaderMap.put(placementId, loader);
        }
        // loadOnly and listener come unchanged from RewardLoaderManager.loadAd.
        loader.load(loadOnly, listener);
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(),0,
                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()
            ));
        }
    }
}
