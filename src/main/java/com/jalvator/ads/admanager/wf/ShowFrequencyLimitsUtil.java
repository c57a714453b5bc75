/*
 * Keeps in-memory impression timestamps, in seconds, and uses them to decide whether a new ad load
 * should be refused because too many impressions happened recently. onAdShowSuccess appends the
 * current time to up to five buckets (whole app, ad type, instance, platform, platform plus ad
 * type), each only when a matching rule is configured. isLoadLimited walks the same five levels in
 * a fixed order; each level first checks a persisted block-until time, then prunes and counts its
 * bucket against the rule, and stores a new block-until time when the count is over the limit.
 * Both public methods refresh the rule fields read by the private helpers before using them. Each
 * load decision goes to reportLimit, which emits an event only when the decision differs from the
 * last one stored for that instance.
 */
package com.jalvator.ads.admanager.wf;

import ad.request.limit.LimitType;

import android.content.Context;

import com.jalvator.ads.ad.common.ADSharedPref;
import com.jalvator.ads.ad.common.SharedprefApi;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.ShowFrequencyInterval;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 单例类
 * 广告统计数据要放到内存
 */
public class ShowFrequencyLimitsUtil {
    /**
     * Timestamps, in seconds, of impressions counted against the whole-app rule. Entries are
     * appended in time order, which removeOverdue relies on.
     */
    private final List<Long> globalShow = new ArrayList<>();
    /**
     * Impression timestamps keyed by ad type, counted against the per-type rule from the global
     * config.
     */
    private final Map<Integer, List<Long>> globalTypeShow = new HashMap<>();
    /**
     * Impression timestamps keyed by instance id, counted against the rule carried by the ad info
     * itself.
     */
    private final Map<Long, List<Long>> instanceShow = new HashMap<>();
    /**
     * Impression timestamps keyed by platform id, counted against the platform's "global" rule.
     */
    private final Map<Integer, List<Long>> platformShow = new HashMap<>();
    /**
     * Impression timestamps keyed by platform id and then by ad type, counted against the
     * platform's per-type rule.
     */
    private final Map<Integer, Map<Integer, List<Long>>> platformTypeShow = new HashMap<>();

    /**
     * Rules of the current ad's platform, keyed by "global" or by the ad type as a decimal string.
     * Reset to null when the platform has no data.
     */
    private Map<String, ShowFrequencyInterval> adnShowFrequencyIntervalMap;
    /**
     * Rules from the global config, keyed the same way. Unlike the platform map, it keeps its
     * previous value when no global config is returned.
     */
    private Map<String, ShowFrequencyInterval> globalShowFrequencyIntervalMap;
    /**
     * Rule of the current ad instance, overwritten on every public call. Null means no
     * instance-level counting or check.
     */
    private ShowFrequencyInterval instanceShowFrequencyInterval;

    public static ShowFrequencyLimitsUtil getInstance() {
        if (instance == null) {
            synchronized (ShowFrequencyLimitsUtil.class) {
                if (instance == null) {
                    instance = new ShowFrequencyLimitsUtil();
                }
            }
        }
        return instance;
    }

    private static ShowFrequencyLimitsUtil instance = null;

    private ShowFrequencyLimitsUtil() {
    }

    /**
     * Records one impression. Rule fields are loaded first because the add helpers read them
     * rather than taking them as arguments.
     */
    public void onAdShowSuccess(OptAdInfoInner optAdInfoInner) {
        if (optAdInfoInner == null) {
            return;
        }
        int platformId = optAdInfoInner.getPlatformId();
        int adType = optAdInfoInner.getAdType();
        long instanceId = optAdInfoInner.getInstanceId();
        instanceShowFrequencyInterval = optAdInfoInner.getShowFrequencyInterval();
        AdnData adnData = OptAdConfigMgr.getInstance().getAdnData(platformId);
        GlobalConfig globalConfig = OptAdConfigMgr.getInstance().getGlobalConfig();

        if (adnData != null) {
            adnShowFrequencyIntervalMap = adnData.getShowFrequencyIntervalMap();
        } else {
            adnShowFrequencyIntervalMap = null;
        }
        if (globalConfig != null) {
            globalShowFrequencyIntervalMap = globalConfig.getShowFrequencyIntervalMap();
        }

        // Whole seconds since the epoch; every bucket and every persisted block-until time uses
        // this unit.
        long nowTime = System.currentTimeMillis() / 1000;
        addGlobal(nowTime, platformId, adType, instanceId);
        addGlobalType(nowTime, platformId, adType, instanceId);
        addInstance(nowTime, platformId, adType, instanceId);
        addPlatform(nowTime, platformId, adType, instanceId);
        addPlatformType(nowTime, platformId, adType, instanceId);
    }

