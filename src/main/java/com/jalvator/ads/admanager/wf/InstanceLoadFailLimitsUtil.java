/*
 * Tracks load failures per ad instance and blocks the instance for a configured number of seconds
 * after its latest failure. updateIsFailTimeAndCount keeps a running failure count and the time of
 * the last failure in ADSharedPref. isInstanceLoadAdLimit reads both and maps the count to a block
 * length through a threshold table. That table comes from the instance, then the network's
 * AdnData, then global config, then a built-in table. Verdict changes go out once through
 * reportLimit, and delUnusedInstanceLoadFailInfo gathers the stored keys of instances no longer in
 * use.
 */
package com.jalvator.ads.admanager.wf;

import ad.request.limit.LimitType;

import android.content.Context;

import com.jalvator.ads.ad.common.ADSharedPref;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 该类作用：出现广告加载失败，依据配置对于某些实例限制一段时间内不能请求
 * <p>
 * 如不能请求的实例，需要过滤掉
 * <p>
 * 当实例没有配置时，不走此逻辑
 */
public class InstanceLoadFailLimitsUtil {
    private static final String TAG = InstanceLoadFailLimitsUtil.class.getSimpleName();

    /**
     * Built-in fallback table, filled lazily on first use and shared as static state across all
     * calls.
     */
    private static TreeMap<String, Integer> adLoadLimitMap = null;

