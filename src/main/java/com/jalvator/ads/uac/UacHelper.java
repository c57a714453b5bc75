/*
 * Tracks ad impressions during the first 24 hours after the first recorded call and fires one-time
 * UAC conversion events through the ad interface. doUac is the entry point, and needCalculateUac
 * gates it on that time window. Inside the window it bumps a persisted interstitial counter for ad
 * type 2 and adds the ad's value to a persisted running total. doReportTotalValue compares that
 * total with four thresholds. Each doReportTotalValueNNN call sends its event at most once,
 * guarded by a flag stored through SharedprefApi.
 */
package com.jalvator.ads.uac;

import android.content.Context;

import com.jalvator.ads.ad.common.SharedprefApi;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

public class UacHelper {

    public static final String TAG = "UAC_HELPER";

    /**
     * 86,400,000 ms is the length of the tracking window, measured from the saved install
     * timestamp.
     */
    public static final long DAY_TIME_STAMP = 24 * 60 * 60 * 1000L;

    public static void doUac(int adType, double valueMicros) {
        final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        if (needCalculateUac(context)) {
            AdLog.d(TAG, "#是否执行#，执行逻辑");
            //最近的第几次插页？
            if (2 == adType) {
                // The counter lives in shared preferences, so it survives restarts; for example, a
                // stored 4 becomes 5 here and triggers Ad_Insert_C_5.
                int totalInterTime = SharedprefApi.getInterShowTime(context) + 1;
                SharedprefApi.setInterShowTime(context, totalInterTime);
                AdLog.d(TAG, "#插页#，加上这次共：" + totalInterTime);
                doReportInterShowTime(totalInterTime);
            }
            //累加价值
            float totalValue = (float) (SharedprefApi.getUserValue(context) + (valueMicros / 1000.0));
            SharedprefApi.setUserValue(context, totalValue);
            AdLog.d(TAG, "#价值#，加上这次共：" + totalValue + "，本次：" + (valueMicros / 1000.0));
            //价值上报
            doReportTotalValue(context, totalValue);
        } else{
            AdLog.d(TAG, "#是否执行#，超过24H，不执行");
        }
    }

    /**
     * 插页上报逻辑
     * @param interShowTime 当前插页是第几次
     */
    private static void doReportInterShowTime(int interShowTime) {
        // Only the exact counts 5, 6 and 7 send an event, and the counter only ever grows by one
        // here, so each of these events goes out at most once.
        if (interShowTime == 5) {
            AdLog.d(TAG, "#插页上报#，5次：Ad_Insert_C_5");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Insert_C_5");
        } else if (interShowTime == 6) {
            AdLog.d(TAG, "#插页上报#，6次：Ad_Insert_C_6");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Insert_C_6");
        } else if (interShowTime == 7){
            AdLog.d(TAG, "#插页上报#，7次：Ad_Insert_C_7");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Insert_C_7");
        }
    }

    /**
     * 价值上报逻辑
     * @param totalValue 当前累加价值
     */
    private static void doReportTotalValue(Context context, float totalValue) {
        // Thresholds are tried from highest down, and the lower events are attempted only when the
        // higher one was just sent. A total that jumps from 0 to 0.25 therefore sends all four
        // events in one call. If the highest matching event was already sent earlier, the lower
        // ones are not retried in that call.
        if (totalValue >= 0.2) {
            if (doReportTotalValue200(context)) {
                doReportTotalValue100(context);
                doReportTotalValue020(context);
                doReportTotalValue015(context);
            }
        } else if (totalValue >= 0.1) {
            if (doReportTotalValue100(context)) {
                doReportTotalValue020(context);
                doReportTotalValue015(context);
            }
        } else if (totalValue >= 0.02) {
            if (doReportTotalValue020(context)) {
                doReportTotalValue015(context);
            }
        } else if (totalValue >= 0.015) {
            // At the lowest threshold the return value is ignored, because nothing is chained
            // below it.
            doReportTotalValue015(context);
        } else {
            AdLog.d(TAG, "#价值上报#，< 0.015：不上报" );
        }
    }

    private static boolean doReportTotalValue200(Context context) {
        // An already set flag makes this log and return false. When the ad interface is not yet
        // available, it returns false without setting the flag, so the event can still be sent on
        // a later call.
        if (!SharedprefApi.isValue200Reported(context)) {
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            SharedprefApi.setValue200Reported(context);
           AdLog.d(TAG,  "#价值上报#，>= 0.2：Ad_Earn_0_200");
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_200");
            // Returning true tells doReportTotalValue to go on to the lower thresholds.
            return true;
        } else {
            AdLog.d(TAG, "#价值上报#，>= 0.2：不上报（已报）" );
            return false;
        }
    }

    private static boolean doReportTotalValue100(Context context) {
        if (!SharedprefApi.isValue100Reported(context)) {
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            SharedprefApi.setValue100Reported(context);
            AdLog.d(TAG, "#价值上报#，>= 0.1：Ad_Earn_0_100" );
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_100");
            return true;
        } else {
            AdLog.d(TAG, "#价值上报#，>= 0.1：不上报（已报）" );
            return false;
        }
    }

    private static boolean doReportTotalValue020(Context context) {
        if (!SharedprefApi.isValue020Reported(context)) {
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            SharedprefApi.setValue020Reported(context);
            AdLog.d(TAG, "#价值上报#，>= 0.02：Ad_Earn_0_020" );
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_020");
            return true;
        } else {
            AdLog.d(TAG,  "#价值上报#，>= 0.02：不上报（已报）" );
            return false;
        }
    }

    private static boolean doReportTotalValue015(Context context) {
        if (!SharedprefApi.isValue015Reported(context)) {
            if (AdConfigManager.getInstance().getAdInterface() == null) {
                return false;
            }
            SharedprefApi.setValue015Reported(context);
            AdLog.d(TAG,  "#价值上报#，>= 0.015：Ad_Earn_0_015" );
            AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_015");
            return true;
        } else {
            AdLog.d(TAG,  "#价值上报#，>= 0.015：不上报（已报）" );
            return false;
        }
    }

    private static boolean needCalculateUac(Context context) {
        long installTimeStamp = SharedprefApi.getInstallTimeStamp(context);
        // A negative stored timestamp marks the first call: the current time is saved as the
        // install time and this call is counted.
        if (installTimeStamp < 0) {
            AdLog.d(TAG, "#是否执行#，首次安装" );
            SharedprefApi.saveInstallTimeStamp(context, System.currentTimeMillis());
            return true;
        }

        // The window is strict. A call exactly 86,400,000 ms after install still counts, but one
        // millisecond later all tracking stops, the interstitial counter included. Nothing in this
        // class resets the timestamp afterwards.
        final boolean overTime = ((System.currentTimeMillis() - installTimeStamp) > DAY_TIME_STAMP);
        return !overTime;
    }
}
