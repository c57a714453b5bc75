/*
 * Caps how many times an ad instance may be requested within a time window. Each instance's window
 * start and request count are stored in preferences as one "start,count" string: notifyLoadStart
 * adds to the count inside the window or opens a new window, and canRequestInstance refuses while
 * the window is open and the count has reached the limit. Both read the window length and limit
 * through getFrequencyInterval, and canRequestInstance passes each verdict to updateLimitState,
 * which sends an event only on a change. collectUnusedRequestKeys gathers the stored keys of
 * instances no longer in use.
 */
package ad.request.limit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.revenue.AdRevenueUtil;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.RequestFrequencyInterval;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class InstanceRequestFrequency {

    public static final String TAG = "";

    /**
     * Acts only on count-time keys. For a prefix,id key whose id is not in validInstanceList it
     * adds that id's count-time and last-limit keys to cache; a key that does not split into
     * exactly two parts is added as it is. A non-numeric id makes Long.parseLong throw.
     */
    public static void collectUnusedRequestKeys(@NonNull List<Long> validInstanceList, String key, List<String> cache) {
        if (key.startsWith("key_ad_load_count_time_info")) {
            String[] keys = key.split(",");
            if (keys.length == 2) {
                long instanceId = Long.parseLong(keys[1]);
                if (!validInstanceList.contains(instanceId)) {
                    String keyLoadCountTime = countTimeKey(instanceId);
                    cache.add(keyLoadCountTime);
                    AdLog.d(TAG + "delUnusedInstanceRequestInfo 添加无用key : " + keyLoadCountTime);
                    String keyLastTime = lastLimitKey(instanceId);
                    cache.add(keyLastTime);
                    AdLog.d(TAG + "delUnusedInstanceRequestInfo 添加无用key : " + keyLastTime);
                }
            } else {
                AdLog.d(TAG + "delUnusedInstanceRequestInfo 添加无用key : " + key);
                cache.add(key);
            }
        }
    }

    /**
     * 能否请求当前实例，需要看频控
     */
    public static boolean canRequestInstance(Context context, String unitId, OptAdInfoInner instance) {

        long instanceId = instance.getInstanceId();
        String countTime = AdRevenueUtil.getStringPref(context, countTimeKey(instanceId));
        boolean ok = !TextUtils.isEmpty(countTime);
        if (ok) {
            String[] splits = countTime.split(",");
            ok = splits.length == 2;
        }
        // A missing record, or one without exactly two comma-separated parts, means nothing has
        // been counted yet, so the request is allowed.
        if (!ok) {
            AdLog.d(TAG + "canRequestInstance " + "没有数据" + " 单元ID : " + unitId + ""+instanceId);
            updateLimitState(context, instance, false);
            return true;
        }
        // A non-numeric part makes these parses throw; nothing in this method catches it.
        long firstLoadTime = Long.parseLong(countTime.split(",")[0]);
        int loadedCount = Integer.parseInt(countTime.split(",")[1]);


        if (AdLog.isShowDLog()) {
            String s = new SimpleDateFormat("", Locale.US).format(firstLoadTime);
            AdLog.d(TAG + "canRequestInstance " + "本地配置" + " 单元ID : " + unitId + "" + instanceId + " | 第一次请求时间 : " + s + "(" + firstLoadTime + "" + loadedCount);
        }
        // Without a config both stay 0, and a limit of 0 or less turns off the check below.
        long limitIntervalMillis = 0;
        int limitCount = 0;
        RequestFrequencyInterval frequencyInterval = getFrequencyInterval(instance);
        if (frequencyInterval != null) {
            limitIntervalMillis = frequencyInterval.getInterval() * 1000L;
            limitCount = frequencyInterval.getLimit();

            if (AdLog.isShowDLog()) {
                AdLog.d(TAG + "canRequestInstance " + "下发配置" + " 单元ID : " + unitId + ""+instanceId+"" + limitIntervalMillis + "" + limitCount);
            }
        }

        long nowTime = System.currentTimeMillis();
        if (AdLog.isShowDLog()) {
            AdLog.d(TAG + "canRequestInstance " + "nowTime - firstLoadTime = " + (nowTime - firstLoadTime));
        }
        ok = true;
        if (limitCount > 0) {
            // Example: interval 60 s, limit 3, stored start T and count 3; at T+20 s, 20000 <
            // 60000 and 3 >= 3, so the request is refused; at T+60 s the window is over and it is
            // allowed.
            if (nowTime - firstLoadTime < limitIntervalMillis && loadedCount >= limitCount) {
                ok = false;
            }
        }
        // Reports the verdict as limited = !ok, so the event fires only when it flips.
        updateLimitState(context, instance, !ok);
        return ok;
    }

    /**
     * 通知加载
     */
    public static void notifyLoadStart(Context context, String unitId, OptAdInfoInner instance) {
        // Counts one request start. A missing or malformed record leaves start 0 and count 0, so
        // the check below finds the window over and opens a new one at now.
        long instanceId = instance.getInstanceId();
        String countTime = AdRevenueUtil.getStringPref(context, countTimeKey(instanceId));
        boolean ok = !TextUtils.isEmpty(countTime);
        long firstLoadTime = 0;
        int loadedCount = 0;
        if (ok) {
            String[] splits = countTime.split(",");
            ok = splits.length == 2;
            if (ok) {
                firstLoadTime = Long.parseLong(countTime.split(",")[0]);
                loadedCount = Integer.parseInt(countTime.split(",")[1]);
                if (AdLog.isShowDLog()) {
                    String s = new SimpleDateFormat("", Locale.US).format(firstLoadTime);
                    AdLog.d(TAG + "  notifyLoadStart " + "上次 广告开始请求" + " 单元ID : " + unitId + "" + instanceId + " | 第一次请求时间 : " + s + "(" + firstLoadTime + "" + loadedCount);
                }
            }
        }

        long limitIntervalMillis = 0;
        RequestFrequencyInterval frequencyInterval = getFrequencyInterval(instance);
        if (frequencyInterval != null) {
            limitIntervalMillis = frequencyInterval.getInterval() * 1000L;
        } else {
            // With no config the stored record is left as it was and nothing is counted.
            return;
        }

        long nowTime = System.currentTimeMillis();
        // Example: interval 60 s and stored "T,2"; at T+30 s the record becomes "T,3"; at T+70 s
        // it restarts as now with count 1.
        if (nowTime - firstLoadTime < limitIntervalMillis) {
            loadedCount++;
        } else {
            loadedCount = 1;
            firstLoadTime = nowTime;
        }
        if (AdLog.isShowDLog()) {
            String s = new SimpleDateFormat("", Locale.US).format(firstLoadTime);
            AdLog.d(TAG + "  notifyLoadStart " + "上次 广告开始请求" + " 单元ID : " + unitId + "" + instanceId + " | 第一次请求时间 : " + s + "(" + firstLoadTime + "" + loadedCount);
        }
        AdRevenueUtil.putStringPref(context, countTimeKey(instanceId), firstLoadTime + "," + loadedCount);

    }

    /**
     * Sends the event only when limited differs from the stored last state, passing 1 when a limit
     * starts and 2 when it lifts, then stores the new state; when no controller is found nothing
     * is stored, so the next call tries again.
     */
    public static void updateLimitState(Context context, OptAdInfoInner instance, boolean limited) {
        if (instance == null) {
            return;
        }
        boolean lastLimited = AdRevenueUtil.getBoolPref(context, lastLimitKey(instance.getInstanceId()));
        if (lastLimited != limited) {
            ControllerData controller = AdConfigCache.getInstance().getController(context, instance.getPlacementId());
            if (controller == null) {
                return;
            }
            AdEventUtil.onInstanceRequestLimit(controller.getStrategyId()
                    , controller.getCountry(), controller.getPlacementId()
                    , instance, LimitType.REQUEST_FREQUENCY_LIMITED, limited ? 1 : 2);
            AdRevenueUtil.putBoolPref(context, lastLimitKey(instance.getInstanceId()), limited);
        }
    }

    /**
     * Looks up the instance setting first, then the AdnData for its platform id, then the global
     * config; it returns null when none is set, and both callers here handle that.
     */
    public static RequestFrequencyInterval getFrequencyInterval(OptAdInfoInner instance) {
        RequestFrequencyInterval interval = instance.getRequestFrequencyInterval();
        if (interval == null) {
            AdnData adn = AdConfigCache.getInstance().getAdn(instance.getPlatformId());
            if (adn != null) {
                interval = adn.getRequestFrequencyInterval();
            }
        }
        if (interval == null) {
            GlobalConfig globalConfig = AdConfigCache.getInstance().getGlobalConfig();
            if (globalConfig != null) {
                interval = globalConfig.getRequestFrequencyInterval();
            }
        }
        return interval;
    }

    public static String lastLimitKey(long instanceId) {
        return "key_ad_load_last_limit," + instanceId;
    }

    public static String countTimeKey(long instanceId) {
        return "key_ad_load_count_time_info," + instanceId;
    }
}