    /**
     * 更新失败次数，用户不在请求该实例
     *
     * @param instanceId 实例
     * @param failCount  失败次数
     */
    public static void updateIsFailTimeAndCount(Context context, long instanceId, int failCount) {
        long time = System.currentTimeMillis();
        // A count of 0 means reset: the failure time is zeroed along with the count. Any other
        // count stamps the current time, so the block window always runs from the latest failure.
        setAdFailTime(context, instanceId, failCount == 0 ? 0 : time);
        int adFailCount = getAdFailCount(context, instanceId);
        int newNum;
        if (failCount == 0) {
            newNum = 0;
        } else {
            // Counts accumulate, e.g. a stored 2 plus a failCount of 1 stores 3.
            newNum = adFailCount + failCount;
        }
        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "instanceId：" + instanceId + " 存入失败次数fail_count : " + newNum);
        }

        setAdFailCount(context, instanceId, newNum);
    }

    /**
     * 判断当前的instance是否处于限制中，如果限制中则不请求
     *
     * @param instance 实例
     * @return true 限制 不请求
     */
    public static boolean isInstanceLoadAdLimit(Context context, OptAdInfoInner instance) {
        long instanceId = instance.getInstanceId();
        int failCount = getAdFailCount(context, instanceId);

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + " 当前失败次数：" + failCount);
        }
        // With no recorded failures there is nothing to block. The verdict is still reported so
        // that an earlier limit shows as lifted.
        if (failCount == 0) {
            reportLimit(context, instance, false);
            return false;
        }

        // Yields -1 when the count is below every threshold or the table can't be read, and 0 from
        // the built-in table; both mean no block below.
        int diffTime = getLoadFailLimitDiffTime(failCount, instance);

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + " 失败限制时长：" + diffTime);
        }

        if (diffTime <= 0) {
            reportLimit(context, instance, false);
            return false;
        }

        // Seconds to milliseconds; the 1000L makes the multiplication long arithmetic, so large
        // values don't wrap as int.
        long last_config_interval_time = diffTime * 1000L;

        long failTime = getAdFailTime(context,instanceId);

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + " 上一次失败时间：" +
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(failTime));

            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + " 下一次可以加载的时间：" +
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(failTime + last_config_interval_time));
        }
        long nowTime = System.currentTimeMillis();
        long last_time = nowTime - failTime;

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + " nowTime - failTime = " + last_time);
        }

        // Inclusive bound: with a 30 s block and a failure 10 s ago, 10000 <= 30000, so the
        // instance is blocked; after 30 s it is free. The count is not reset here, so the next
        // failure reopens the window at its own time.
        boolean isLimit = last_time <= last_config_interval_time;

        if (isLimit) {
            if (AdLog.isShowDLog()) {
                AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + "限制请求");
            }
            reportLimit(context, instance, true);
        } else {
            if (AdLog.isShowDLog()) {
                AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith instanceId : " + instanceId + "没有限制请求");
            }
            reportLimit(context, instance, false);

        }

        return isLimit;
    }

    private static void reportLimit(Context context, OptAdInfoInner instance, boolean isLimit) {
        if (instance == null) {
            return;
        }
        boolean lastLimit = getAdFailLastLimit(context, instance.getInstanceId());
        // Only a change from the stored verdict (false when absent) sends an event; 1 marks the
        // start of a block and 2 its end.
        if (lastLimit != isLimit) {
            ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, instance.getPlacementId());
            if (controllerData == null) {
                // The verdict stays unsaved, so the change is reported again on a later call.
                return;
            }
            AdEventUtil.onInstanceRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(), controllerData.getPlacementId(),
                    instance, LimitType.REQUEST_RETRY_LIMITED, isLimit ? 1 : 2);
            setAdFailLastLimit(context, instance.getInstanceId(), isLimit);
        }
    }

    /**
     * Picks the seconds value of the largest threshold that failCount has reached. Keys are parsed
     * into an integer TreeSet, so they are compared as numbers and not in string order. With
     * {"2":30,"5":60}, failCount 1 gives -1, 3 gives 30 and 7 gives 60.
     */
    private static int getLoadFailLimitDiffTime(int failCount, OptAdInfoInner instance) {
        int diffTime = -1;

        try {
            TreeMap<String, Integer> mTreeMap = getAdLoadLimitMap(instance);
            Set<Integer> treeSet = new TreeSet<>();
            for (Map.Entry<String, Integer> entry : mTreeMap.entrySet()) {
                int key = Integer.parseInt(entry.getKey());
                treeSet.add(key);
            }
            Integer[] keys = treeSet.toArray(new Integer[0]);

            int maxKey = keys[keys.length - 1];

            // At or past the highest threshold, that threshold's value applies directly. Below it,
            // the loop runs in ascending order and the last key reached wins.
            if (failCount >= maxKey) {
                diffTime = mTreeMap.get(String.valueOf(maxKey));

            } else {
                for (int key : treeSet) {
                    if (failCount >= key) {
                        diffTime = mTreeMap.get(String.valueOf(key));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A non-numeric key or a null value throws, is caught above and leaves -1, so an
        // unreadable table never blocks.
        return diffTime;
    }

    private static TreeMap<String, Integer> getTreeMap(Map<String, Integer> map) {

        TreeMap<String, Integer> mTreeMap = new TreeMap<>();

        if (map != null) {
            List<String> keyList = new ArrayList<>(map.keySet());
            // The numeric sort only sets the insertion order. The TreeMap still orders its String
            // keys lexically, which is why getLoadFailLimitDiffTime sorts the keys as integers
            // again.
            Collections.sort(keyList, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
            for (String key : keyList) {
                mTreeMap.put(key, Objects.requireNonNull(map.get(key)));
            }
        }

        return mTreeMap;
    }

    /**
     * The first non-empty table wins: the instance's own, then the AdnData for its platform, then
     * global config, then the built-in table.
     */
    public static TreeMap<String, Integer> getAdLoadLimitMap(OptAdInfoInner instance) {
        if (instance.getRequestRetryInterval() != null && !instance.getRequestRetryInterval().isEmpty()) {
            return getTreeMap(instance.getRequestRetryInterval());
        }
        AdnData adnData = OptAdConfigMgr.getInstance().getAdnData(instance.getPlatformId());
        if (adnData != null && adnData.getRequestRetryInterval() != null && !adnData.getRequestRetryInterval().isEmpty()) {
            return getTreeMap(adnData.getRequestRetryInterval());
        }

        GlobalConfig globalConfig = OptAdConfigMgr.getInstance().getGlobalConfig();
        if (globalConfig != null && globalConfig.getRequestRetryInterval() != null && !globalConfig.getRequestRetryInterval().isEmpty()) {
            return getTreeMap(globalConfig.getRequestRetryInterval());
        }

        if (adLoadLimitMap == null || adLoadLimitMap.isEmpty()) {
            if (adLoadLimitMap == null) {
                adLoadLimitMap = new TreeMap<>();
            }
            // Every built-in threshold maps to 0 seconds, so without configuration no instance is
            // blocked for failing.
            adLoadLimitMap.put("2", 0);
            adLoadLimitMap.put("5", 0);
            adLoadLimitMap.put("8", 0);
            adLoadLimitMap.put("10", 0);
        }
        return adLoadLimitMap;
    }

    /**
     * 删除无用数据
     *
     * @param saveList 需要保存的数据，其他数据则删除
     */
    public static void delUnusedInstanceLoadFailInfo(List<Long> saveList, String key, List<String> removeKeyList) {
        // Called once per stored key, and only failure-count keys start a cleanup. For an instance
        // outside saveList, all three of its keys (count, time, last verdict) are queued. Keys are
        // only collected in removeKeyList; deleting them is left to the caller.
        if (key.startsWith("key_ad_load_fail_count")) {
            String[] keys = key.split(",");
            if (keys.length == 2) {
                // 获取instanceId
                long instanceId = Long.parseLong(keys[1]);
                if (!saveList.contains(instanceId)) {
                    String failCountKey = getAdFailCountKey(instanceId);
                    removeKeyList.add(failCountKey);
                    AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + failCountKey);

                    String failTimeKey = getAdFailTimeKey(instanceId);
                    removeKeyList.add(failTimeKey);
                    AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + failTimeKey);

                    String lastLimitKey = getAdFailLastLimitKey(instanceId);
                    removeKeyList.add(lastLimitKey);
                    AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + lastLimitKey);
                }
            } else {
                // A prefixed key that doesn't split into exactly a prefix and an id is queued as
                // it is.
                AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + key);
                removeKeyList.add(key);
            }
        }
    }

    private static void setAdFailCount(Context context, long instanceId, int value) {
        ADSharedPref.putInt(context, getAdFailCountKey(instanceId), value);
    }

    private static int getAdFailCount(Context context, long instanceId) {
        // An absent key reads as 0, which isInstanceLoadAdLimit treats as never having failed.
        return ADSharedPref.getInt(context, getAdFailCountKey(instanceId), 0);
    }

    private static void setAdFailTime(Context context, long instanceId, long value) {
        ADSharedPref.putLong(context, getAdFailTimeKey(instanceId), value);
    }

    private static long getAdFailTime(Context context, long instanceId) {
        // Reads 0 when the key is absent or after a reset.
        return ADSharedPref.getLong(context, getAdFailTimeKey(instanceId), 0);
    }

    private static void setAdFailLastLimit(Context context, long instanceId, boolean value) {
        ADSharedPref.putBoolean(context, getAdFailLastLimitKey(instanceId), value);
    }

    private static boolean getAdFailLastLimit(Context context, long instanceId) {
        return ADSharedPref.getBoolean(context, getAdFailLastLimitKey(instanceId), false);
    }

    private static String getAdFailCountKey(long instanceId) {
        // The prefix must match the one delUnusedInstanceLoadFailInfo tests for, or stale records
        // are never collected.
        return "key_ad_load_fail_count" + "," + instanceId;
    }

    private static String getAdFailTimeKey(long instanceId) {
        return "key_ad_load_fail_time" + "," + instanceId;
    }

    private static String getAdFailLastLimitKey(long instanceId) {
        return "key_ad_load_fail_last_limit" + "," + instanceId;
    }
}
