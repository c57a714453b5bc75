/*
 * Enforces impression frequency caps at five scopes: the whole app, ad type, instance, platform,
 * and platform plus ad type. recordShow appends the current epoch second to an in-memory list for
 * each scope that has an interval configured. isLimited checks the scopes in that same order and
 * returns at the first hit. For each scope it first checks a block-end time kept in preferences,
 * then counts the shows inside the window. When the count exceeds the limit it stores a new block
 * end. saveLimitFlag reports an event only when an instance's limited state changes.
 */
package ad.request.limit;

import android.content.Context;

import app.ads.request.AdConfigCache;
import app.revenue.AdRevenueUtil;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.ShowFrequencyInterval;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowFrequencyLimiter {

    /**
     * 全应用限制——限制时间
     */
    private static final String SP_KEY_SHOW_FREQUENCY_GLOBAL = "show_frequency_global";
    /**
     * 广告类型限制——限制时间
     */
    private static final String SP_KEY_SHOW_FREQUENCY_GLOBAL_TYPE = "show_frequency_global_type";
    /**
     * 实例限制——限制时间
     */
    private static final String SP_KEY_SHOW_FREQUENCY_INSTANCE = "show_frequency_instance";
    /**
     * 平台限制——限制时间
     */
    private static final String SP_KEY_SHOW_FREQUENCY_ADN = "show_frequency_adn";

    /**
     * 平台+广告类型限制——限制时间
     */
    private static final String SP_KEY_SHOW_FREQUENCY_ADN_TYPE = "show_frequency_adn_type";


    /**
     * Builds the preference key that holds the last limited state saveLimitFlag stored for this
     * instance.
     */
    public static String buildLimitKey(long instanceId) {
        return "key_ad_show_frequency_last_limit," + instanceId;
    }

    public static ShowFrequencyLimiter instance;

    //全应用展示时间
    public final List<Long> globalShowTimes = new ArrayList<>();
    //广告类型展示时间
    public final Map<Integer, List<Long>> adTypeShowTimes = new HashMap<>();
    //实例展示时间
    public final Map<Long, List<Long>> instanceShowTimes = new HashMap<>();
    //平台展示时间
    public final Map<Integer, List<Long>> adnShowTimes = new HashMap<>();
    //平台+广告类型展示时间
    public final Map<Integer, Map<Integer, List<Long>>> adnAdTypeShowTimes = new HashMap<>();

    /**
     * The null check is repeated inside the lock so that two first callers racing past the outer
     * check still end up with one shared object.
     */
    public static ShowFrequencyLimiter getInstance() {
        if (instance == null) {
            synchronized (ShowFrequencyLimiter.class) {
                if (instance == null) {
                    instance = new ShowFrequencyLimiter();
                }
            }
        }
        return instance;
    }

    public ShowFrequencyLimiter() {
    }

    /**
     * These are keyed by "global" for a scope-wide cap and by the ad type as a string for a
     * per-type cap. Both methods overwrite them on each call. globalIntervals is only assigned
     * when a global config exists, so otherwise it keeps the previous call's map.
     */
    public Map<String, ShowFrequencyInterval> adnIntervals;
    public Map<String, ShowFrequencyInterval> globalIntervals;
    public ShowFrequencyInterval instanceInterval;

    /**
     * 检查是否被限
     *
     * @param innerAd 广告实例
     * @return true 命中限制，false未命中
     */
    public boolean isLimited(OptAdInfoInner innerAd) {

        // A null instance is treated as limited, so it is never shown.
        if (innerAd == null) {
            return true;
        }

        final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        final int platformId = innerAd.getPlatformId();
        final int adType = innerAd.getAdType();
        final long instanceId = innerAd.getInstanceId();

        // The instance interval and the platform and global maps are reloaded from the config
        // cache on each check, so config changes apply to the next call.
        instanceInterval = innerAd.getShowFrequencyInterval();
        // 从config配置重读
        final AdnData adn = AdConfigCache.getInstance().getAdn(platformId);
        final GlobalConfig global = AdConfigCache.getInstance().getGlobalConfig();
        adnIntervals = adn != null ? adn.getShowFrequencyIntervalMap() : null;
        if (global != null) {
            globalIntervals = global.getShowFrequencyIntervalMap();
        }

        // Timestamps, intervals and block durations are all compared as seconds.
        final long currentSeconds = System.currentTimeMillis() / 1000;

        // 判断是否还处于限制期，如果还处于限制期直接返回
        // 全应用
        long lastLimitTime = AdRevenueUtil.getLongPref(context, SP_KEY_SHOW_FREQUENCY_GLOBAL, 0L);
        // The block end is persisted, so a block outlasts a process restart. A stored value of 0
        // never blocks.
        if (currentSeconds < lastLimitTime) {
            saveLimitFlag(innerAd, true);
            AdLog.d("1917", "展示频率#全应用#限制时间未到，被限制，" + innerAd.toEasyString());

            return true;
        }

        // 全应用
        if (globalIntervals != null && globalIntervals.containsKey("global")) {
            ShowFrequencyInterval interval = globalIntervals.get("global");
            if (interval != null) {
                removeExpiredData(globalShowTimes, currentSeconds, interval.getInterval());
                AdLog.d("1917", "展示频率#全应用#" + "，" + interval.getInterval() + "秒内，" + globalShowTimes.size() + "次 #" + innerAd.toEasyString());

                // The check is strictly greater than. Example: limit 3 and interval 60 means three
                // shows in the last 60 seconds pass and four are blocked. With a block duration of
                // 300 at now=1000, 1300 is stored, and every check before 1300 returns early at
                // the step above.
                if (globalShowTimes.size() > interval.getLimit()) {
                    //记录限制结束时间
                    long limitEndTime = currentSeconds + interval.getBlockDuration();
                    AdRevenueUtil.putLongPref(context, SP_KEY_SHOW_FREQUENCY_GLOBAL, limitEndTime);
                    saveLimitFlag(innerAd, true);
                    AdLog.d("1917", "展示频率#全应用#被限制，" + innerAd.toEasyString() + "，限制时长：" + interval.getBlockDuration());
                    return true;
                }
            }
        }

        // 广告类型限制
        lastLimitTime = AdRevenueUtil.getLongPref(context, SP_KEY_SHOW_FREQUENCY_GLOBAL_TYPE + "," + adType, 0L);
        if (currentSeconds < lastLimitTime) {
            saveLimitFlag(innerAd, true);
            AdLog.d("1917", "展示频率#广告类型#限制时间未到，被限制，" + innerAd.toEasyString());
            return true;
        }
        if (globalIntervals != null && globalIntervals.containsKey("" + adType)) {
            ShowFrequencyInterval interval = globalIntervals.get("" + adType);
            if (interval != null) {
                // A null list means recordShow never ran for this ad type, so no count check
                // applies.
                List<Long> typeShowTimes = adTypeShowTimes.get(adType);
                if (typeShowTimes != null) {
                    removeExpiredData(typeShowTimes, currentSeconds, interval.getInterval());
                    AdLog.d("1917", "展示频率#广告类型#" + "，" + interval.getInterval() + "秒内，" + typeShowTimes.size() + "次 #" + innerAd.toEasyString());

                    if (typeShowTimes.size() > interval.getLimit()) {
                        //记录限制结束时间
                        long limitEndTime = currentSeconds + interval.getBlockDuration();
                        AdRevenueUtil.putLongPref(context, SP_KEY_SHOW_FREQUENCY_GLOBAL_TYPE + "," + adType, limitEndTime);
                        saveLimitFlag(innerAd, true);
                        AdLog.d("1917", "展示频率#广告类型#被限制，" + innerAd.toEasyString() + "，限制时长：" + interval.getBlockDuration());
                        return true;
                    }
                }
            }
        }

        // 实例限制
        lastLimitTime = AdRevenueUtil.getLongPref(context, SP_KEY_SHOW_FREQUENCY_INSTANCE + "," + instanceId, 0);
        if (currentSeconds < lastLimitTime) {
            saveLimitFlag(innerAd, true);
            AdLog.d("1917", "展示频率#实例#限制时间未到，被限制，" + innerAd.toEasyString());

            return true;
        }
        if (instanceInterval != null) {
            // Instance scope uses the interval carried on the ad itself, not the config maps.
            List<Long> instanceTime = instanceShowTimes.get(instanceId);
            if (instanceTime != null) {
                removeExpiredData(instanceTime, currentSeconds, instanceInterval.getInterval());

                AdLog.d("1917", "展示频率#实例#" + "，" + instanceInterval.getInterval() + "秒内，" + instanceTime.size() + "次 #" + innerAd.toEasyString());

                if (instanceTime.size() > instanceInterval.getLimit()) {
                    long limitEndTime = currentSeconds + instanceInterval.getBlockDuration();
                    // 记录点在于：这一次展示符合，以后一段时间，都不展示
                    AdRevenueUtil.putLongPref(context, SP_KEY_SHOW_FREQUENCY_INSTANCE + "," + instanceId, limitEndTime);
                    saveLimitFlag(innerAd, true);
                    AdLog.d("1917", "展示频率#实例#被限制，" + innerAd.toEasyString() + "，限制时长：" + instanceInterval.getBlockDuration());

                    return true;
                }
            }
        }

        // adn限制
        lastLimitTime = AdRevenueUtil.getLongPref(context, SP_KEY_SHOW_FREQUENCY_ADN + "," + platformId, 0);
        if (currentSeconds < lastLimitTime) {
            saveLimitFlag(innerAd, true);
            AdLog.d("1917", "展示频率#平台#限制时间未到，被限制，" + innerAd.toEasyString());

            return true;
        }
        if (adnIntervals != null && adnIntervals.containsKey("global")) {
            ShowFrequencyInterval interval = adnIntervals.get("global");
            if (interval != null) {
                // The platform-wide cap is read from the "global" entry of the platform's map.
                List<Long> adnShowTime = adnShowTimes.get(platformId);

                if (adnShowTime != null) {
                    removeExpiredData(adnShowTime, currentSeconds, interval.getInterval());
                    AdLog.d("1917", "展示频率#平台#" + "，" + interval.getInterval() + "秒内，" + adnShowTime.size() + "次 #" + innerAd.toEasyString());

                    if (adnShowTime.size() > interval.getLimit()) {
                        long limitEndTime = currentSeconds + interval.getBlockDuration();
                        // 记录点在于：这一次展示符合，以后一段时间，都不展示
                        AdRevenueUtil.putLongPref(context, SP_KEY_SHOW_FREQUENCY_ADN + "," + platformId, limitEndTime);
                        saveLimitFlag(innerAd, true);
                        AdLog.d("1917", "展示频率#平台#被限制，" + innerAd.toEasyString() + "，限制时长：" + interval.getBlockDuration());

                        return true;
                    }
                }
            }
        }

        // adn+广告类型限制
        lastLimitTime = AdRevenueUtil.getLongPref(context, SP_KEY_SHOW_FREQUENCY_ADN_TYPE + "," + platformId + "," + adType, 0);
        if (currentSeconds < lastLimitTime) {
            saveLimitFlag(innerAd, true);
            AdLog.d("1917", "展示频率#平台+广告类型#限制时间未到，被限制，" + innerAd.toEasyString());

            return true;
        }
        if (adnIntervals != null && adnIntervals.containsKey("" + adType)) {
            ShowFrequencyInterval interval = adnIntervals.get("" + adType);
            if (interval != null) {
                // Counts here are looked up platform first, then ad type. Either level may be
                // missing when nothing was recorded for this pair.
                Map<Integer, List<Long>> adnTypeShowTime = adnAdTypeShowTimes.get(platformId);

                if (adnTypeShowTime != null) {
                    List<Long> showTime = adnTypeShowTime.get(adType);
                    if (showTime != null) {
                        removeExpiredData(showTime, currentSeconds, interval.getInterval());
                        AdLog.d("1917", "展示频率#平台+广告类型#" + "，" + interval.getInterval() + "秒内，" + showTime.size() + "次 #" + innerAd.toEasyString());

                        if (showTime.size() > interval.getLimit()) {
                            long limitEndTime = currentSeconds + interval.getBlockDuration();
                            // 记录点在于：这一次展示符合，以后一段时间，都不展示
                            AdRevenueUtil.putLongPref(context, SP_KEY_SHOW_FREQUENCY_ADN_TYPE + "," + platformId + "," + adType, limitEndTime);
                            saveLimitFlag(innerAd, true);
                            AdLog.d("1917", "展示频率#平台+广告类型#被限制，" + innerAd.toEasyString() + "，限制时长：" + interval.getBlockDuration());

                            return true;
                        }
                    }
                }
            }
        }
        // Reached only when no scope blocked. The stored flag is cleared so a later block is
        // reported again.
        saveLimitFlag(innerAd, false);
        return false;
    }

    /**
     * 移除过期的展示时间
     */
    public final void removeExpiredData(List<Long> showTimes, long currentSeconds, int interval) {
        // Pruning walks from the oldest entry and stops at the first one still inside the window.
        // Example: times [100, 150, 190], now 200, interval 60. 100 is removed (200 - 100 = 100 >
        // 60), then 150 stops the loop (50 ≤ 60). An entry exactly interval seconds old is kept.
        Iterator<Long> iterator = showTimes.iterator();
        while (iterator.hasNext()) {
            long timestamp = iterator.next();
            if ((currentSeconds - timestamp) > interval) {
                iterator.remove();
            } else {
                break;
            }
        }
    }

    /**
     * 记录展示
     */
    public void recordShow(OptAdInfoInner innerAd) {
        // A null instance records nothing.
        if (innerAd == null) {
            return;
        }

        final int platformId = innerAd.getPlatformId();
        final int adType = innerAd.getAdType();
        final long instanceId = innerAd.getInstanceId();

        // Config is reloaded here the same way as in isLimited. A scope whose interval is missing
        // records nothing, even if it is configured later.
        instanceInterval = innerAd.getShowFrequencyInterval();
        // 从config配置重读
        final AdnData adn = AdConfigCache.getInstance().getAdn(platformId);
        final GlobalConfig global = AdConfigCache.getInstance().getGlobalConfig();
        adnIntervals = adn != null ? adn.getShowFrequencyIntervalMap() : null;
        if (global != null) {
            globalIntervals = global.getShowFrequencyIntervalMap();
        }

        final long currentSeconds = System.currentTimeMillis() / 1000;

        //全应用
        if (globalIntervals != null && globalIntervals.containsKey("global")) {
            ShowFrequencyInterval interval = globalIntervals.get("global");
            if (interval != null) {
                if (!globalShowTimes.isEmpty()) {
                    removeExpiredData(globalShowTimes, currentSeconds, interval.getInterval());
                }
                // The app-wide list is a field that always exists, so only pruning and appending
                // are needed.
                globalShowTimes.add(currentSeconds);
            }
        }

        // 广告类型
        if (globalIntervals != null && globalIntervals.containsKey("" + adType)) {
            ShowFrequencyInterval interval = globalIntervals.get("" + adType);
            if (interval != null) {
                List<Long> typeShowTimes = adTypeShowTimes.get(adType);
                // A new list starts with the current show. Later shows prune first, then append,
                // which keeps the list ascending as long as the clock does not go backwards.
                if (typeShowTimes == null) {
                    typeShowTimes = new ArrayList<>();
                    typeShowTimes.add(currentSeconds);
                    adTypeShowTimes.put(adType, typeShowTimes);
                } else {
                    removeExpiredData(typeShowTimes, currentSeconds, interval.getInterval());
                    typeShowTimes.add(currentSeconds);
                }
            }
        }

        // instance
        if (instanceInterval != null) {
            // Instance shows are recorded only when the ad carries its own interval.
            List<Long> instanceTime = instanceShowTimes.get(instanceId);
            if (instanceTime == null) {
                instanceTime = new ArrayList<>();
                instanceTime.add(currentSeconds);
                instanceShowTimes.put(instanceId, instanceTime);
            } else {
                removeExpiredData(instanceTime, currentSeconds, instanceInterval.getInterval());

                instanceTime.add(currentSeconds);
            }
        }

        // adn
        if (adnIntervals != null && adnIntervals.containsKey("global")) {
            ShowFrequencyInterval interval = adnIntervals.get("global");
            if (interval != null) {
                List<Long> adnShowTime = adnShowTimes.get(platformId);

                if (adnShowTime == null) {
                    adnShowTime = new ArrayList<>();
                    adnShowTime.add(currentSeconds);
                    adnShowTimes.put(platformId, adnShowTime);
                } else {
                    removeExpiredData(adnShowTime, currentSeconds, interval.getInterval());
                    adnShowTime.add(currentSeconds);
                }
            }
        }

        // adn+广告类型
        if (adnIntervals != null && adnIntervals.containsKey("" + adType)) {
            ShowFrequencyInterval interval = adnIntervals.get("" + adType);
            if (interval != null) {
                Map<Integer, List<Long>> adnTypeShowTime = adnAdTypeShowTimes.get(platformId);

                // A missing platform entry creates both map levels with the first timestamp at
                // once. A missing ad type under an existing platform creates only the inner list.
                if (adnTypeShowTime == null) {
                    adnTypeShowTime = new HashMap<>();
                    List<Long> showTime = new ArrayList<>();
                    showTime.add(currentSeconds);
                    adnTypeShowTime.put(adType, showTime);
                    adnAdTypeShowTimes.put(platformId, adnTypeShowTime);
                } else {
                    List<Long> showTime = adnTypeShowTime.get(adType);
                    if (showTime == null) {
                        showTime = new ArrayList<>();
                        showTime.add(currentSeconds);
                        adnTypeShowTime.put(adType, showTime);
                    } else {
                        removeExpiredData(showTime, currentSeconds, interval.getInterval());
                        showTime.add(currentSeconds);
                    }
                }
            }
        }
    }

    /**
     * Both results are written to preferences per instance, so repeated calls with the same result
     * report nothing.
     */
    public static void saveLimitFlag(OptAdInfoInner innerAd, boolean limited) {
        if (innerAd == null) {
            return;
        }

        final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        boolean lastLimited = AdRevenueUtil.getBoolPref(context, buildLimitKey(innerAd.getInstanceId()));

        //同一广告和同一限制结果，只上报一次
        if (lastLimited != limited) {
            // When no controller exists for the placement, the method returns before storing the
            // flag. The change is then reported on a later call.
            final ControllerData controller = AdConfigCache.getInstance().getController(context, innerAd.getPlacementId());
            if (controller == null) {
                return;
            }
            // The last argument is 1 for limited and 2 for no longer limited.
            AdEventUtil.onInstanceRequestLimit(controller.getStrategyId(), controller.getCountry(), controller.getPlacementId(), innerAd, LimitType.IMPRESSION_FREQUENCY_LIMITED, limited ? 1 : 2);

            // The new state is stored only after the event was sent, which keeps the report and
            // the stored flag in step.
            AdRevenueUtil.putBoolPref(context, buildLimitKey(innerAd.getInstanceId()), limited);
        }
    }

}