    /**
     * Returns true when loading this ad must be refused. A null ad counts as limited. A level with
     * no rule, or with no recorded impressions yet, never limits.
     */
    public boolean isLoadLimited(OptAdInfoInner optAdInfoInner) {
        if (optAdInfoInner == null) {
            return true;
        }
        // 无分类展示策略不限制
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        int platformId = optAdInfoInner.getPlatformId();
        int adType = optAdInfoInner.getAdType();
        long instanceId = optAdInfoInner.getInstanceId();
        instanceShowFrequencyInterval = optAdInfoInner.getShowFrequencyInterval();
        AdnData adnData = OptAdConfigMgr.getInstance().getAdnData(platformId);
        GlobalConfig globalConfig = OptAdConfigMgr.getInstance().getGlobalConfig();

        if (adnData != null) {
            adnShowFrequencyIntervalMap = adnData.getShowFrequencyIntervalMap();
        } else {
            adnShowFrequencyIntervalMap = null;
        }
        if (globalConfig != null) {
            globalShowFrequencyIntervalMap = globalConfig.getShowFrequencyIntervalMap();
        }

        long nowTime = System.currentTimeMillis() / 1000;
        //1. 全应用限制时间
        if (nowTime < SharedprefApi.getGlobalShowFrequencyBlockDuration(applicationContext)) {
            reportLimit(optAdInfoInner, true);
            AdLog.d("1917", "展示频率#全应用#限制时间未到，被限制，" + optAdInfoInner.toEasyString());
            return true;
        }

        //2.全应用
        ShowFrequencyInterval globalFreq = null;
        // Whole-app rule is stored under the key "global" in the global map.
        if (globalShowFrequencyIntervalMap != null && globalShowFrequencyIntervalMap.containsKey("global")) {
            globalFreq = globalShowFrequencyIntervalMap.get("global");
            if (globalFreq != null) {
                removeOverdue(globalShow, nowTime, globalFreq.getInterval());//去除过期的
                AdLog.d("1917", "展示频率#全应用#" + "，" + globalFreq.getInterval() + "秒内，" + globalShow.size() + "次 #" + optAdInfoInner.toEasyString());
                // Strictly greater than the limit. Example: interval 60, limit 3, impressions at
                // 100, 110, 120, 130; a check at 150 prunes nothing (150-100 = 50), the size is 4
                // > 3, so the load is blocked until 150 + blockDuration.
                if (globalShow.size() > globalFreq.getLimit()) {
                    SharedprefApi.saveGlobalShowFrequencyBlockDuration(applicationContext, nowTime + globalFreq.getBlockDuration());
                    reportLimit(optAdInfoInner, true);
                    AdLog.d("1917", "展示频率#全应用#" + "被限制，" + optAdInfoInner.toEasyString() + "，限制时长：" + globalFreq.getBlockDuration());
                    return true;
                }
            }
        }
        //3.广告类型
        if (nowTime < SharedprefApi.getGlobalTypeShowFrequencyBlockDuration(applicationContext, adType)) {
            reportLimit(optAdInfoInner, true);
            AdLog.d("1917", "展示频率#广告类型#限制时间未到，被限制，" + optAdInfoInner.toEasyString());
            return true;
        }
        ShowFrequencyInterval globalTypeFreq = null;
        // The ad type is turned into its decimal string to match the rule keys.
        if (globalShowFrequencyIntervalMap != null && globalShowFrequencyIntervalMap.containsKey("" + adType)) {
            globalTypeFreq = globalShowFrequencyIntervalMap.get("" + adType);
            if (globalTypeFreq != null) {
                List<Long> globalTypeList = globalTypeShow.get(adType);
                // A type with a rule but no recorded impression yet has no list and is not
                // limited.
                if (globalTypeList != null) {
                    removeOverdue(globalTypeList, nowTime, globalTypeFreq.getInterval());
                    AdLog.d("1917", "展示频率#广告类型#" + "，" + globalTypeFreq.getInterval() + "秒内，" + globalTypeList.size() + "次 #" + optAdInfoInner.toEasyString());
                    if (globalTypeList.size() > globalTypeFreq.getLimit()) {
                        SharedprefApi.saveGlobalTypeShowFrequencyBlockDuration(applicationContext, adType, nowTime + globalTypeFreq.getBlockDuration());
                        reportLimit(optAdInfoInner, true);
                        AdLog.d("1917", "展示频率#广告类型#" + "被限制，" + optAdInfoInner.toEasyString() + "，限制时长：" + globalTypeFreq.getBlockDuration());
                        return true;
                    }
                }
            }
        }

        //4.当前实例
        if (nowTime < SharedprefApi.getInstanceShowFrequencyBlockDuration(applicationContext, instanceId)) {
            reportLimit(optAdInfoInner, true);
            AdLog.d("1917", "展示频率#实例#限制时间未到，被限制，" + optAdInfoInner.toEasyString());
            return true;
        }
        // Instance counting depends only on the rule carried by the ad info, not on either config
        // map.
        if (instanceShowFrequencyInterval != null) {
            List<Long> instanceList = instanceShow.get(instanceId);
            if (instanceList != null) {
                removeOverdue(instanceList, nowTime, instanceShowFrequencyInterval.getInterval());
                AdLog.d("1917", "展示频率#实例#" + "，" + instanceShowFrequencyInterval.getInterval() + "秒内，" + instanceList.size() + "次 #" + optAdInfoInner.toEasyString());
                if (instanceList.size() > instanceShowFrequencyInterval.getLimit()) {
                    SharedprefApi.saveInstanceShowFrequencyBlockDuration(applicationContext, instanceId, nowTime + instanceShowFrequencyInterval.getBlockDuration());
                    reportLimit(optAdInfoInner, true);
                    AdLog.d("1917", "展示频率#实例#" + "被限制，" + optAdInfoInner.toEasyString() + "，限制时长：" + instanceShowFrequencyInterval.getBlockDuration());
                    return true;
                }
            }
        }

        //5.平台
        if (nowTime < SharedprefApi.getAdnShowFrequencyBlockDuration(applicationContext, platformId)) {
            reportLimit(optAdInfoInner, true);
            AdLog.d("1917", "展示频率#平台#限制时间未到，被限制，" + optAdInfoInner.toEasyString());
            return true;
        }
        ShowFrequencyInterval platformFreq = null;
        if (adnShowFrequencyIntervalMap != null && adnShowFrequencyIntervalMap.containsKey("global")) {
            platformFreq = adnShowFrequencyIntervalMap.get("global");
            if (platformFreq != null) {
                List<Long> platformList = platformShow.get(platformId);
                if (platformList != null) {
                    removeOverdue(platformList, nowTime, platformFreq.getInterval());
                    AdLog.d("1917", "展示频率#平台#" + "，" + platformFreq.getInterval() + "秒内，" + platformList.size() + "次 #" + optAdInfoInner.toEasyString());
                    if (platformList.size() > platformFreq.getLimit()) {
                        SharedprefApi.saveAdnShowFrequencyBlockDuration(applicationContext, platformId, nowTime + platformFreq.getBlockDuration());
                        reportLimit(optAdInfoInner, true);
                        AdLog.d("1917", "展示频率#平台#" + "被限制，" + optAdInfoInner.toEasyString() + "，限制时长：" + platformFreq.getBlockDuration());
                        return true;
                    }
                }
            }
        }

        //6.平台+广告类型
        if (nowTime < SharedprefApi.getAdnTypeShowFrequencyBlockDuration(applicationContext, platformId, adType)) {
            reportLimit(optAdInfoInner, true);
            AdLog.d("1917", "展示频率#平台+广告类型#限制时间未到，被限制，" + optAdInfoInner.toEasyString());
            return true;
        }
        ShowFrequencyInterval platformTypeFreq = null;
        if (adnShowFrequencyIntervalMap != null && adnShowFrequencyIntervalMap.containsKey("" + adType)) {
            platformTypeFreq = adnShowFrequencyIntervalMap.get("" + adType);
            if (platformTypeFreq != null) {
                Map<Integer, List<Long>> integerListMap = platformTypeShow.get(platformId);
                if (integerListMap != null) {
                    List<Long> typeList = integerListMap.get(adType);
                    if (typeList != null) {
                        removeOverdue(typeList, nowTime, platformTypeFreq.getInterval());
                        AdLog.d("1917", "展示频率#平台+广告类型#" + "，" + platformTypeFreq.getInterval() + "秒内，" + typeList.size() + "次 #" + optAdInfoInner.toEasyString());
                        if (typeList.size() > platformTypeFreq.getLimit()) {
                            SharedprefApi.saveAdnTypeShowFrequencyBlockDuration(applicationContext, platformId, adType, nowTime + platformTypeFreq.getBlockDuration());
                            reportLimit(optAdInfoInner, true);
                            AdLog.d("1917", "展示频率#平台+广告类型#" + "被限制，" + optAdInfoInner.toEasyString() + "，限制时长：" + platformTypeFreq.getBlockDuration());
                            return true;
                        }
                    }
                }
            }
        }
        // Reached only when every level passed; the "not limited" state is reported so a
        // previously reported limit can be cleared.
        reportLimit(optAdInfoInner, false);
        return false;
    }

