/*
 * Caps how many requests an ad instance may start within a time window set by an interval in
 * seconds and a limit. notifyLoadStart records each request start per instance in ADSharedPref as
 * a "windowStart,count" string, opening a new window once the old one has expired.
 * canRequestInstance reads that record and refuses while the window is open and the count has
 * reached the limit. The window config comes from the instance, then its network, then global
 * config. Verdict changes are reported once through reportLimit, and delUnusedInstanceRequestInfo
 * collects the keys of instances no longer in use.
 */
package com.jalvator.ads.admanager.wf;

import ad.request.limit.LimitType;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.common.ADSharedPref;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.RequestFrequencyInterval;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Instance维度的请求限制
 * 在给定的时间内，限定某个 Instance 单元发起请求的次数。
 * <p>
 * 该配置 interval 单位为秒
 * <p>
 * {
 * "interval": 60,
 * "limit": 1
 * }
 * <p>
 * 如不能请求的实例，需要过滤掉
 * <p>
 * 当实例没有配置时，不走此逻辑
 */
public class InstanceRequestLimitsUtil {
    private static final String TAG = InstanceRequestLimitsUtil.class.getSimpleName();

    /**
     * 是否可以加载实例，如果大于频率并未到间隔，则不能加载
     *
     * @return true 可以加载，false 不能加载
     */
    public static boolean canRequestInstance(Context context, String unit_id, OptAdInfoInner instance) {
        // Only reads the record; the count grows through notifyLoadStart, which must run for each
        // request for the cap to take effect.
        long instanceId = instance.getInstanceId();
        // 读取本地记录的第一次请求时间和请求次数
        String str = getLoadCountTimeInfo(context, instanceId);
        // A missing record, or one that doesn't split into exactly two parts, falls through to
        // allowed.
        if (!TextUtils.isEmpty(str)) {
            String[] strings = str.split(",");
            if (strings.length == 2) {
                long lastLoadTime = Long.parseLong(strings[0]);
                int loadCount = Integer.parseInt(strings[1]);

                if (AdLog.isShowDLog()) {
                    SimpleDateFormat simpleDateFormatDetails = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
                    String formatTime = simpleDateFormatDetails.format(lastLoadTime);
                    AdLog.d(TAG + "canRequestInstance 本地配置 单元ID : " + unit_id + " | 实例ID : " + instanceId
                            + " | 第一次请求时间 : " + formatTime +
                            "(" + lastLoadTime + ")" + " | 请求次数 : " + loadCount);
                }

                RequestFrequencyInterval interval = getInstanceRequestIntervalInfo(instance);

                // These defaults keep the check below false when no config is found, because
                // downLimit stays 0.
                long downInterval = 0;
                int downLimit = 0;

                if (interval != null) {
                    downInterval = interval.getInterval() * 1000L;
                    downLimit = interval.getLimit();

                    if (AdLog.isShowDLog()) {
                        AdLog.d(TAG + "canRequestInstance 下发配置 单元ID : " + unit_id
                                + " | 实例ID : " + instanceId
                                + " | 请求间隔 : " + downInterval
                                + " | 请求限制 : " + downLimit);
                    }
                }

                long now = System.currentTimeMillis();

                if (AdLog.isShowDLog()) {
                    AdLog.d(TAG + "canRequestInstance nowTime - firstLoadTime = " + (now - lastLoadTime));
                }
                boolean canLoad = true;
                // 大于频率并未到间隔，则不加载
                if (downLimit > 0 && now - lastLoadTime < downInterval && loadCount >= downLimit) {
                    canLoad = false;
                }

                // Reported on every check, so a lifted cap is reported too.
                reportLimit(context, instance, !canLoad);

                return canLoad;
            }
        }
        AdLog.d(TAG + "canRequestInstance 没有数据 单元ID : " + unit_id
                + " | 实例ID : " + instanceId);
        reportLimit(context, instance, false);
        return true;
    }

