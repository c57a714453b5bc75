/*
 * Keeps daily ad bookkeeping in a private SharedPreferences file, plus a few values in MMKV.
 * handleAdRevenue is the main path: on a worker thread it resets the daily revenue total when the
 * date changes, adds the paid amount, maps the total onto server thresholds and reports each newly
 * reached level once, storing the highest level so it is not reported again that day. Per-instance
 * load and show counters share one stored date and are zeroed together when it changes. Other
 * helpers build preference keys, pick a consumption config from cached server data, report limit
 * changes and one-time earning events, and map locale codes.
 */
package app.revenue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import app.ads.request.AdConfigCache;
import app.ads.strategy.AdStrategyCache;
import ad.request.limit.LimitType;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ConsumptionConfig;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.ad.taiji.PlacementUtils;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optLib.net.ICallback;
import com.jalvator.ads.optLib.net.RequestHelper;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdRevenueUtil {

    /**
     * Keys join a prefix and the three ids with commas. For example, platform 2, type 3, id 77
     * gives "key_adn_date_show_rate,2,3,77". This key holds the last date counted by
     * incrementLoadCount and incrementShowCount.
     */
    public static String showRateKey(int platformId, int adType, long placementId) {
        return "key_adn_date_show_rate," + platformId + "," + adType + "," + placementId;
    }

    /**
     * Holds the last limit state stored for an instance, read and written by updateInstanceLimit.
     */
    public static String lastLimitKey(int platformId, int adType, long placementId) {
        return "key_adn_last_limit," + platformId + "," + adType + "," + placementId;
    }

    /**
     * Daily load-success counter, zeroed whenever the shared date key changes.
     */
    public static String loadSuccessCountKey(int platformId, int adType, long placementId) {
        return "key_adn_load_success_count," + platformId + "," + adType + "," + placementId;
    }

    /**
     * Daily show counter, zeroed together with the load counter.
     */
    public static String showCountKey(int platformId, int adType, long placementId) {
        return "key_adn_show_count," + platformId + "," + adType + "," + placementId;
    }

    public static String mapLanguage(String lang, String country) {
        // Country wins over language: any of these nine countries yields "ru" whatever lang is, so
        // ("en", "KZ") gives "ru".
        if ("AM".equals(country) || "GE".equals(country) || "UA".equals(country)
            || "TJ".equals(country) || "KZ".equals(country) || "BY".equals(country)
            || "AZ".equals(country) || "TM".equals(country) || "KG".equals(country)) {
            return "ru";
        }

        // Only "ru" is matched ignoring case. The other checks are exact, so "ZH" or "Ko" fall
        // through unchanged.
        if ("ru".equalsIgnoreCase(lang)) {
            return "ru";
        } else if ("zh".equals(lang) && "CN".equals(country)) {
            // Chinese is mapped only for CN or TW. "zh" with any other country reaches the final
            // line and returns "zh".
            return "zh_CN";
        } else if ("zh".equals(lang) && "TW".equals(country)) {
            return "zh_TW";
        } else if ("ko".equals(lang)) {
            return "kr";
        } else if ("in".equals(lang)) {
            return "id";
        } else if ("ja".equals((lang))) {
            return "jp";
        } else if ("ar".equals(lang)) {
            return "arb";
        } else if ("vi".equals(lang)) {
            return "vn";
        } else if ("ua".equals(lang)) {
            return "uk";
        } else if ("pt".equals(lang)) {
            return "pt_br";
        } else if ("es".equals(lang)) {
            return "es_la";
        }

        // Unlisted languages are returned as given, including null.
        return lang;
    }

    /**
     * Uses the default time zone. The English locale keeps the digits ASCII, so stored dates
     * compare reliably with TextUtils.equals.
     */
    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    /**
     * Every get*Pref helper returns the supplied or built-in default for a null context, because
     * getPrefs then returns null.
     */
    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            return sp.getBoolean(key, false);
        }
        return false;
    }

    public static boolean getBoolPrefDefault(Context context, String key, boolean def) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            return sp.getBoolean(key, def);
        }
        return def;
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            return sp.getString(key, "");
        }
        return "";
    }

    /**
     * Returns a boxed Integer that is never null on the shown paths.
     */
    public static Integer getIntPref(Context context, String key, int def) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            return sp.getInt(key, def);
        }

        return def;
    }

    public static long getLongPref(Context context, String key, long def) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            return sp.getLong(key, def);
        }
        return def;
    }

    /**
     * Every put*Pref helper does nothing for a null context. apply() updates the in-memory values
     * at once and writes to disk in the background, so a read right after sees the new value.
     */
    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void putBoolPref(Context context, String key, boolean value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * 解码MMKV中存储的字符串
     *
     * @param KEY        要解码的键
     * @param defaultStr 默认值
     * @return 解码后的字符串
     */
    public static String decodeMmkvString(String KEY, String defaultStr) {
        // Any exception from MMKV is swallowed and the default is returned.
        String result = defaultStr;
        try {
            result = MMKV.defaultMMKV().decodeString(KEY, defaultStr);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 在MMKV中存储字符串
     *
     * @param KEY 要存储的键
     * @param val 要存储的值
     */
    public static void encodeMmkvString(String KEY, String val) {
        try {
            // Failures are ignored, so a caller cannot tell whether the value was stored.
            MMKV.defaultMMKV().encode(KEY, val);
        } catch (Exception e) {
        }
    }

    /**
     * 在MMKV中存储长整型
     *
     * @param KEY 要存储的键
     * @param val 要存储的值
     */
    public static void encodeMmkvLong(String KEY, long val) {
        try {
            MMKV.defaultMMKV().encode(KEY, val);
        } catch (Exception e) {
        }
    }

    /**
     * 在MMKV中以JSON形式存储对象，值为null时删除该键
     *
     * @param KEY 要存储的键
     * @param val 要存储的值
     */
    public static <T> void encodeMmkvObject(String KEY, T val) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            // A null value deletes the key rather than storing anything, so later reads get their
            // default.
            if (val == null) {
                mmkv.remove(KEY);
            } else {
                // Serialized with the shared Gson from GsonHolder and stored as a plain string.
                String jsonStr = GsonHolder.getGson().toJson(val);
                encodeMmkvString(KEY, jsonStr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 存储配置数据后，其所属APP版本号
     *
     * @param configLoadedVersion APP版本号
     */
    public static void saveConfigLoadedVersion(String configLoadedVersion) {
        // Stored in MMKV, not in the SharedPreferences file used by the other helpers.
        encodeMmkvString("key_config_loaded_app_version", configLoadedVersion);
    }

    /**
     * 增加用户当日广告收益
     *
     * @param context 上下文
     * @param revenue 广告收益
     */
    public static void addUserRevenue(Context context, BigDecimal revenue) {
        // 累加当天用户广告收益
        try {
            // Reads the stored total, adds revenue and writes the sum back as a decimal string:
            // "0.012" plus 0.003 stores "0.015". A null revenue makes add throw; this is logged
            // and the total stays unchanged.
            BigDecimal revenue2 = getUserRevenue2(context);
            putStringPref(context, userRevenueKey(), revenue2.add(revenue).toString());
            AdLog.i("taiji 当天收益累加 " + revenue2 + " + " + revenue + " = " + revenue2.add(revenue));
        } catch (Exception e) {
            AdLog.e("taiji Error in LifetimeRevenueData.addUserRevenue() : revenue is " + revenue + ", Error: " + e.getMessage());
        }
    }

    public static String userRevenueKey() {
        // Scoped by app key, so each app key keeps its own total.
        return PlacementUtils.getAppKey() + "_user_revenue";
    }

    public static BigDecimal getUserRevenue2(Context context) {
        String def = "0";
        String key = userRevenueKey();
        SharedPreferences sp = getPrefs(context);
        String revenueStr = def;
        if (sp != null) {
            revenueStr = sp.getString(key, def);
        }
        BigDecimal revenue = null;
        try {
            revenue = new BigDecimal(revenueStr);
        } catch (Exception e) {
            AdLog.e("taiji 按天累计收益 getUserRevenue() revenue: " + revenueStr + " err: " + e.getMessage());
        }
        // A missing or unparsable stored string yields zero, so callers always get a non-null
        // value.
        revenue = revenue == null ? new BigDecimal(0) : revenue;
        return revenue;
    }

    @SuppressLint("SimpleDateFormat")
    public static void resetDailyRevenueIfNewDay(Context context) {
        // The date of the current total is kept under its own key, formatted yyyyMMdd in the
        // default locale and time zone.
        String key = PlacementUtils.getAppKey() + "_user_revenue_date";

        String strDate = getStringPref(context, key);
        String currentDate = String.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        AdLog.d("taiji  记录的日期:" + strDate + "  当天:" + currentDate + ",  是否不是同一天:" + !currentDate.equals(strDate));
        // A missing stored date also differs from today, so the first call zeroes the total and
        // the top-x level and then records the date.
        if (!currentDate.equals(strDate)) {
            AdLog.d("taiji  不是同一天, 清空按天累计收益");
            putStringPref(context, userRevenueKey(), "0");
            //存储广告等级上报等级 - top x事件
            saveTopXLevel(context, 0);
            putStringPref(context, key, currentDate);
        }
    }

    /**
     * Same as getPrefs, but opens a second file name.
     */
    public static SharedPreferences getPrefsV2(Context context) {
        if (null == context)
            return null;
        return context.getSharedPreferences("AD-PREFERENCESNEW-V2", Activity.MODE_PRIVATE);
    }

    //存储广告等级上报等级 - top x事件
    public static void saveTopXLevel(Context context, int value1) {
        // Same key that handleAdRevenue reads. Resetting it to 0 on a new day lets every level be
        // reported again.
        String key = PlacementUtils.getAppKey() + "_topx_level";
        putIntPref(context, key, value1);
    }

    public static SharedPreferences getPrefs(Context context) {
        if (null == context)
            return null;
        return context.getSharedPreferences("AD-PREFERENCESNEW", Activity.MODE_PRIVATE);
    }

    /**
     * Returns false when no application context is set, when there is no active network, or when
     * the lookup throws.
     */
    public static boolean isNetworkAvailable() {
        boolean available = false;
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        if (context != null) {
            try {
                // 得到连接管理器对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    available = activeNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    /**
     * Returns startValue up to endValue exclusive. For randomInt(3, 7), x in [0,1) scales to
     * [0,4), truncates to 0..3 and adds 3, giving 3..6.
     */
    public static int randomInt(int startValue, int endValue) {
        double x = Math.random();
        return new Double(x * (endValue - startValue)).intValue() + startValue;
    }

    public static void handleAdRevenue(final AdPaid paid) {
        final Context mContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        // Nothing is recorded without a payment or an application context.
        if (paid == null || mContext == null) {
            return;
        }
        // All bookkeeping runs on WorkExecutor.POOL, and any Throwable is swallowed, so failures
        // never reach the caller.
        WorkExecutor.POOL.execute(() -> {
            // The reset must come before the add, so that on a new day the payment lands on a
            // freshly zeroed total.
            try {
                // 判断是否跨天, 重置按天累计的收益
                AdRevenueUtil.resetDailyRevenueIfNewDay(mContext);
                // 累计当天的收益
                AdRevenueUtil.addUserRevenue(mContext, paid.getBigDecimalPaid_value());

                AdStrategyCache cacheHelper = AdConfigCache.getInstance().adData;
                List<Double> revenueThresholds = cacheHelper.uarx;
                // Returning here also skips reportUserAdRevenue, even though the revenue was
                // already added above.
                if (revenueThresholds == null || revenueThresholds.isEmpty()) {
                    //没有uarx, 不处理
                    AdLog.d("taiji  uarx未下发或下发分级不为5, uarx:");
                    return;
                }
                if (AdConfigManager.getInstance().getAdInterface() != null) {
                    AdConfigManager.getInstance().getAdInterface().reportUserAdRevenue(mContext, paid);
                }
                // 处理 topx 事件上报逻辑
                BigDecimal userRevenue = AdRevenueUtil.getUserRevenue2(mContext);
                double currentRevenue = userRevenue.doubleValue();
                AdLog.d("taiji 按天累计收益 TaiChiManager : User Ad Revenue : " + userRevenue);

                int currentLevel = -1;
                int revenueSize = revenueThresholds.size();
                // 找到当前收益等级
                for (int i = 0; i < revenueSize; i++) {
                    // The first threshold the total reaches decides the level, counting down from
                    // the list size, so the list is read highest first. With uarx [1.0, 0.5, 0.2,
                    // 0.1, 0.05] and a total of 0.3, the match is at i = 2, giving level 5 - 2 =
                    // 3.
                    if (currentRevenue >= revenueThresholds.get(i)) {
                        currentLevel = revenueSize - i;
                        //跳出循环
                        break;
                    }
                }
                AdLog.d("taiji 当前收益等级: " + currentLevel + "   服务器下发的uarx阀值:" + revenueThresholds);
                //当前等级小于0, 没达到最低阀值, 直接 return
                if (currentLevel < 0) {
                    return;
                }
                // 获取上一次等级
                String key = PlacementUtils.getAppKey() + "_topx_level";
                Integer recentLevel = getIntPref(mContext, key, 0);
                // Extra guard on the boxed value; getIntPref already falls back to 0.
                recentLevel = recentLevel != null ? recentLevel : 0;
                AdLog.d("taiji 最近的收益等级: " + recentLevel);
                //没有升级, 直接 return
                if (recentLevel >= currentLevel) {
                    return;
                }
                // Reports every level above the stored one up to the current one, so a jump from 1
                // to 3 sends level 2 and level 3. A failed report is ignored and does not stop the
                // rest. The current level is saved afterwards in either case.
                for (int level = recentLevel + 1; level <= currentLevel; level++) {
                    AdLog.d("taiji 单日累计收益达到阀值, 上报等级上升事件  level: " + level);
                    try {
                        if (AdConfigManager.getInstance().getAdInterface() != null) {
                            AdConfigManager.getInstance().getAdInterface().reportTopXEvent(mContext, level);
                        }
                    } catch (Throwable e) {
                    }
                }
                //存储当前等级, 供下次使用
                saveTopXLevel(mContext, currentLevel);
            } catch (Throwable e) {
            }
        });
    }

    /**
     * Returns the first hit of four lookups: the network's entry for this ad type, the network's
     * "global" entry, then the same two keys in the global config. For example, adType 3 looks for
     * key "3" before "global". Returns null if none match.
     */
    public static ConsumptionConfig getConsumptionConfig(int networkId, int adType) {
        String typeBanner = String.valueOf(adType);
        //服务器预加载ADN配置
        AdnData adn = AdConfigCache.getInstance().getAdn(networkId);
        ConsumptionConfig config = null;
        if (adn != null && adn.getConsumptionConfig() != null) {
            // Because each step also checks the result for null, a key mapped to null falls
            // through to the next step.
            if (adn.getConsumptionConfig().containsKey(typeBanner))
                config = adn.getConsumptionConfig().get(typeBanner);
            if (config == null && adn.getConsumptionConfig().containsKey("global"))
                config = adn.getConsumptionConfig().get("global");
        }

        if (config == null) {
            GlobalConfig globalConfig = AdConfigCache.getInstance().getGlobalConfig();
            if (globalConfig != null && globalConfig.getConsumptionConfig() != null) {
                if (globalConfig.getConsumptionConfig().containsKey(typeBanner))
                    config = globalConfig.getConsumptionConfig().get(typeBanner);
                if (config == null && globalConfig.getConsumptionConfig().containsKey("global"))
                    config = globalConfig.getConsumptionConfig().get("global");
            }
        }

        return config;
    }

    /**
     * Reports only when isLimit differs from the stored state, which defaults to false, so a first
     * call with false reports nothing. Status 1 means limited and 2 means lifted.
     */
    public static void updateInstanceLimit(Context context, OptAdInfoInner ai, boolean isLimit) {
        if (ai == null) {
            return;
        }

        if (getBoolPrefDefault(context, lastLimitKey(ai.getPlatformId(), ai.getAdType(), ai.getInstanceId()), false) != isLimit) {
            // 状态已经变更了，上报一次
            ControllerData controllerData = AdConfigCache.getInstance().getController(context, ai.getPlacementId());
            // Returns before storing the new state, so the change is reported on a later call once
            // a controller exists.
            if (controllerData == null) {
                // 无控制器配置时不上报
                return;
            }
            AdEventUtil.onInstanceRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(), controllerData.getPlacementId(), ai, LimitType.CONSUMPTION_RATE_LIMITED, isLimit ? 1 : 2);
            putBoolPref(context, lastLimitKey(ai.getPlatformId(), ai.getAdType(), ai.getInstanceId()), isLimit);
        }
    }

    /**
     * 收益达到对应阈值时上报一次UAC事件，已上报过则不再上报
     */
    public static boolean reportEarn015(Context context) {
        boolean res = false;
        String key = "uac_helper_value015_reported";
        boolean reported = getBoolPrefDefault(context, key, false);
        if (!reported) {
            // Without an ad interface this returns false and leaves the flag unset, so a later
            // call can still report.
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            // The flag is saved before reportUAC, so if that call throws the event is not retried.
            // The method returns true only on the call that sends the event.
            putBoolPref(context, key, true);
            res = true;

            AdLog.d("UAC_HELPER", "#价值上报#，>= 0.015：Ad_Earn_0_015");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_015");

        } else {
            AdLog.d("UAC_HELPER", "#价值上报#，>= 0.015：不上报（已报）");
        }
        return res;
    }

    /**
     * Same once-only pattern as reportEarn015, with its own flag and event name.
     */
    public static boolean reportEarn020(Context context) {
        boolean res = false;
        String key = "uac_helper_value020_reported";
        boolean reported = getBoolPrefDefault(context, key, false);
        if (!reported) {
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            putBoolPref(context, key, true);
            res = true;

            AdLog.d("UAC_HELPER", "#价值上报#，>= 0.02：Ad_Earn_0_020");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_020");

        } else {
            AdLog.d("UAC_HELPER", "#价值上报#，>= 0.02：不上报（已报）");
        }
        return res;
    }

    /**
     * Same once-only pattern as reportEarn015, with its own flag and event name.
     */
    public static boolean reportEarn100(Context context) {
        boolean res = false;
        String key = "uac_helper_value100_reported";
        boolean reported = getBoolPrefDefault(context, key, false);
        if (!reported) {
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            putBoolPref(context, key, true);
            res = true;

            AdLog.d("UAC_HELPER", "#价值上报#，>= 0.1：Ad_Earn_0_100");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_100");

        } else {
            AdLog.d("UAC_HELPER", "#价值上报#，>= 0.1：不上报（已报）");
        }
        return res;
    }

    public static void incrementLoadCount(Context context, int platformId, int adType, long instanceId) {
        // Load and show counters share the date stored under showRateKey, so whichever runs first
        // on a new day zeroes both.
        String todayDate = todayDate();

        // 检查当前日期与上次操作日期是否一致，否则重置
        String lastDate = getStringPref(context, AdRevenueUtil.showRateKey(platformId, adType, instanceId)); // 实例最后一天加载的日期
        if (TextUtils.isEmpty(lastDate)) {
            AdRevenueUtil.putStringPref(context, showRateKey(platformId, adType, instanceId), todayDate);
        }
        // An empty stored date also differs from today, so a first call zeroes both counters. A
        // count of 5 left from an earlier day is reset to 0 and then becomes 1.
        if (!TextUtils.equals(todayDate, lastDate)) {
            // 日期不一致
            // 重置当天日期
            AdRevenueUtil.putStringPref(context, AdRevenueUtil.showRateKey(platformId, adType, instanceId), todayDate);
            // 重置加载成功的数量与展示次数
            AdRevenueUtil.putIntPref(context, loadSuccessCountKey(platformId, adType, instanceId), 0);

            AdRevenueUtil.putIntPref(context, showCountKey(platformId, adType, instanceId), 0);
        }
        // 加载成功次数增加到首选项中
        int loadCountToday = AdRevenueUtil.getLoadSuccessCount(context, platformId, adType, instanceId);
        // The value read above comes from the in-memory preferences, so after a reset it is 0 even
        // though apply() has not yet written to disk.
        loadCountToday += 1;
        AdRevenueUtil.putIntPref(context, loadSuccessCountKey(platformId, adType, instanceId), loadCountToday);
    }

    /**
     * Mirror of incrementLoadCount for the show counter, with the same shared date reset.
     */
    public static void incrementShowCount(Context context, int platformId, int adType, long instanceId) {
        String todayDate = todayDate();

        // 检查当前日期与上次操作日期是否一致，否则重置
        String lastDate = getStringPref(context, AdRevenueUtil.showRateKey(platformId, adType, instanceId)); // 实例最后一天加载的日期
        if (TextUtils.isEmpty(lastDate)) {
            AdRevenueUtil.putStringPref(context, showRateKey(platformId, adType, instanceId), todayDate);
        }
        if (!TextUtils.equals(todayDate, lastDate)) {
            // 日期不一致
            // 重置当天日期
            AdRevenueUtil.putStringPref(context, AdRevenueUtil.showRateKey(platformId, adType, instanceId), todayDate);
            // 重置加载成功的数量与展示次数
            AdRevenueUtil.putIntPref(context, loadSuccessCountKey(platformId, adType, instanceId), 0);

            AdRevenueUtil.putIntPref(context, showCountKey(platformId, adType, instanceId), 0);
        }
        // 展示次数增加到首选项中
        int showCountToday = AdRevenueUtil.getShowCount(context, platformId, adType, instanceId);
        showCountToday += 1;
        AdRevenueUtil.putIntPref(context, showCountKey(platformId, adType, instanceId), showCountToday);
    }

    /**
     * Passes all three arguments straight to RequestHelper.request.
     */
    public static <T> void subscribeWithLifecycle(Observable<T> observable, LifecycleOwner lifecycleOwner, ICallback<T> resultCallback) {
        // Success and error both reach resultCallback, on the main thread.
        RequestHelper.request(observable, lifecycleOwner, resultCallback);
    }

    /**
     * 获取当日展示次数
     */
    public static int getShowCount(Context context, int platformId, int adType, long placementId) {
        // A missing count reads as 0; the key is built from whatever id is passed in.
        return getIntPref(context, AdRevenueUtil.showCountKey(platformId, adType, placementId), 0);
    }

    public static int getLoadSuccessCount(Context context, int platformId, int adType, long placementId) {
        return getIntPref(context, AdRevenueUtil.loadSuccessCountKey(platformId, adType, placementId), 0);
    }
}