    private void addGlobal(long nowTime, int platformId, int adType, long instanceId) {
        ShowFrequencyInterval globalFreq = null;
        // A key that maps to null ends the method, so no timestamp is added for that level.
        if (globalShowFrequencyIntervalMap != null && globalShowFrequencyIntervalMap.containsKey("global")) {
            globalFreq = globalShowFrequencyIntervalMap.get("global");
            if (globalFreq == null) {
                return;
            }
            if (!globalShow.isEmpty()) {
                // Pruning before appending keeps the list bounded to the configured window.
                removeOverdue(globalShow, nowTime, globalFreq.getInterval());//去除过期的
            }
            globalShow.add(nowTime);
        }
    }

    private void addGlobalType(long nowTime, int platformId, int adType, long instanceId) {
        ShowFrequencyInterval globalTypeFreq = null;
        if (globalShowFrequencyIntervalMap != null && globalShowFrequencyIntervalMap.containsKey("" + adType)) {
            globalTypeFreq = globalShowFrequencyIntervalMap.get("" + adType);
            if (globalTypeFreq == null) {
                return;
            }
            // First impression for a type creates its list holding just this timestamp; no pruning
            // is needed.
            List<Long> globalTypeList = globalTypeShow.get(adType);
            if (globalTypeList == null) {
                globalTypeList = new ArrayList<>();
                globalTypeList.add(nowTime);
                globalTypeShow.put(adType, globalTypeList);
            } else {
                removeOverdue(globalTypeList, nowTime, globalTypeFreq.getInterval());
                globalTypeList.add(nowTime);
            }
        }
    }