    private static void reportLimit(Context context, OptAdInfoInner instance, boolean isLimit) {
        if (instance == null) {
            return;
        }
        boolean lastLimit = getLoadLastLimit(context, instance.getInstanceId());
        // Edge-triggered against the stored verdict: 1 is sent when the cap starts, 2 when it
        // ends, and nothing when it is unchanged.
        if (lastLimit != isLimit) {
            ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, instance.getPlacementId());
            if (controllerData == null) {
                // The verdict stays unsaved, so the change is reported again on a later call.
                return;
            }
            AdEventUtil.onInstanceRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(), controllerData.getPlacementId(),
                    instance, LimitType.REQUEST_FREQUENCY_LIMITED, isLimit ? 1 : 2);
            setLoadLastLimit(context, instance.getInstanceId(), isLimit);
        }
    }

    /**
     * 优先取Instance 其次取 Adn 最后取Global
     *
     * @param instance 实例
     * @return 一定频率/间隔时间
     */
    private static RequestFrequencyInterval getInstanceRequestIntervalInfo(OptAdInfoInner instance) {
        // The instance's own config comes first; null means falling back to the network, then to
        // global config.
        RequestFrequencyInterval requestFrequencyInterval = instance.getRequestFrequencyInterval();
        if (requestFrequencyInterval == null) {
            AdnData adnData = OptAdConfigMgr.getInstance().getAdnData(instance.getPlatformId());
            if (adnData != null) {
                requestFrequencyInterval = adnData.getRequestFrequencyInterval();
            }
        }
        if (requestFrequencyInterval == null) {
            GlobalConfig globalConfig = OptAdConfigMgr.getInstance().getGlobalConfig();
            if (globalConfig != null) {
                requestFrequencyInterval = globalConfig.getRequestFrequencyInterval();
            }
        }
        // May be null, which means no cap applies.
        return requestFrequencyInterval;
    }

    /**
     * 删除无用数据
     *
     * @param saveList 需要保存的数据，其他数据则删除
     */
    public static void delUnusedInstanceRequestInfo(List<Long> saveList, String key, List<String> removeKeyList) {
        // Called once per stored key. For a record key whose id is not in saveList, both the
        // record and its last-verdict key are queued. Removal is left to the caller.
        if (key.startsWith("key_ad_load_count_time_info")) {
            String[] keys = key.split(",");
            if (keys.length == 2) {
                // 获取instanceId
                long instanceId = Long.parseLong(keys[1]);
                if (!saveList.contains(instanceId)) {
                    String currKey = getLoadCountTimeInfoKey(instanceId);
                    removeKeyList.add(currKey);
                    AdLog.d(TAG + "delUnusedInstanceRequestInfo 添加无用key : " + currKey);

                    String lastLimitKey = getLoadLastLimitKey(instanceId);
                    removeKeyList.add(lastLimitKey);
                    AdLog.d(TAG + "delUnusedInstanceRequestInfo 添加无用key : " + lastLimitKey);
                }
            } else {
                // A prefixed key that doesn't split into exactly a prefix and an id is queued as
                // it is.
                AdLog.d(TAG + "delUnusedInstanceRequestInfo 添加无用key : " + key);
                removeKeyList.add(key);
            }
        }
    }

    /**
     * 该instance 开始请求
     * <p>
     * 如果已过限制间隔，则重置时间和次数
     * <p>
     * 如果未过限制间隔，则增加次数
     *
     * @param context  Context
     * @param unit_id  unitId
     * @param instance 实例
     */
    public static void notifyLoadStart(Context context, String unit_id, OptAdInfoInner instance) {
        long instanceId = instance.getInstanceId();
        String str = getLoadCountTimeInfo(context, instanceId);
        // With no record, lastLoadTime stays 0, so the elapsed time is the whole current epoch
        // time and the first request opens a fresh window.
        long lastLoadTime = 0;
        int loadCount = 0;
        if (!TextUtils.isEmpty(str)) {
            String[] strings = str.split(",");
            if (strings.length == 2) {
                lastLoadTime = Long.parseLong(strings[0]);
                loadCount = Integer.parseInt(strings[1]);

                if (AdLog.isShowDLog()) {
                    SimpleDateFormat simpleDateFormatDetails = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
                    String formatTime = simpleDateFormatDetails.format(lastLoadTime);
                    AdLog.d(TAG + "  notifyLoadStart 上次 广告开始请求 单元ID : " + unit_id
                            + " | 实例ID : " + instanceId
                            + " | 第一次请求时间 : " + formatTime +
                            "(" + lastLoadTime + ")" + " | 请求次数 : " + loadCount);
                }
            }
        }
        RequestFrequencyInterval interval = getInstanceRequestIntervalInfo(instance);

        if (interval == null) {
            // Without config nothing is written, so no count builds up for this instance.
            return;
        }

        long downInterval = interval.getInterval() * 1000L;

        long now = System.currentTimeMillis();
        // 小于间隔，则增加次数
        if (now - lastLoadTime < downInterval) {
            loadCount++;
        } else {
            // 刷新时间，并重置次数
            loadCount = 1;
            lastLoadTime = now;
        }

        if (AdLog.isShowDLog()) {
            SimpleDateFormat simpleDateFormatDetails = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
            String formatTime = simpleDateFormatDetails.format(lastLoadTime);
            AdLog.d(TAG + "  notifyLoadStart 上次 广告开始请求 单元ID : " + unit_id
                    + " | 实例ID : " + instanceId + " | 第一次请求时间 : " + formatTime +
                    "(" + lastLoadTime + ")" + " | 请求次数 : " + loadCount);
        }

        setLoadCountTimeInfo(context, instanceId, lastLoadTime, loadCount);
    }


    private static void setLoadCountTimeInfo(Context context, long instanceId, long value, int value2) {
        // Written as "time,count" and read back by splitting on the comma in canRequestInstance
        // and notifyLoadStart.
        ADSharedPref.putString(context, getLoadCountTimeInfoKey(instanceId), value + "," + value2);
    }

    private static String getLoadCountTimeInfo(Context context, long instanceId) {
        return ADSharedPref.getString(context, getLoadCountTimeInfoKey(instanceId));
    }

    private static void setLoadLastLimit(Context context, long instanceId, boolean isLimit) {
        ADSharedPref.putBoolean(context, getLoadLastLimitKey(instanceId), isLimit);
    }

    private static boolean getLoadLastLimit(Context context, long instanceId) {
        return ADSharedPref.getBoolean(context, getLoadLastLimitKey(instanceId));
    }

    private static String getLoadCountTimeInfoKey(long instanceId) {
        // The prefix must match the one delUnusedInstanceRequestInfo tests for, or stale records
        // are never collected.
        return "key_ad_load_count_time_info" + "," + instanceId;
    }

    private static String getLoadLastLimitKey(long instanceId) {
        return "key_ad_load_last_limit" + "," + instanceId;
    }
}
