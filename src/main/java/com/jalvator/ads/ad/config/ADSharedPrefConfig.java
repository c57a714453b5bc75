/*
 * Collects the string keys the ad code uses for settings, counters and cached configuration, plus
 * the BuildConfigAd enum of build kinds. Nothing here reads or writes storage. Callers pass these
 * names to whatever store they use, so each value must stay distinct; every value in the interface
 * currently is.
 */
package com.jalvator.ads.ad.config;

/**
 * Interface fields are implicitly public static final, and these literals are compile-time
 * constants, so dependent classes embed the text itself and must be recompiled if a value changes.
 */
public interface ADSharedPrefConfig {
    /**
     * These two keys differ from SHOW_FREQUENCY_GLOBAL and SHOW_FREQUENCY_ADN further down only by
     * the "_type" suffix, so each pair names two separate entries.
     */
    String SHOW_FREQUENCY_GLOBAL_TYPE = "show_frequency_global_type";
    String SHOW_FREQUENCY_ADN_TYPE = "show_frequency_adn_type";

    String CHANNEL = "channel";
    String LANG = "language";

    /**
     * The only value here that is not lower snake case; string keys match exactly, so "Config" and
     * "config" would be different entries.
     */
    String KEY_CONFIGURATION = "Config";

    // 用于记录的字段
    String KEY_ADN_DATE_SHOW_RATE = "key_adn_date_show_rate";
    String KEY_AD_LOAD_LAST_LIMIT = "key_ad_load_last_limit";
    String KEY_ADN_LAST_LIMIT = "key_adn_last_limit";
    String KEY_AD_LOAD_FAIL_LAST_LIMIT = "key_ad_load_fail_last_limit";
    String KEY_AD_LOAD_COUNT_TIME_INFO = "key_ad_load_count_time_info";
    String KEY_AD_CLICK_RATE_LAST_LIMIT = "key_ad_click_rate_last_limit";
    String KEY_AD_SHOW_FREQUENCY_LAST_LIMIT = "key_ad_show_frequency_last_limit";
    String KEY_ADN_LOAD_SUCCESS_COUNT = "key_adn_load_success_count";
    String KEY_ADN_SHOW_COUNT = "key_adn_show_count";
    String KEY_AD_LOAD_FAIL_COUNT = "key_ad_load_fail_count";
    String KEY_AD_LOAD_FAIL_TIME = "key_ad_load_fail_time";

    //获取广告配置相关的key
    String PREFERENCE_AD_DATA_JSON = "ad_data_json";
    String PREFERENCE_AD_ASSIST_JSON = "ad_assist_json";
    String PREFERENCE_UPDATE_AD_DATA_TIME = "update_ad_data_time";
    String PREFERENCE_UPDATE_AD_DATA_APP_VERSION_CODE ="update_ad_data_app_version_code";
    String PREFERENCE_AD_STRATEGY_ID = "ad_strategy_id";

    String KEY_TOPX_LEVEL = "topx_level";
    String KEY_USER_REVENUE = "user_revenue";
    String KEY_USER_REVENUE_DATE = "user_revenue_date";
    String KEY_REVENUE = "revenue";
    String KEY_HAS_REPORT_REGISTER = "key_has_report_register";
    String KEY_COULD_SMITH_AD_FAILED_COUNT = "key_could_smith_ad_failed_count";
    String KEY_COULD_SMITH_AD_SUCCEEDED_COUNT = "key_could_smith_ad_succeeded_count";
    String KEY_COULD_SMITH_INSTANCE_ID = "key_could_smith_instance_id";

    String SHOW_FREQUENCY_GLOBAL = "show_frequency_global";
    String SHOW_FREQUENCY_ADN = "show_frequency_adn";
    String SHOW_FREQUENCY_INSTANCE = "show_frequency_instance";
    // uac helper
    String UAC_HELPER_INTER_SHOWTIME = "uac_helper_inter_showtime";
    String UAC_HELPER_USER_VALUE = "uac_helper_user_value";
    String UAC_HELPER_VALUE200_REPORTED = "uac_helper_value200_reported";
    String UAC_HELPER_VALUE100_REPORTED = "uac_helper_value100_reported";
    String UAC_HELPER_VALUE020_REPORTED = "uac_helper_value020_reported";
    String UAC_HELPER_VALUE015_REPORTED = "uac_helper_value015_reported";
    String UAC_HELPER_INSTALL_TIMESTAMP = "uac_helper_install_timestamp";
    //广告展示、点击次数记录的key
    String AD_SHOW_DAY_COUNT = "ad_show_day_count";
    String AD_CLICK_DAY_COUNT = "ad_click_day_count";
    String AD_SHOW_LIFE_COUNT = "ad_show_life_count";
    String AD_CLICK_LIFE_COUNT = "ad_click_life_count";
    //收集事件的日期
    String KEY_COLLECT_EVENT_DATE = "collect_event_date";

    /**
     * A nested enum in an interface is implicitly public and static, so callers write
     * ADSharedPrefConfig.BuildConfigAd.DEV without any outer instance.
     */
    enum BuildConfigAd {
        RELEASE,
        DEV,
        TEST
    }

}
