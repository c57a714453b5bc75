package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.AnalyticsTracker;
import com.zenderel.analysis.AppsFlyerClient;
import com.zenderel.analysis.CoreEvents;

import java.util.List;
import java.util.Map;

public class PushTracker {

    private static boolean initialized;

    public static void reportPushClick(Context context, long notificationId) {
        CoreEvents.onPushClick(String.valueOf(notificationId));
    }

    public static void reportNotificationClick(Context context, String notificationId) {
        CoreEvents.onNotificationBarClick(notificationId);
    }

    /**
     * The Facebook activation and the conversion listener are set up before the tracker init.
     */
    public static void initialize(Context context, List<String> deviceIds) {
        initialized = true;
        if (AnalyticsTracker.isFacebookEnabled(context)) {
            FacebookActivator.activateFacebook(context);
        }
        listenAfStatus(context);
        AnalyticsTracker.getInstance().init(context, com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultLanguage(), //
                AppContextHolder.getId(), "", com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultLevel(), com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultRegion(),
                String.valueOf(com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultLevel()));
        AnalyticsTracker.getInstance().setDeviceIds(deviceIds);
        // Report interval of 60,000 ms = 1 minute.
        AnalyticsTracker.getInstance().setReportInterval(60 * 1000L);
    }

    public static boolean activateIfNeeded(Context context) {
        // Returns true only when Facebook was activated here.
        if (AnalyticsTracker.shouldActivateFacebook(context)) {
            FacebookActivator.activateFacebook(context);
            return true;
        }
        return false;
    }

    private static void listenAfStatus(final Context context) {
        // Registers only until one non-empty conversion result has been recorded. After that the
        // flag stays true across launches.
        if (!PrefStore.getBoolean("sdk_push_record_af_status", false)) {
            AppsFlyerClient.ConversionListener listener = new AppsFlyerClient.ConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionResponse) {
                    // Null or empty responses are ignored, and the flag stays false.
                    if (conversionResponse != null && !conversionResponse.isEmpty()) {
                        Object status = null;
                        Object source = null;
                        try {
                            status = conversionResponse.get("af_status");
                            // media_source is read only for non-"Organic" statuses, otherwise
                            // source stays null.
                            if (!"Organic".equals(status)) {
                                source = conversionResponse.get("media_source");
                            }
                            LogUtil.debug("AFStatus", "onConversionDataSuccess source = " + status + " - " + source);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Values are stored only when present. reportConversion still gets nulls
                        // for the absent ones.
                        String afStatus = status == null ? null : status.toString();
                        if (status != null) {
                            PrefStore.putString("sdk_push_af_status", afStatus);
                        }

                        String afSource = source == null ? null : source.toString();
                        if (source != null) {
                            PrefStore.putString("sdk_push_af_source", afSource);
                        }

                        PrefStore.putBoolean("sdk_push_record_af_status", true);
                        com.zenderel.gamesdk.nofitication.PushDelegate.reportConversion(context, afStatus, afSource, conversionResponse);
                    }
                }
            };
            AnalyticsTracker.registerConversionListener(listener);
        }
    }

    public static void reportPushShow(Context context, long pushId) {
        CoreEvents.onPushShow(String.valueOf(pushId));
    }
}
