package com.zenderel.analysis;

import com.google.gson.JsonObject;

/**
 * Core behaviours of the push SDK and the ads API. Each one is recorded through AppAnalysis as a
 * core behaviour, so it goes into the event queue and is posted with the next batch.
 */
public class CoreEvents {

    public static void onPushClick(String pushId) {
        record("push_click", "push_id", pushId);
    }

    public static void onPushShow(String pushId) {
        record("push_show", "push_id", pushId);
    }

    public static void onNotificationBarClick(String notificationId) {
        record("notification_bar_click", "notification_id", notificationId);
    }

    public static void onCoreFunction(String funName) {
        record("core_function", "function", funName);
    }

    private static void record(String behaviorId, String key, String value) {
        JsonObject params = new JsonObject();
        params.addProperty(key, value);
        AppAnalysis.getInstance().onEvent(behaviorId, params, true);
    }

    /**
     * The ad formats of the ads API. Their events carry the format and the ad unit id.
     */
    public enum Ad {
        InterstitialAd, NativeAd, RewardedAd, OpenAd, BannerAd, MidrectangleAd, CompoundAd, IntersRewardedAd;

        public void click(String unitId) {
            record("ad_click", unitId);
        }

        public void shouldShow(String unitId) {
            record("ad_should_show", unitId);
        }

        public void show(String unitId) {
            record("ad_show", unitId);
        }

        private void record(String behaviorId, String unitId) {
            JsonObject params = new JsonObject();
            params.addProperty("ad_type", name());
            params.addProperty("ad_unit_id", unitId);
            AppAnalysis.getInstance().onEvent(behaviorId, params, true);
        }
    }
}
