/*
 * Static helpers that forward ad and custom events to PushSdk. Each helper writes an info log
 * first when bEnableLog is set. Any exception is caught and logged as an error, so reporting never
 * throws back to the caller.
 */
package com.syvitia.optimobiads;

import android.util.Log;

import com.zenderel.analysis.CoreEvents;
import com.zenderel.gamesdk.PushSdk;

public class ReportUtil {

    /**
     * Public and mutable; it gates only the info lines, and errors are logged either way.
     */
    public static boolean bEnableLog = true;

    public static void reportShouldShow(CoreEvents.Ad eventId, String positionId) {
        // With logging on and a null eventId, toString() throws inside the try, so the error is
        // logged and PushSdk is never called.
        try {
            if (bEnableLog) {
                Log.i(AdsConstants.AD_DEMO_LOG_TAG, "reportShouldShow eventId=" + eventId.toString() + ",positionId=" + positionId);
            }
            PushSdk.recordAdShouldShow(eventId, positionId);
        } catch (Exception e) {
            Log.e(AdsConstants.AD_DEMO_LOG_TAG, "reportShouldShow exception:" + e.getMessage());
        }
    }

    public static void reportShowOrClick(CoreEvents.Ad eventId, String positionId) {
        try {
            if (bEnableLog) {
                Log.i(AdsConstants.AD_DEMO_LOG_TAG, "recordAdShow eventId=" + eventId.toString() + ",positionId=" + positionId);
            }
            PushSdk.recordAdShow(eventId, positionId);
        } catch (Exception e) {
            Log.e(AdsConstants.AD_DEMO_LOG_TAG, "reportShowOrClick exception:" + e.getMessage());
        }
    }

    public static void reportSkip(CoreEvents.Ad eventId, String positionId) {
        //埋点暂未实现跳过上报
    }

    /**
     * Same flow as reportShowOrClick, but it calls PushSdk.recordAdClick.
     */
    public static void recordAdClick(CoreEvents.Ad eventId, String positionId) {
        try {
            if (bEnableLog) {
                Log.i(AdsConstants.AD_DEMO_LOG_TAG, "reportClick eventId=" + eventId.toString() + ",positionId=" + positionId);
            }

            PushSdk.recordAdClick(eventId, positionId);
        } catch (Exception e) {
            Log.e(AdsConstants.AD_DEMO_LOG_TAG, "reportShowOrClick exception:" + e.getMessage());
        }
    }


    /**
     * Takes a free-form string event ID and passes extJson to PushSdk unchanged.
     */
    public static void recordEvent(String eventId, String extJson) {
        try {
            if (bEnableLog) {
                Log.i(AdsConstants.AD_DEMO_LOG_TAG, "recordEvent eventId=" + eventId + ",extJson=" + extJson);
            }
            PushSdk.recordEvent(eventId, extJson);
        } catch (Exception e) {
            Log.e(AdsConstants.AD_DEMO_LOG_TAG, "recordEvent exception:" + e.getMessage());
        }
    }
}
