/*
 * Tracks, for each platform, ad type and instance, how many loads succeeded and how many ads were
 * shown on the current calendar day, in shared preferences keyed by those three values.
 * onAdLoadSuccess and onAdShowSuccess increment the counters and reset them when the stored day
 * changes. isAdnLoadLimit compares the show-to-load ratio with a configured rate to decide whether
 * further loads should be limited. reportLimit sends an event only when that decision flips,
 * remembering the last decision per instance.
 */
package com.jalvator.ads.admanager.wf;

import ad.request.limit.LimitType;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.common.ADSharedPref;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ConsumptionConfig;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 阈值控制
 */
public class AdnConsumptionUtil {

    /**
     * 是否广告load限制
     *
     * @return true only when 单次展示消耗超过配置阈值
     */
    public static boolean isAdnLoadLimit(Context context, OptAdInfoInner adInfo) {
        if (adInfo == null) {
            return false;
        }

        int platformId = adInfo.getPlatformId();
        int adType = adInfo.getAdType();
        long instanceId = adInfo.getInstanceId();

        String dateAndMinute = getDateAndMinute();//当前日期
        String dateShowRate = getDateShowRate(context, platformId, instanceId, adType); //保存日期

        if (TextUtils.isEmpty(dateShowRate)) {
            reportLimit(context, adInfo, false);
            return false;
        }

        // Counters are reset only by the load and show callbacks, so a stored date from an earlier
        // day means today's counters have not started and are not judged.
        if (!TextUtils.equals(dateAndMinute, dateShowRate)) { // 不是同一天
            reportLimit(context, adInfo, false);
            return false;
        }

        int adnSuccessCount = getAdnLoadSuccessCount(context, platformId, adType, instanceId); // 请求成功次数
        int adnShowCount = getAdnShowCount(context, platformId, adType, instanceId); // 展示次数
        // Also guards the division below, since BigDecimal.divide throws on a zero divisor.
        if (adnSuccessCount == 0) {
            reportLimit(context, adInfo, false);
            return false;
        }

        // Below the success threshold (3 when no config is found), there are too few loads to
        // judge a ratio.
        if (adnSuccessCount < getThresholdIsAdSuccessCount(platformId, adType)) {
            reportLimit(context, adInfo, false);
            return false;
        }

        double sceneImprRate = getSceneImprRate(platformId, adType); //获取阈值
        // With no matching config the rate is 0, which turns limiting off.
        if (sceneImprRate <= 0) {
            reportLimit(context, adInfo,false);
            return false;
        }

        try { // 如果展示成功率不大于阈值，就限制
            // The ratio is rounded half-up to three decimals. For example, 3 shows over 10 loads
            // gives 0.300; against a rate of 0.3 the diff is 0 and loading is limited, while
            // against 0.25 the diff is 0.05 and it is not.
            BigDecimal bigDecimal = new BigDecimal(adnShowCount)
                    .divide(new BigDecimal(adnSuccessCount), 3, BigDecimal.ROUND_HALF_UP);
            double d = bigDecimal.doubleValue();

            AdLog.e("d: " + d);
            double diff = d - sceneImprRate;
            AdLog.e("diff: " + diff);
            boolean suitLimitCondition = diff <= 0;
            reportLimit(context, adInfo, suitLimitCondition);
            return suitLimitCondition;
        } catch (Exception e) {
            AdLog.e("admob show load rate error: " + e.getMessage());
            reportLimit(context, adInfo, false);
            return false;
        }
    }

