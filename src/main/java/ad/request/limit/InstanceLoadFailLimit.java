/*
 * Throttles reloading of an ad instance after load failures, using a failure count, a last failure
 * time and a last reported limit state, all kept in preferences per instance id. recordLoadFailure
 * adds to the count and stamps the time, or clears both when given zero. isInstanceLoadLimited
 * maps the count to a back-off length from the retry table that getRetryIntervals picks, blocks
 * while the last failure is within that length, and passes each verdict to updateLimitState, which
 * sends an event only when the verdict changes. collectUnusedLoadFailKeys gathers the stored keys
 * of instances no longer in use so they can be removed.
 */
package ad.request.limit;

import android.content.Context;

import androidx.annotation.NonNull;

import app.revenue.AdRevenueUtil;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;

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
 * 广告加载限刷限制
 */
public class InstanceLoadFailLimit {
    /**
     * Prefix for log messages; being empty, messages start directly with their own text.
     */
    public final static String TAG = "";

    /**
     * Called once per stored key and acts only on failure-count keys of the form prefix,id. For an
     * id missing from validInstanceList it adds that id's count, time and last-limit keys to
     * cache; a count key that does not split into exactly two parts is added as it is. A
     * non-numeric id makes Long.parseLong throw.
     */
    public static void collectUnusedLoadFailKeys(@NonNull List<Long> validInstanceList, String key, List<String> cache) {
        if (key.startsWith("key_ad_load_fail_count")) {
            String[] keys = key.split(",");
            if (keys.length == 2) {
                long instanceId = Long.parseLong(keys[1]);
                if (!validInstanceList.contains(instanceId)) {
                    String keyCount = failCountKey(instanceId);
                    cache.add(keyCount);
                    AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + keyCount);
                    String keyTime = failTimeKey(instanceId);
                    cache.add(keyTime);
                    AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + keyTime);
                    String keyLastTime = lastLimitKey(instanceId);
                    cache.add(keyLastTime);
                    AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + keyLastTime);
                }
            } else {
                AdLog.d(TAG + "delUnusedInstanceLoadFailInfo 添加无用key : " + key);
                cache.add(key);
            }
        }
    }

    /**
     * Returns true while the instance is inside its back-off window. Zero failures, a count below
     * every tier, or a length of 0 or less all mean not limited, and every path reports its
     * verdict through updateLimitState before returning.
     */
    public static boolean isInstanceLoadLimited(Context context, OptAdInfoInner instance) {
        long instanceId = instance.getInstanceId();
        // 实例加载失败总次数
        int allFailCount = AdRevenueUtil.getIntPref(context, failCountKey(instanceId), 0);
        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + " 当前失败次数：" + allFailCount);
        }
        if (allFailCount == 0) {
            updateLimitState(context, instance, false);
            return false;
        }

        // 累计不同加载失败的次数对应的限制时长,每一个次数都对应一个限制时长
        int limitSeconds = -1;
        try {
            Map<String, Integer> configMap = getRetryIntervals(instance);
            // Keys are parsed into a TreeSet of integers so tiers are ordered numerically; ordered
            // as Strings, "10" would come before "2".
            Set<Integer> intervals = new TreeSet<>();
            for (Map.Entry<String, Integer> entry : configMap.entrySet()) {
                intervals.add(Integer.parseInt(entry.getKey()));
            }
            Integer[] arrays = intervals.toArray(new Integer[0]);
            // The largest tier; an empty table would make this index -1 and throw, which the catch
            // below absorbs, leaving limitSeconds at -1.
            final int max = arrays[arrays.length - 1];
            if (allFailCount >= max) {
                // 当次数大于等于最大配置，使用最大的配置
                limitSeconds = configMap.get(String.valueOf(max));
            } else {
                // 当次数小于最大配置，累计不同加载失败的次数对应的限制时长,每一个次数都对应一个限制时长，若无符合条件的数据，限制时长保持为-1
                for (int k : intervals) {
                    // Keeps the value of the largest tier not above the count. Example with tiers
                    // {2:30, 5:60} and count 3: tier 2 matches and tier 5 does not, so
                    // limitSeconds is 30; with count 7 the branch above takes 60 directly.
                    if (allFailCount >= k) {
                        limitSeconds = configMap.get(String.valueOf(k));
                    }
                }
            }

        } catch (Throwable e) {
            // Any exception here, such as a non-numeric key, keeps the limitSeconds reached so
            // far, which is -1 if no tier had matched yet.
            e.printStackTrace();
        }
        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + " 失败限制时长：" + limitSeconds);
        }
        // With the default table every tier maps to 0 seconds, so this branch is taken and the
        // instance is never limited.
        if (limitSeconds <= 0) {
            updateLimitState(context, instance, false);
            return false;
        }
        // The long multiplier keeps large second values from overflowing int arithmetic.
        long limitMillis = limitSeconds * 1000L;
        // Reads 0 when no time is stored, which makes the elapsed time very large and the window
        // check false.
        long lastFailTime = AdRevenueUtil.getLongPref(context, failTimeKey(instanceId), 0);

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + " 上一次失败时间：" + new SimpleDateFormat("", Locale.US).format(lastFailTime));
            AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + " " +
                    "下一次可以加载的时间：" + new SimpleDateFormat("", Locale.US).format(lastFailTime + limitMillis));
        }

        long nowTime = System.currentTimeMillis();
        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + " nowTime - failTime = " + (nowTime - lastFailTime));
        }
        // Inclusive bound: with a 30 s limit and the failure exactly 30000 ms ago the instance is
        // still limited; at 30001 ms it is not.
        if (nowTime - lastFailTime <= limitMillis) {
            if (AdLog.isShowDLog()) {
                AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + "");
            }
            updateLimitState(context, instance, true);
            return true;
        } else {
            if (AdLog.isShowDLog()) {
                AdLog.d("InstanceAdLoadLimitAssistdoCloudSmith instanceId : " + instanceId + "没有限制请求");
            }
            updateLimitState(context, instance, false);

            return false;
        }
    }

    /**
     * Sends a limit event only when limited differs from the stored last state, passing 1 when a
     * limit starts and 2 when it lifts. The new state is stored only after the event, so when no
     * controller is found nothing changes and the event is tried again on the next call.
     */
    public static void updateLimitState(Context context, OptAdInfoInner instance, boolean limited) {
        if (instance == null) {
            return;
        }
        boolean lastLimited = AdRevenueUtil.getBoolPrefDefault(context, lastLimitKey(instance.getInstanceId()), false);
        if (lastLimited != limited) {
            ControllerData controller = AdConfigCache.getInstance().getController(context, instance.getPlacementId());
            if (controller == null) {
                return;
            }
            AdEventUtil.onInstanceRequestLimit(controller.getStrategyId()
                    , controller.getCountry(), controller.getPlacementId()
                    , instance, LimitType.REQUEST_RETRY_LIMITED, limited ? 1 : 2);
            AdRevenueUtil.putBoolPref(context, lastLimitKey(instance.getInstanceId()), limited);
        }
    }

    /**
     * A failCount of 0 resets: both the time and the count are stored as 0, which makes
     * isInstanceLoadLimited report no limit. Any other value is added to the stored count and the
     * time is set to now, so stored 2 plus failCount 1 gives 3.
     */
    public static void recordLoadFailure(Context context, long instanceId, int failCount) {
        long currentTime = System.currentTimeMillis();
        if (failCount == 0) {
            currentTime = 0;
        }
        AdRevenueUtil.putLongPref(context, failTimeKey(instanceId), currentTime); // 记录失败时间
        String failCountKey = failCountKey(instanceId);
        int oldFailCount = AdRevenueUtil.getIntPref(context, failCountKey, 0);
        if (failCount == 0) {
            oldFailCount = failCount;
        } else {
            oldFailCount = oldFailCount + failCount;
        }
        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssistinstanceId：" + instanceId + "" + oldFailCount);
        }
        AdRevenueUtil.putIntPref(context, failCountKey, oldFailCount);
    }

    public static String lastLimitKey(long instanceId) {
        return "key_ad_load_fail_last_limit," + instanceId;
    }

    public static String failCountKey(long instanceId) {
        return "key_ad_load_fail_count," + instanceId;
    }

    public static String failTimeKey(long instanceId) {
        return "key_ad_load_fail_time," + instanceId;
    }

    /**
     * Shared fallback table, filled lazily and returned itself rather than copied, so every caller
     * receives the same map.
     */
    public static TreeMap<String, Integer> defaultRetryIntervals;

    /**
     * 获取失败次数及其对应的限制时长
     */
    @NonNull
    public static TreeMap<String, Integer> getRetryIntervals(OptAdInfoInner instance) {
        // Takes the first non-empty table in this order: the instance's own, the AdnData's for its
        // platform id, then the global config's; if none is set, the default table whose four
        // tiers all map to 0 seconds.
        Map<String, Integer> map = null;
        if (instance.getRequestRetryInterval() != null && !instance.getRequestRetryInterval().isEmpty()) {
            map = instance.getRequestRetryInterval();
        } else {
            AdnData adn = AdConfigCache.getInstance().getAdn(instance.getPlatformId());
            if (adn != null && adn.getRequestRetryInterval() != null && !adn.getRequestRetryInterval().isEmpty()) {
                map = adn.getRequestRetryInterval();
            } else {
                GlobalConfig globalConfig = AdConfigCache.getInstance().getGlobalConfig();
                if (globalConfig != null && globalConfig.getRequestRetryInterval() != null && !globalConfig.getRequestRetryInterval().isEmpty()) {
                    map = globalConfig.getRequestRetryInterval();
                }
            }
        }
        if (map == null) {
            // Refills when the shared map is null or has been emptied.
            if (defaultRetryIntervals == null || defaultRetryIntervals.isEmpty()) {
                if (defaultRetryIntervals == null) {
                    defaultRetryIntervals = new TreeMap<>();
                }
                defaultRetryIntervals.put("2", 0);
                defaultRetryIntervals.put("5", 0);
                defaultRetryIntervals.put("8", 0);
                defaultRetryIntervals.put("10", 0);
            }
            return defaultRetryIntervals;
        } else {
            // Config tables are copied into a new map, so the result is separate from the config
            // object.
            return sortIntervals(map);
        }
    }

    /**
     * Copies map into a new TreeMap, and a null map gives an empty one. A null value makes
     * requireNonNull throw NullPointerException.
     */
    @NonNull
    public static TreeMap<String, Integer> sortIntervals(Map<String, Integer> map) {
        TreeMap<String, Integer> newRetryIntervals = new TreeMap<>();
        if (map != null) {
            //升序排序
            List<String> sortList = new ArrayList<>(map.keySet());
            // The numeric sort sets only the insertion order; the TreeMap then orders its String
            // keys as strings, so isInstanceLoadLimited does its own numeric ordering. A
            // non-numeric key can make the sort throw NumberFormatException.
            Collections.sort(sortList, (o1, o2) -> Integer.parseInt(o1) - Integer.parseInt(o2));
            for (String key : sortList) {
                newRetryIntervals.put(key, Objects.requireNonNull(map.get(key)));
            }
        }
        return newRetryIntervals;
    }
}