    /**
     * Does nothing when the ad carries no rule, matching the check in isLoadLimited.
     */
    private void addInstance(long nowTime, int platformId, int adType, long instanceId) {
        if (instanceShowFrequencyInterval == null) {
            return;
        }
        List<Long> instanceList = instanceShow.get(instanceId);
        if (instanceList == null) {
            instanceList = new ArrayList<>();
            instanceList.add(nowTime);
            instanceShow.put(instanceId, instanceList);
        } else {
            removeOverdue(instanceList, nowTime, instanceShowFrequencyInterval.getInterval());
            instanceList.add(nowTime);
        }
    }

    private void addPlatform(long nowTime, int platformId, int adType, long instanceId) {
        ShowFrequencyInterval platformFreq = null;
        if (adnShowFrequencyIntervalMap != null && adnShowFrequencyIntervalMap.containsKey("global")) {
            platformFreq = adnShowFrequencyIntervalMap.get("global");
            if (platformFreq == null) {
                return;
            }
            // Same create-or-prune-and-append pattern as the ad-type bucket, keyed by platform id.
            List<Long> platformList = platformShow.get(platformId);
            if (platformList == null) {
                platformList = new ArrayList<>();
                platformList.add(nowTime);
                platformShow.put(platformId, platformList);
            } else {
                removeOverdue(platformList, nowTime, platformFreq.getInterval());
                platformList.add(nowTime);
            }
        }
    }