    private static void reportLimit(Context context, OptAdInfoInner adInfo, boolean limit) {
        if (adInfo == null) {
            return;
        }
        boolean adnLastLimit = getAdnLastLimit(context, adInfo.getPlatformId(), adInfo.getAdType(), adInfo.getInstanceId());
        // Events go out only when the decision changes from the stored one, with 1 meaning limited
        // and 2 meaning lifted.
        if (adnLastLimit != limit) {
            ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, adInfo.getPlacementId());
            if (controllerData == null) {
                // Returning before setAdnLastLimit leaves the old state stored, so the same
                // transition is reported again on the next check.
                return;
            }
            AdEventUtil.onInstanceRequestLimit(
                    controllerData.getStrategyId(),
                    controllerData.getCountry(),
                    controllerData.getPlacementId(), adInfo,
                    LimitType.CONSUMPTION_RATE_LIMITED, limit ? 1 : 2);
            setAdnLastLimit(context, adInfo.getPlatformId(), adInfo.getAdType(), adInfo.getInstanceId(), limit);
        }
    }

    public static void onAdLoadSuccess(Context context, int platformId, int adType, long instanceId) {
        String dateAndMinute = AdnConsumptionUtil.getDateAndMinute();//当前日期
        String dateShowRate = getDateShowRate(context, platformId, instanceId, adType); //保存日期

        //首次记录
        if (TextUtils.isEmpty(dateShowRate)) {
            // On the very first record, dateShowRate still holds the empty value, so the check
            // below also runs: it writes the date again and zeroes both counters before the
            // increment.
            setDateShowRate(context, platformId, adType, instanceId, dateAndMinute);
        }

        if (!TextUtils.equals(dateAndMinute, dateShowRate)) { // 不是同一天,直接记录时间
            setDateShowRate(context, platformId, adType, instanceId, dateAndMinute);
            // Resetting both counters together keeps the ratio within a single day. The show count
            // is zeroed here too, not only the load count.
            setAdnLoadSuccessCount(context, platformId, adType, instanceId, 0);
            setAdnShowCount(context, platformId, adType, instanceId, 0);
        }

        int adnSuccessCount = getAdnLoadSuccessCount(context, platformId, adType, instanceId); // 请求成功次数
        // 请求成功次数 +1
        setAdnLoadSuccessCount(context, platformId, adType, instanceId, adnSuccessCount + 1);
    }

    public static void onAdShowSuccess(Context context, int platformId, int adType, long instanceId) {
        String dateAndMinute = getDateAndMinute();//当前日期
        String dateShowRate = getDateShowRate(context, platformId, instanceId, adType); //保存日期

        //首次记录
        if (TextUtils.isEmpty(dateShowRate)) {
            setDateShowRate(context, platformId, adType, instanceId, dateAndMinute);
        }

        if (!TextUtils.equals(dateAndMinute, dateShowRate)) { // 不是同一天,直接记录时间
            // Mirrors the day rollover in onAdLoadSuccess, so whichever callback fires first on a
            // new day resets both counters.
            setDateShowRate(context, platformId, adType, instanceId, dateAndMinute);
            setAdnLoadSuccessCount(context, platformId, adType, instanceId, 0);
            setAdnShowCount(context, platformId, adType, instanceId, 0);
        }

        int adnShowCount = getAdnShowCount(context, platformId, adType, instanceId); // 展示成功次数
        // 展示成功次数 +1
        setAdnShowCount(context, platformId, adType, instanceId, adnShowCount + 1);
    }

    private static double getSceneImprRate(int platformId, int adType) {
        ConsumptionConfig consumptionConfig = getConsumptionConfig(platformId, adType);
        return consumptionConfig != null ? consumptionConfig.getSceneImprRate() : 0;
    }

    private static int getThresholdIsAdSuccessCount(int platformId, int adType) {
        ConsumptionConfig consumptionConfig = getConsumptionConfig(platformId, adType);
        // 3 is the default minimum number of load successes when no config is found.
        return consumptionConfig != null ? consumptionConfig.getSuccessThreshold() : 3;
    }

    /**
     * Lookup order: the platform's map by ad type, then the platform's "global" entry, then the
     * global config by ad type, then its "global" entry. If none match, the result is null.
     */
    private static ConsumptionConfig getConsumptionConfig(int platformId, int adType) {
        ConsumptionConfig consumptionConfig = null;
        String adTypeStr = String.valueOf(adType);
        AdnData adnData = OptAdConfigMgr.getInstance().getAdnData(platformId);
        if (adnData != null) {
            if (adnData.getConsumptionConfig() != null) {
                if (adnData.getConsumptionConfig().containsKey(adTypeStr)) {
                    consumptionConfig = adnData.getConsumptionConfig().get(adTypeStr);
                }

                if (consumptionConfig == null) {
                    if (adnData.getConsumptionConfig().containsKey("global")) {
                        consumptionConfig = adnData.getConsumptionConfig().get("global");
                    }
                }
            }
        }

        if (consumptionConfig == null) {
            GlobalConfig globalConfig = OptAdConfigMgr.getInstance().getGlobalConfig();
            if (globalConfig != null) {
                if (globalConfig.getConsumptionConfig() != null) {
                    if (globalConfig.getConsumptionConfig().containsKey(adTypeStr)) {
                        consumptionConfig = globalConfig.getConsumptionConfig().get(adTypeStr);
                    }
                    if (consumptionConfig == null) {
                        if (globalConfig.getConsumptionConfig().containsKey("global")) {
                            consumptionConfig = globalConfig.getConsumptionConfig().get("global");
                        }
                    }
                }
            }
        }
        return consumptionConfig;
    }

    /**
     * @param context
     * @param platformId
     * @param adType
     * @param instanceId
     * @param count      请求成功次数
     */
    private static void setAdnLoadSuccessCount(Context context, int platformId, int adType, long instanceId, int count) {
        String adnLoadSuccessCountKey = getAdnLoadSuccessCountKey(platformId, adType, instanceId);
        ADSharedPref.putInt(context, adnLoadSuccessCountKey, count);
    }

    private static int getAdnLoadSuccessCount(Context context, int platformId, int adType, long instanceId) {
        String adnLoadSuccessCountKey = getAdnLoadSuccessCountKey(platformId, adType, instanceId);
        return ADSharedPref.getInt(context, adnLoadSuccessCountKey, 0);
    }

    /**
     * @param context
     * @param platformId
     * @param adType
     * @param instanceId
     * @param count      展示成功次数
     */
    private static void setAdnShowCount(Context context, int platformId, int adType, long instanceId, int count) {
        String adnShowCountKey = getAdnShowCountKey(platformId, adType, instanceId);
        ADSharedPref.putInt(context, adnShowCountKey, count);
    }

    private static int getAdnShowCount(Context context, int platformId, int adType, long instanceId) {
        String adnShowCountKey = getAdnShowCountKey(platformId, adType, instanceId);
        return ADSharedPref.getInt(context, adnShowCountKey, 0);
    }

    /**
     * @param context
     * @param platformId
     * @param adType
     * @param instanceId
     * @param date       上次count的日期（精确到天）
     */
    private static void setDateShowRate(Context context, int platformId, int adType, long instanceId, String date) {
        String adnDateShowRateKey = getAdnDateShowRateKey(platformId, adType, instanceId);
        ADSharedPref.putString(context, adnDateShowRateKey, date);
    }

    /**
     * Takes instanceId before adType, unlike the other key helpers, so arguments must follow this
     * order.
     */
    private static String getDateShowRate(Context context, int platformId, long instanceId, int adType) {
        String adnDateShowRateKey = getAdnDateShowRateKey(platformId, adType, instanceId);
        return ADSharedPref.getString(context, adnDateShowRateKey);
    }


    /**
     * @param context
     * @param platformId
     * @param adType
     * @param instanceId
     * @param limit       上次是否限制
     */
    private static void setAdnLastLimit(Context context, int platformId, int adType, long instanceId, boolean limit) {
        String adnByPathKey = getAdnLastLimitKey(platformId, adType, instanceId);
        ADSharedPref.putBoolean(context, adnByPathKey, limit);
    }

    private static boolean getAdnLastLimit(Context context, int platformId, int adType, long instanceId) {
        String adnByPathKey = getAdnLastLimitKey(platformId, adType, instanceId);
        return ADSharedPref.getBoolean(context, adnByPathKey, false);
    }

    //当前日期
    public static String getDateAndMinute() {
        // Despite the method name, the format has day precision, so counters roll over at local
        // midnight. Locale.ENGLISH keeps the digits and stored strings the same whatever the
        // device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    private static String getAdnDateShowRateKey(int platformId, int adType, long instanceId) {
        // Each key joins a fixed prefix with platform, ad type and instance, separated by commas,
        // so every instance keeps its own counters and dates.
        return "key_adn_date_show_rate," + platformId + "," + adType + "," + instanceId;
    }

    private static String getAdnLoadSuccessCountKey(int platformId, int adType, long instanceId) {
        return "key_adn_load_success_count," + platformId + "," + adType + "," + instanceId;
    }

    private static String getAdnShowCountKey(int platformId, int adType, long instanceId) {
        return "key_adn_show_count," + platformId + "," + adType + "," + instanceId;
    }

    private static String getAdnLastLimitKey(int platformId, int adType, long instanceId) {
        // Holds the last decision sent by reportLimit. An unset key reads as false, so the first
        // limited result is always reported.
        return "key_adn_last_limit," + platformId + "," + adType + "," + instanceId;
    }
}
