/*
 * Holds the process-wide ad config as one AdStrategyCache and looks up controllers by placement
 * and ADN entries by id. Config comes from the MMKV copy or an asset file through loadLocal, or
 * from the network through fetchRemote or loadController, whose callbacks replace adData and store
 * it. The requesting flag allows only one network request at a time, and the callback handling
 * that request clears it. Callers of loadController wait in pendingCallbacks until config exists
 * or a request ends, and then answerPendingListeners drains the queue.
 */
package app.ads.request;

import android.content.Context;
import android.text.TextUtils;

import app.ads.strategy.AdStrategyCache;
import com.jalvator.ads.optNet.ApiServiceManager;
import app.revenue.AdRevenueUtil;
import app.revenue.GsonHolder;

import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.tencent.mmkv.MMKV;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdConfigCache {

    public static volatile AdConfigCache instance;
    /**
     * Null until loadLocal or a good network response sets it; later loads replace it but never
     * clear it.
     */
    public AdStrategyCache adData = null;
    /**
     * Set by compareAndSet before each config request and cleared by the callback that handles it,
     * so concurrent callers start at most one request.
     */
    public volatile AtomicBoolean requesting = new AtomicBoolean(false);

    public final ConcurrentLinkedQueue<LoadListener> pendingCallbacks = new ConcurrentLinkedQueue<>();
    public String configAssetPath;

    public AdConfigCache() {
        new ArrayList<>();
    }


    public static AdConfigCache getInstance() {
        if (instance == null) {
            synchronized (AdConfigCache.class) {
                if (instance == null) {
                    instance = new AdConfigCache();
                }
            }
        }
        return instance;
    }

    public AdnData getAdn(int id) {
        if (adData != null) {
            return adData.adnById.get(id);
        }
        return null;
    }

    /**
     * 三小时刷新一次配置
     */
    public final boolean shouldRefresh(Context context) {
        // A refresh is needed unless the stored app version equals the running one and the last
        // request is at most three hours old. Example: with the same version and a request 2 h
        // ago, the age is 7,200,000 ms, within 10,800,000, so the result is false; after an app
        // update the versions differ and it is true at once.
        boolean current = true;
        String version = ADLibUtils.getVersionName(context);
        String saveVersion = AdRevenueUtil.decodeMmkvString("key_config_loaded_app_version", "");
        if (saveVersion.equals(version)) {
            // If MMKV throws, the time stays 0, the age becomes the whole epoch time, and a
            // refresh is requested.
            long config_loaded_time = 0;
            try {
                MMKV mmkv = MMKV.defaultMMKV();
                config_loaded_time = mmkv.decodeLong("key_ad_request_time", 0);
            } catch (Exception ignored) {

            }

            if (System.currentTimeMillis() - config_loaded_time <= 3 * 60 * 60 * 1000) {
                current = false;
            }
        }
        return current;
    }

    /**
     * 根据 placement 获取 ControllerData
     */
    public ControllerData getController(Context context, String placement) {
        // The stored copy is tried first, and the network only when nothing local exists; that
        // fetch is asynchronous, so this call still returns null.
        if (null == adData) {
            loadLocal(context);
        }
        if (null == adData) {
            fetchRemote(null);
        }
        if (adData != null) {
            // Stale config is still returned now; the refresh runs in the background and replaces
            // adData only if it succeeds.
            if (shouldRefresh(context)) {
                fetchRemote(null);
            }
            return adData.controllerDataByPlacement.get(placement);
        } else {
            return null;
        }
    }

    public GlobalConfig getGlobalConfig() {
        if (adData != null) {
            return adData.globalConfig;
        }
        return null;
    }

    /**
     * 异步获取某个 placement 的配置，成功时通过 callback 返回 ControllerData。
     *
     * @param placement   广告位
     * @param callback    回调（可为 null）
     */
    public void loadController(Context context, String placement, LoadListener callback) {
        synchronized (pendingCallbacks) {
            if (callback != null) {
                // The wrapper ignores its argument and reads this caller's placement from adData
                // when it is answered, so one drain can serve listeners of different placements.
                pendingCallbacks.add(new LoadListener() {
                    @Override
                    public void onLoaded(ControllerData data) {
                        // Answers with the data of the placement this caller asked for.
                        callback.onLoaded(adData.getControllerData(placement));
                    }

                    @Override
                    public void onFailed() {
                        callback.onFailed();
                    }
                });
            }

            if (adData == null) {
                loadLocal(context);
            }
            // With config at hand, all queued listeners are answered now, not just this caller,
            // even while the refresh started above is running.
            if (null != adData) {
                if (shouldRefresh(context)) {
                    fetchRemote(null);
                }
                answerPendingListeners();
                return;
            }

            // If a request is already running, none is started and the listener stays queued
            // until it finishes.
            if (requesting.compareAndSet(false, true)) {
                // 调用网络请求
                HashMap<String, String> params = new HashMap<>();
                // DataRequestCallback with notifyPending true answers the queue on success and
                // fails every queued listener on error.
                AdRevenueUtil.subscribeWithLifecycle(ApiServiceManager.getInstance().getApiService().init(params), null, new DataRequestCallback(this, true, placement));
            }
        }
    }

    /**
     * Answers every queued listener: with its own placement's data when config is present, else
     * with onFailed.
     */
    void answerPendingListeners() {
        // Listeners queued by loadController look up their own placement, so no data is passed.
        LoadListener l;
        // poll removes each listener atomically, so concurrent drains never answer one listener
        // twice; an empty queue returns at once.
        while ((l = pendingCallbacks.poll()) != null) {
            if (adData != null) {
                l.onLoaded(null);
            } else {
                l.onFailed();
            }
        }
    }

    static final String KEY_AD_REQUEST_TIME = "key_ad_request_time";
    static final String KEY_AD_REQUEST_DATA = "key_ad_request_data";

    /**
     * 强制网络请求更新配置数据
     */
    public void fetchRemote(Runnable onComplete) {
        // CAS 防重入
        if (requesting.compareAndSet(false, true)) {
            // 调用网络请求
            HashMap<String, String> params = new HashMap<>();
            // Sent only when the CAS succeeds; if a request is already running, this call sends
            // nothing and its onComplete never runs.
            AdRevenueUtil.subscribeWithLifecycle(ApiServiceManager.getInstance().getApiService().init(params), null, new CompletionCallback(this, onComplete));

        }
    }

    /**
     * Prefers the config stored under KEY_AD_REQUEST_DATA and falls back to the asset file; if the
     * stored copy is missing or unparsable and the asset path is unset or unreadable, adData keeps
     * its old value.
     */
    public final void loadLocal(Context context) {
        AdRequestData data = null;
        try {
            MMKV.defaultMMKV();
            String jsonStr = AdRevenueUtil.decodeMmkvString(KEY_AD_REQUEST_DATA, "");
            data = GsonHolder.getGson().fromJson(jsonStr, AdRequestData.class);
        } catch (Exception ignored) {

        }
        //优先使用本地缓存数据
        if (data == null) {
            if (!TextUtils.isEmpty(configAssetPath)) {
                InputStreamReader reader = null;
                try {
                    reader = new InputStreamReader(context.getAssets().open(configAssetPath));
                    AdRequestData configResponse = GsonHolder.getGson().fromJson(reader, AdRequestData.class);
                    this.adData = new AdStrategyCache(configResponse, true);
                } catch (Exception ignored) {

                } finally {
                    ADLibUtils.close(reader);
                }
            }
        } else {
            this.adData = new AdStrategyCache(data, false);
        }
    }


    /**
     * 异步加载回调接口
     */
    public interface LoadListener {
        /**
         * onLoaded may get null: answerPendingListeners passes none, and the loadController
         * wrapper looks up its own placement.
         */
        void onLoaded(ControllerData data);

        void onFailed();
    }

}
