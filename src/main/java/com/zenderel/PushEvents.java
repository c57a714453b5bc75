/*
 * Static entry points for push analytics: show and click calls forward the task ID as a string to
 * CoreEvents. initPush activates Facebook when AppAnalysis.initFirstInteract returns true and
 * registers an attribution listener unless a source is already recorded. It then initializes
 * AppAnalysis with the notification helper's app key, the locale tag and version data, applies the
 * event filter and calls scheduleRefresh with 60000 ms. activateIfOrganic is a separate path that
 * activates Facebook when tryMarkFirstInteract returns true.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.analysis.AppsFlyerProxy;
import com.zenderel.analysis.CoreEvents;
import com.zenderel.gamesdk.nofitication.NotificationHelper;

import java.util.List;
import java.util.Map;

public class PushEvents {
    private static boolean pushReady;

    /**
     * 记录推送点击事件
     *
     * @param context 上下文对象
     * @param cid     推送任务的cid值
     */
    public static void reportPushClick(Context context, long cid) {
        // The context argument is not used; only the cid string is sent.
        CoreEvents.onPushClick(String.valueOf(cid));
    }

    /**
     * 记录通知栏点击事件
     *
     * @param context activity
     */
    public static void reportNotificationClick(Context context, String pkgName) {
        CoreEvents.onNotificationBarClick(pkgName);
    }

    /**
     * 初始化推送统计：按需激活 Facebook，记录归因来源，并初始化 AppAnalysis。
     *
     * @param context activity
     */
    public static void initPush(Context context, List<String> eventFilter) {
        pushReady = true;
        if (AppAnalysis.initFirstInteract(context)) {
            FacebookTracker.activateFacebook(context);
        }
        recordAttributionSource(context);
        // The fourth argument is an empty string, and the version code is passed twice: as a
        // number and as its string form.
        AppAnalysis.getInstance().initWithAppKey(context, NotificationHelper.getAppKey(), LocaleUtils2.currentLocaleTag(), "", NotificationHelper.getVersionCode(), NotificationHelper.getVersionName(), String.valueOf(NotificationHelper.getVersionCode()));
        AppAnalysis.getInstance().setFilteredEvents(eventFilter);
        AppAnalysis.getInstance().scheduleRefresh(60 * 1000L);
    }

    /**
     * tryMarkFirstInteract 返回 true 时激活 Facebook。
     *
     * @return {@code true} if Facebook was activated; {@code false} otherwise.
     */
    public static boolean activateIfOrganic(Context context) {
        if (AppAnalysis.tryMarkFirstInteract(context)) {
            FacebookTracker.activateFacebook(context);
            return true;
        }
        return false;
    }

    /**
     * 尚未记录归因状态时注册转化回调，保存 af_status（非 Organic 时优先 media_source）。
     *
     * @param context application or activity context
     */
    private static void recordAttributionSource(Context context) {
        // The flag is written only after conversion data arrives, so until then each initPush call
        // registers the listener again.
        if (PrefStore.getBoolean("sdk_push_record_af_status", false)) {
            // Attribution source is already stored, nothing to do.
        } else {
            AppAnalysis.setConversionListener(new AppsFlyerProxy.ConversionListener() {
                @Override
                public void onConversionData(Map<String, Object> conversionDataMap) {
                    if (conversionDataMap != null && !conversionDataMap.isEmpty()) {
                        Object source = null;
                        try {
                            source = conversionDataMap.get("af_status");
                            // Example: af_status "Non-organic" with media_source "x" stores "x";
                            // af_status "Organic" stores "Organic"; a non-organic map without
                            // media_source keeps the af_status value.
                            if (!"Organic".equals(source)) {
                                Object src = conversionDataMap.get("media_source");
                                if (src != null) {
                                    source = src;
                                }
                            }
                            DebugLog.debug("ConversionDataSuccess", "source = " + source);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        if (source != null) {
                            PrefStore.putString("sdk_push_af_source", source.toString());
                        }
                        // Set for any non-empty map, even when no source was found, so later
                        // initPush calls skip registering the listener.
                        PrefStore.putBoolean("sdk_push_record_af_status", true);
                    }
                }
            });
        }
    }

    /**
     * @param context    activity
     * @param pushTaskId cid
     */
    public static void reportPushShow(Context context, long pushTaskId) {
        CoreEvents.onPushShow(String.valueOf(pushTaskId));
    }
}
