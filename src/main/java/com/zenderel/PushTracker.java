/*
 * Static entry points that forward push and notification events to CoreEvents and start analytics.
 * initialize activates Facebook on a first interaction and registers an AppsFlyer conversion
 * listener unless one already recorded a status. It then configures AppAnalysis with PushDelegate
 * defaults, the filtered event list and a 60,000 ms refresh. The listener stores af_status and
 * media_source in SdkPref, sets the recorded flag and passes the data to PushDelegate.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.analysis.AppsFlyerProxy;
import com.zenderel.analysis.CoreEvents;
import com.zenderel.gamesdk.SdkPref;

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

    public static void initialize(Context context, List<String> deviceIds) {
        initialized = true;
        if (AppAnalysis.initFirstInteract(context)) {
            FacebookActivator.activateFacebook(context);
        }
        listenAfStatus(context);
        // The default level is passed twice, once as returned and once as its String.valueOf form.
        AppAnalysis.getInstance().initWithAppKey(context, com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultLanguage(), //
                LocaleUtils2.currentLocaleTag(), "", com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultLevel(), com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultRegion(),
                String.valueOf(com.zenderel.gamesdk.nofitication.PushDelegate.getDefaultLevel()));
        AppAnalysis.getInstance().setFilteredEvents(deviceIds);
        AppAnalysis.getInstance().scheduleRefresh(60 * 1000L);
    }

    /**
     * Activates Facebook only when AppAnalysis.tryMarkFirstInteract returns true, and returns that
     * outcome.
     */
    public static boolean activateIfNeeded(Context context) {
        if (AppAnalysis.tryMarkFirstInteract(context)) {
            FacebookActivator.activateFacebook(context);
            return true;
        }
        return false;
    }

    private static void listenAfStatus(final Context context) {
        // The flag is written only after a non-empty conversion map is handled, so until then each
        // initialize registers a listener again.
        if (!SdkPref.getBoolean("sdk_push_record_af_status", false)) {
            AppsFlyerProxy.ConversionListener listener = new AppsFlyerProxy.ConversionListener() {
                @Override
                public void onConversionData(Map<String, Object> conversionResponse) {
                    if (conversionResponse != null && !conversionResponse.isEmpty()) {
                        Object status = null;
                        Object source = null;
                        try {
                            status = conversionResponse.get("af_status");
                            // media_source is read only when the status is not "Organic", so
                            // organic installs leave source null and store nothing for it.
                            if (!"Organic".equals(status)) {
                                source = conversionResponse.get("media_source");
                            }
                            DebugLog.logError("AFStatus", "onConversionDataSuccess source = " + status + " - " + source);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Converting after the try keeps a status that was read even if a later
                        // step threw. Null values are passed on as null but not written.
                        String afStatus = status == null ? null : status.toString();
                        if (status != null) {
                            SdkPref.putString("sdk_push_af_status", afStatus);
                        }

                        String afSource = source == null ? null : source.toString();
                        if (source != null) {
                            SdkPref.putString("sdk_push_af_source", afSource);
                        }

                        // Written even when reading the map threw, so later initialize calls skip
                        // registering.
                        SdkPref.putBoolean("sdk_push_record_af_status", true);
                        com.zenderel.gamesdk.nofitication.PushDelegate.reportConversion(context, afStatus, afSource, conversionResponse);
                    }
                }
            };
            AppAnalysis.setConversionListener(listener);
        }
    }

    public static void reportPushShow(Context context, long pushId) {
        CoreEvents.onPushShow(String.valueOf(pushId));
    }
}
