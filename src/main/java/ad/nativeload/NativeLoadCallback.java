/*
 * Turns the result of a placement config load, started by NativeLoaderManager.loadController, into
 * an ad load. On success it reuses the placement's loader from the manager's map, or creates and
 * stores one, and then passes on the preload flag and listener it was built with. If no loader can
 * be made, or the config load fails, the listener gets a failed onAdLoadEnd with the no-config
 * error.
 */
package ad.nativeload;

import app.ads.loader.Loadable;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class NativeLoadCallback implements AdConfigCache.LoadListener {
        public final NativeLoaderManager manager;
        public final String placementId;
        public final OptAdLoadListener listener;
        public final boolean preload;

        public NativeLoadCallback(NativeLoaderManager manager, String placementId, OptAdLoadListener listener, boolean preload) {
            this.manager = manager;
            this.placementId = placementId;
            this.listener = listener;
            this.preload = preload;
        }

        @Override
        public void onLoaded(ControllerData controllerData) {
            Loadable loadable = manager.loaders.get(placementId);
            if (loadable == null) {
                loadable = manager.createLoader(placementId);
                // A null loader means the config cache had no entry for the placement, so the load
                // ends as failed.
                if (loadable == null) {
                    if (listener != null) {
                        listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                    }
                    return;
                }
                // The loader is stored before load runs, so isReady and later loads for this
                // placement see this same instance.
                manager.loaders.put(placementId, loadable);
            }
            // Repeated loads for one placement all go to the same Loadable.
            loadable.load(preload, listener);
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
            }
        }
    }
