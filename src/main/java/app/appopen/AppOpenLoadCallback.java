/*
 * Receives the outcome of a config load for one app open placement and starts its loader. On
 * success it reuses the loader already registered for the placement, or creates and registers one,
 * then calls its load with the caller's showOnLoad and listener. On failure, or when no loader can
 * be built, the listener (if any) gets a failed status with the no-config error.
 */
package app.appopen;

import app.ads.loader.Loadable;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class AppOpenLoadCallback implements AdConfigCache.LoadListener {

    public final AppOpenLoaderManager manager;
    public final String placementId;
    public final OptAdLoadListener listener;
    public final boolean showOnLoad;

    public AppOpenLoadCallback(AppOpenLoaderManager manager, String placementId, OptAdLoadListener listener, boolean showOnLoad) {
        this.manager = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.showOnLoad = showOnLoad;
    }

    @Override
    public void onLoaded(ControllerData controllerData) {
        // Reusing an existing entry keeps repeated loads of one placement on a single loader; the
        // controllerData argument is not used here.
        Loadable loadable = manager.loaders.get(placementId);

        if (loadable == null) {
            loadable = manager.createLoader(placementId);
            // createLoader returns null when no controller config is found for the placement.
            if (loadable == null) {
                if (listener != null) {
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
                return;
            }
            manager.loaders.put(placementId, loadable);
        }

        loadable.load(showOnLoad, listener);
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }
}
