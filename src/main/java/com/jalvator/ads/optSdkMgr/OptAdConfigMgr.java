/*
 * Keeps the current ad configuration in memory and decides where it comes from: the MMKV cache
 * first, then a JSON asset, then an online request whose result is cached together with its time.
 * Callers either get placement data synchronously from getAndUpdateConfig or register a listener
 * through loadConfig. Listeners wait in a shared queue, which is drained when config is found or
 * when an online request finishes. An AtomicBoolean lets only one config request run at a time,
 * and a refresh starts when the app version changes or three hours have passed.
 */
package com.jalvator.ads.optSdkMgr;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.common.GsonUtil;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.ad.utils.Utils;
import com.jalvator.ads.admanager.config.AdConfigBean;
import com.jalvator.ads.admanager.wf.WaterFallV2Util;
import com.jalvator.ads.optBean.biz.AdConfigBizBean;
import com.jalvator.ads.optBean.net.AdBlockRsp;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optLib.mmkv.MMKVHelper;
import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ICallback;
import com.jalvator.ads.optLib.net.RequestHelper;
import com.jalvator.ads.optLocalData.OptLocalDataConfig;
import com.jalvator.ads.optNet.ApiAssistServiceManager;
import com.jalvator.ads.optNet.ApiServiceManager;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class OptAdConfigMgr {
    private static volatile OptAdConfigMgr instance;

    private AdConfigBizBean adConfigBizBean = null;
    // 广告请求data
    private AdConfigBean adConfigBean = null;
    /**
     * Copy-on-write, so callers of getBlockInstances can iterate while updateData changes it.
     */
    private List<Long> blockInstances = new CopyOnWriteArrayList<>();
    private AdBlockRsp adBlockRsp;

    // 配置文件名字
    private String defaultConfigAssetsFileName;

    // 是否正在加载在线配置
    private volatile AtomicBoolean isOnlineConfigLoading = new AtomicBoolean(false);
    // 是否正在加载Assist配置
    private volatile boolean isOnlineAssistConfigLoading = false;


    public interface OnConfigReadyListener {

        void onConfigReady(ControllerData controllerData);

        void onConfigFailed();
    }

    /**
     * Pending callers. Both loadOnlineConfig overloads and answerPendingListeners drain it with
     * poll, so each listener is answered at most once.
     */
    protected final ConcurrentLinkedQueue<OnConfigReadyListener> onConfigReadyListeners = new ConcurrentLinkedQueue<>();

    private OptAdConfigMgr() {

    }

    public static OptAdConfigMgr getInstance() {

        if (instance == null) {
            synchronized (OptAdConfigMgr.class) {
                if (instance == null) {
                    instance = new OptAdConfigMgr();
                }
            }
        }
        return instance;
    }

    /**
     * The whole method holds the queue's lock, so two loadConfig calls do not interleave, but the
     * network callbacks drain the queue without taking it.
     */
    public void loadConfig(Context context, String placementId, OnConfigReadyListener onConfigReadyListener) {
        synchronized (onConfigReadyListeners) {
            if (onConfigReadyListener != null) {
                // The wrapper ignores the data passed in and looks up placementId in adConfigBean
                // at answer time, so every waiter gets its own placement's data from the newest
                // config.
                onConfigReadyListeners.add(new OnConfigReadyListener() {
                    @Override
                    public void onConfigReady(ControllerData controllerData) {
                        // Answers with the data of the placement this caller asked for.
                        onConfigReadyListener.onConfigReady(adConfigBean.getControllerData(placementId));
                    }

                    @Override
                    public void onConfigFailed() {
                        onConfigReadyListener.onConfigFailed();
                    }
                });
            }

            if (adConfigBean == null) {
                loadLocalConfig(context);
            }

            if (adConfigBean != null) {
                // Waiters are answered at once from the current config; the refreshed config
                // replaces adConfigBean only when its callback succeeds.
                if (needRefreshConfig(context)) {
                    loadOnlineConfig(null);
                }
                answerPendingListeners();
            } else {
                // Started with needCallable true, so the queue is drained when it finishes. If a
                // request is already in flight, the compareAndSet fails and the listener stays
                // queued until the running request finishes, or a later loadConfig finds config.
                loadOnlineConfig(placementId, true);
            }
        }
    }

    /**
     * 获取ControllerData
     */
    public ControllerData getAndUpdateConfig(Context context, String placementId) {
        // Returns from whatever config is in memory at each step. When nothing is cached, no asset
        // name is set and the online request has not yet set adConfigBean, the caller gets null.
        if (adConfigBean == null) {
            loadLocalConfig(context);
        }
        if (adConfigBean == null) {
            loadOnlineConfig(null);
        }
        if (adConfigBean != null) {
            // An outdated config is still returned; the refresh replaces adConfigBean only when
            // its request succeeds.
            if (needRefreshConfig(context)) {
                loadOnlineConfig(null);
            }
            return adConfigBean.getControllerData(placementId);
        } else {
            return null;
        }
    }

    private void loadAssistConfig() {
        // 先从本地获取配置，如果配置文件过期（超过1h）则主动请求新的配置文件
        if (adBlockRsp == null) {
            loadLocalAssistConfig();
        }

        if (adBlockRsp == null || needRefreshAssistConfig()) {
            loadOnlineAssistConfig();
        }
    }

    /**
     * 获取本地数据: API本地缓存 -> Assets
     */
    private void loadLocalConfig(Context context) {
        // The AdConfigBean constructor gets false for the cached response and true for the asset
        // fallback.
        AdRequestData adRequestData = MMKVHelper.getBean("key_ad_request_data", AdRequestData.class);

        if (adRequestData == null) {
            // 广告配置文件为空
            loadDefaultConfig(context);
        } else {
            // 本地广告配置文件缓存有数据
            adConfigBean = new AdConfigBean(adRequestData, false);
        }
    }

    private void loadLocalAssistConfig() {
        adBlockRsp = MMKVHelper.getBean("key_ad_assist_config_data", AdBlockRsp.class);
        updateData(adBlockRsp);
    }

    private void loadDefaultConfig(Context context) {
        // With no file name set there is no asset fallback, and adConfigBean stays null.
        if (TextUtils.isEmpty(defaultConfigAssetsFileName)) {
            return;
        }

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(defaultConfigAssetsFileName));
            // Any failure, such as a missing asset or unparsable JSON, is caught and ignored,
            // leaving adConfigBean as it was.
            AdRequestData adRequestData = GsonUtil.getGson().fromJson(reader, AdRequestData.class);
            adConfigBean = new AdConfigBean(adRequestData, true);
        } catch (Exception exception) {
        } finally {
            ADLibUtils.close(reader);
        }
    }

    public void loadOnlineConfig(String placementId, boolean needCallable) {

        // If a request is already running, this call does nothing, and the needCallable of the
        // running request decides how waiters are answered.
        if (isOnlineConfigLoading.compareAndSet(false, true)) {
            RequestHelper.request(ApiServiceManager.getInstance().getApiService().init(new HashMap<>()), null, new ICallback<AdRequestData>() {
                @Override
                public void onFailure(ApiException exception) {
                    // Without needCallable, a failed request leaves queued listeners waiting.
                    if (needCallable) {
                        OnConfigReadyListener x;
                        while ((x = onConfigReadyListeners.poll()) != null) {
                            x.onConfigFailed();
                        }
                    }

                    // Cleared only after waiters are answered, so a new request cannot start while
                    // this one is still draining the queue.
                    isOnlineConfigLoading.set(false);
                }

                @Override
                public void onSuccess(AdRequestData adRequestData) {
                    if (adRequestData != null && adRequestData.getCode() == 10004) {
                        // Backdates the stored request time so that needRefreshConfig's three-hour
                        // check passes after about 60 to 90 seconds. For example, a random 75,000
                        // ms gives a stored time of now minus 10,725,000 ms, which crosses
                        // 10,800,000 ms 75 seconds later. The current config is kept.
                        long halfAnHourToM = (3 * 60 * 60 * 1000) - (Utils.randomInteger(1000 * 60, 1000 * 90));
                        MMKVHelper.putLong("key_ad_request_time", System.currentTimeMillis() - halfAnHourToM);
                    } else if (adRequestData != null && adRequestData.isSuccess() && adRequestData.getData() != null && !adRequestData.getData().isEmpty()) {
                        // Only a successful response with non-empty data replaces the config; a
                        // null, failed or empty response keeps the old one.
                        adConfigBean = new AdConfigBean(adRequestData, false);
                        MMKVHelper.putBean("key_ad_request_data", adRequestData);
                        // needRefreshConfig measures the three-hour limit from this time.
                        MMKVHelper.putLong("key_ad_request_time", System.currentTimeMillis());
                        // 删除不用的key
                        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                        // Removes stored keys that the new config no longer uses, as decided by
                        // WaterFallV2Util.
                        WaterFallV2Util.delUnUseSPKey(context, adConfigBean);

                        //更新保存的app版本
                        OptLocalDataConfig.saveLocalAssistConfig(ADLibUtils.getVersionName(context));
                    }

                    // Listeners queued by loadConfig look up the placement they asked for.
                    if (needCallable) {
                        // Waiters get onConfigReady whenever any config is in memory, even if this
                        // response was rejected and the old config kept.
                        answerPendingListeners();
                    }
                    isOnlineConfigLoading.set(false);
                }
            });
        }
    }

    /**
     * Same request flow, but finished with a Runnable. Listeners left queued are also answered.
     * The Runnable runs on failure too.
     */
    public void loadOnlineConfig(Runnable afterGetConfig) {

        // Shares the loading flag with the other overload; if a request is already running,
        // afterGetConfig is not run.
        if (isOnlineConfigLoading.compareAndSet(false, true)) {
            RequestHelper.request(ApiServiceManager.getInstance().getApiService().init(new HashMap<>()), null, new ICallback<AdRequestData>() {
                @Override
                public void onFailure(ApiException exception) {
                    // Unlike the needCallable overload, a failure still answers waiters, with
                    // onConfigReady if an older config is in memory.
                    answerPendingListeners();

                    if (afterGetConfig != null) {
                        afterGetConfig.run();
                    }

                    isOnlineConfigLoading.set(false);
                }

                @Override
                public void onSuccess(AdRequestData adRequestData) {
                    if (adRequestData != null && adRequestData.getCode() == 10004) {
                        long halfAnHourToM = (3 * 60 * 60 * 1000) - (Utils.randomInteger(1000 * 60, 1000 * 90));
                        MMKVHelper.putLong("key_ad_request_time", System.currentTimeMillis() - halfAnHourToM);
                    } else if (adRequestData != null && adRequestData.isSuccess() && adRequestData.getData() != null && !adRequestData.getData().isEmpty()) {
                        adConfigBean = new AdConfigBean(adRequestData, false);
                        MMKVHelper.putBean("key_ad_request_data", adRequestData);
                        MMKVHelper.putLong("key_ad_request_time", System.currentTimeMillis());
                        // 删除不用的key
                        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                        WaterFallV2Util.delUnUseSPKey(context, adConfigBean);

                        //更新保存的app版本
                        OptLocalDataConfig.saveLocalAssistConfig(ADLibUtils.getVersionName(context));
                    }

                    answerPendingListeners();
                    if (afterGetConfig != null) {
                        afterGetConfig.run();
                    }

                    // The flag is reset after the Runnable runs, so a loadOnlineConfig call made
                    // inside afterGetConfig finds a request still marked as running and is
                    // skipped.
                    isOnlineConfigLoading.set(false);
                }
            });
        }
    }

    private void loadOnlineAssistConfig() {
        if (isOnlineAssistConfigLoading) {
            return;
        }
        isOnlineAssistConfigLoading = true;
        RequestHelper.request(ApiAssistServiceManager.getInstance().getApiAssistService().blockList(new HashMap<>()), null, new ICallback<AdBlockRsp>() {
            @Override
            public void onFailure(ApiException exception) {
                isOnlineAssistConfigLoading = false;
            }

            @Override
            public void onSuccess(AdBlockRsp adBlockRsp) {
                if (adBlockRsp != null) {
                    OptAdConfigMgr.this.adBlockRsp = adBlockRsp;
                    OptAdConfigMgr.this.adBlockRsp.setTimestamp(System.currentTimeMillis());
                    updateData(OptAdConfigMgr.this.adBlockRsp);
                }
                isOnlineAssistConfigLoading = false;
            }
        });
    }

    public void setDefaultConfigAssetsFileName(String defaultConfigAssetsFileName) {
        this.defaultConfigAssetsFileName = defaultConfigAssetsFileName;
    }

    /**
     * Answers every queued listener: with its own placement's data when config is present, else
     * with onConfigFailed.
     */
    private void answerPendingListeners() {
        // Listeners queued by loadConfig look up their own placement, so no data is passed here.
        OnConfigReadyListener x;
        // Any listener not wrapped by loadConfig receives null data here.
        while ((x = onConfigReadyListeners.poll()) != null) {
            if (adConfigBean != null) {
                x.onConfigReady(null);
            } else {
                x.onConfigFailed();
            }
        }
    }

    private boolean needRefreshConfig(Context context) {
        String currentVersionName = ADLibUtils.getVersionName(context);
        // 获取上次完成广告配置版本号
        String lastConfigRequestVersionName = OptLocalDataConfig.getConfigLoadedAppVersion();
        // isUsingNewVersion is true when the two versions match, so a mismatch forces a refresh.
        boolean isUsingNewVersion = lastConfigRequestVersionName.equals(currentVersionName);    // 判断当前版本和上次请求配置是否一样
        long lastRequestTime = MMKVHelper.getLong("key_ad_request_time", 0L);
        // Refreshes if the version changed or more than three hours (10,800,000 ms) have passed.
        // With no stored time, the default of 0 makes the gap huge, so a first run always
        // refreshes.
        return !isUsingNewVersion || (System.currentTimeMillis() - lastRequestTime) > (1000 * 60 * 60 * 3);
    }

    private boolean needRefreshAssistConfig() {
        return System.currentTimeMillis() - adBlockRsp.getTimestamp() > (1000 * 60 * 60);
    }

    public AdnData getAdnData(int adnId) {
        if (adConfigBean != null) {
            // Looks up by ADN id in the loaded config's map; null when no config is loaded.
            return adConfigBean.getAdnMap().get(adnId);
        }
        return null;
    }

    /**
     * Returns the same value as getAdConfigBean, null included.
     */
    public AdConfigBean getUseAdConfigBean() {
        return adConfigBean != null ? adConfigBean : null;
    }

    public GlobalConfig getGlobalConfig() {
        if (adConfigBean != null) {
            return adConfigBean.getGlobalConfig();
        }
        return null;
    }

    public AdConfigBean getAdConfigBean() {
        return adConfigBean;
    }

    public List<Long> getBlockInstances() {
        return blockInstances;
    }

    /**
     * Makes blockInstances equal to the latest list while keeping the position of ids already
     * present. With [1, 2, 3] held and [3, 4] received, 4 is appended to give [1, 2, 3, 4], then
     * retainAll leaves [3, 4]. An empty or missing list leaves the current ids untouched.
     */
    private synchronized void updateData(AdBlockRsp adBlockRsp) {
        if (adBlockRsp != null && adBlockRsp.getData() != null && !adBlockRsp.getData().getBlockInstances().isEmpty()) {
            List<Long> latest = new ArrayList<>(adBlockRsp.getData().getBlockInstances());
            for (Long id : latest) {
                if (!blockInstances.contains(id)) {
                    blockInstances.add(id);
                }
            }
            blockInstances.retainAll(latest);
        }
    }
}