    private void addPlatformType(long nowTime, int platformId, int adType, long instanceId) {
        ShowFrequencyInterval platformTypeFreq = null;
        if (adnShowFrequencyIntervalMap != null && adnShowFrequencyIntervalMap.containsKey("" + adType)) {
            platformTypeFreq = adnShowFrequencyIntervalMap.get("" + adType);
            if (platformTypeFreq == null) {
                return;
            }
            // Both map levels are created on demand; a known platform with a new ad type only
            // gains a new inner list.
            Map<Integer, List<Long>> integerListMap = platformTypeShow.get(platformId);
            if (integerListMap == null) {
                integerListMap = new HashMap<>();
                List<Long> typeList = new ArrayList<>();
                typeList.add(nowTime);
                integerListMap.put(adType, typeList);
                platformTypeShow.put(platformId, integerListMap);
            } else {
                List<Long> typeList = integerListMap.get(adType);
                if (typeList == null) {
                    typeList = new ArrayList<>();
                    typeList.add(nowTime);
                    integerListMap.put(adType, typeList);
                } else {
                    removeOverdue(typeList, nowTime, platformTypeFreq.getInterval());
                    typeList.add(nowTime);
                }
            }
        }
    }

    /**
     * 去除过期的
     *
     * @param showList 展示记录列表
     * @param nowTime  当前时间戳 秒
     * @param interval 时间间隔 秒
     */
    private void removeOverdue(List<Long> showList, long nowTime, int interval) {
        // Walks from the oldest entry and stops at the first one still inside the window. This is
        // correct only because every list is appended in ascending time order.
        Iterator<Long> iterator = showList.iterator();
        while (iterator.hasNext()) {
            Long showTime = iterator.next();
            // An entry exactly interval seconds old is kept. Example: now 160, interval 60, entry
            // 100 gives 60 > 60, false, so it stays counted.
            if (nowTime - showTime > interval) {
                iterator.remove();
            } else {
                return;
            }
        }
    }

    /**
     * 广告实例加载限制状态上报
     */
    private static void reportLimit(OptAdInfoInner optAdInfoInner, boolean isLimit) {
        // Emits the frequency-limit event only when this instance's state flips, so repeated
        // checks with the same result send nothing.
        if (optAdInfoInner == null) {
            return;
        }
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        boolean clickRateLastLimit = getClickRateLastLimit(applicationContext, optAdInfoInner.getInstanceId());
        // The previous state is read from shared preferences per instance, so the flip detection
        // carries across process restarts.
        if (clickRateLastLimit != isLimit) {
            ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(applicationContext, optAdInfoInner.getPlacementId());
            // Without controller data nothing is reported and the stored state is left unchanged,
            // so the same flip is tried again on the next check.
            if (controllerData == null) {
                return;
            }
            // Event value 1 marks limited and 2 marks not limited.
            AdEventUtil.onInstanceRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(), controllerData.getPlacementId(), optAdInfoInner, LimitType.IMPRESSION_FREQUENCY_LIMITED, isLimit ? 1 : 2);
            setClickRateLastLimit(applicationContext, optAdInfoInner.getInstanceId(), isLimit);
        }
    }

    private static void setClickRateLastLimit(Context context, long instanceId, boolean isLimit) {
        ADSharedPref.putBoolean(context, getClickRateLastLimitKey(instanceId), isLimit);
    }

    private static boolean getClickRateLastLimit(Context context, long instanceId) {
        return ADSharedPref.getBoolean(context, getClickRateLastLimitKey(instanceId));
    }

    /**
     * Key format is the prefix, a comma and the instance id; delUnusedInstanceShowFrequency splits
     * keys on that comma.
     */
    private static String getClickRateLastLimitKey(long instanceId) {
        return "key_ad_show_frequency_last_limit," + instanceId;
    }

    /**
     * 删除SharedPreference不需要的instanceId相关缓存
     */
    public static void delUnusedInstanceShowFrequency(List<Long> instanceIds, String spKey, List<String> needDelKeys) {
        if (spKey.startsWith("show_frequency_instance")) {
            String[] split = spKey.split(",");
            // Only keys that split into exactly two parts are considered. Long.parseLong throws
            // NumberFormatException if the part after the comma is not a number.
            if (split.length == 2) {
                String id = split[1];
                if (!instanceIds.contains(Long.parseLong(id))) {
                    needDelKeys.add("show_frequency_instance," + id);
                }
            }
        }
        // Also prunes the last-reported state written by setClickRateLastLimit for instances that
        // are no longer listed.
        if (spKey.startsWith("key_ad_show_frequency_last_limit")) {
            String[] split = spKey.split(",");
            if (split.length == 2) {
                String id = split[1];
                if (!instanceIds.contains(Long.parseLong(id))) {
                    needDelKeys.add("key_ad_show_frequency_last_limit," + id);
                }
            }
        }
    }
}
