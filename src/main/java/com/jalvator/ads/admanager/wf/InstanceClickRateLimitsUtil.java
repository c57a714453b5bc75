/*
 * Decides whether an ad instance may not load because its id is in the block list held by
 * OptAdConfigMgr, and reports only changes in that verdict. isLoadLimited computes the verdict.
 * reportLimit then compares it with the last verdict saved for that instance in ADSharedPref. When
 * the two differ, it emits a click-rate limit event and saves the new verdict.
 */
package com.jalvator.ads.admanager.wf;

import ad.request.limit.LimitType;

import android.content.Context;

import com.jalvator.ads.ad.common.ADSharedPref;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.List;

/**
 * 实例点击率大于一定比例时，不再请求新的实例
 */
public class InstanceClickRateLimitsUtil {

    /**
     * 该实例是否点击率过高被限制，如果为true，则不再加载该实例
     * @param oneAdInfo 实例
     * @return 是否限制
     */
    public static boolean isLoadLimited(OptAdInfoInner oneAdInfo) {
        boolean isLimited = false;
        // A null or empty list limits nothing. Otherwise membership is tested with the instance id
        // boxed as a Long.
        List<Long> blockInstances = OptAdConfigMgr.getInstance().getBlockInstances();
        if (blockInstances != null && !blockInstances.isEmpty()) {
            if (blockInstances.contains(oneAdInfo.getInstanceId())) {
                AdLog.d("1917", "点击率过高加载被限制：" + oneAdInfo.getInstanceId());
                isLimited = true;
            }
        }
        // Called for both outcomes, so a lifted block is reported as well as a new one.
        reportLimit(oneAdInfo, isLimited);
        return isLimited;
    }

    private static void reportLimit(OptAdInfoInner oneAdInfo, boolean isLimited) {
        if (oneAdInfo == null) {
            return;
        }
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        boolean lastLimit = getClickRateLastLimit(context, oneAdInfo.getInstanceId());
        // Edge-triggered: an unchanged verdict emits nothing, so repeated checks of a blocked
        // instance send one event, not one per load.
        if (lastLimit != isLimited) {
            ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, oneAdInfo.getPlacementId());
            if (controllerData == null) {
                // Returning before the save leaves the old verdict stored, so the same change is
                // reported on a later call.
                return;
            }
            AdEventUtil.onInstanceRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(), controllerData.getPlacementId(),
                    oneAdInfo, LimitType.CLICKRATE_EXCEED_LIMITED, isLimited ? 1 : 2);
            setClickRateLastLimit(context, oneAdInfo.getInstanceId(), isLimited);
        }

    }

    private static void setClickRateLastLimit(Context context, long instanceId, boolean isLimited) {
        ADSharedPref.putBoolean(context, getClickRateLastLimitKey(instanceId), isLimited);
    }
    private static boolean getClickRateLastLimit(Context context, long instanceId) {
        return ADSharedPref.getBoolean(context, getClickRateLastLimitKey(instanceId));
    }

    private static String getClickRateLastLimitKey(long instanceId) {
        // One key per instance, e.g. id 42 gives "key_ad_click_rate_last_limit,42".
        return "key_ad_click_rate_last_limit," + instanceId;
    }
}
