/*
 * Shared constants for the ad code: the log tag, the operation codes, the result codes, the ad
 * type codes, the app credentials and one placement ID string for each ad format, with two for
 * interstitial.
 */
package com.syvitia.optimobiads;

public class AdsConstants {
    /**
     * ReportUtil writes all its info and error log lines under this tag.
     */
    public static final String AD_DEMO_LOG_TAG = "SUS_ADS_LOG";

    /**
     * Operation codes run from 1 to 3 and identify click, close and reward.
     */
    public static final int AD_OP_TYPE_CLICK = 1;

    public static final int AD_OP_TYPE_CLOSE = 2;

    public static final int AD_OP_TYPE_REWARD = 3;

    /**
     * Result codes are 0 and 1, so RESULT_SUCCESS has the same value as AD_OP_TYPE_CLICK; an int
     * must be read in the context of its callback parameter.
     */
    public static final int RESULT_FAIL = 0;

    public static final int RESULT_SUCCESS = 1;

    /** 激励广告 */
    public static final int AD_TYPE_REWARD = 1;

    /** 插页广告 */
    public static final int AD_TYPE_INTERSTITIAL = 2;

    /** 原生广告 */
    public static final int AD_TYPE_NATIVE = 3;

    /** 混合广告 */
    public static final int AD_TYPE_MIX = 4;

    /** 开屏广告 */
    public static final int AD_TYPE_OPNE = 5;

    /** 横幅广告-小型 */
    public static final int AD_TYPE_BANNER_SAMLL = 6;

    /** 横幅广告-矩形 */
    public static final int AD_TYPE_BANNER_RECTANGLE = 7;

    /** 插页激励广告 */
    public static final int AD_TYPE_REWARD_INTERSTITIAL = 8;

    /**AppId &  AppKey*/
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";

    public static final String AD_APP_KEY = "YOUR_AD_APP_KEY";

    /**激励广告*/
    public static final String AD_PLACEMENT_ID_REWARD = "IAD_PUB_10000524";

    /**插页广告*/
    public static final String AD_PLACEMENT_ID_INTERSTITIAL = "IAD_PUB_10000523";

    /**插页广告B*/
    public static final String AD_PLACEMENT_ID_INTERSTITIAL_B = "IAD_PUB_10000412";

    /**原生广告*/
    public static final String AD_PLACEMENT_ID_NATIVE = "IAD_PUB_10000398";

    /**混合广告*/
    public static final String AD_PLACEMENT_ID_MIX = "IAD_PUB_10000402";

    /**开屏广告*/
    public static final String AD_PLACEMENT_ID_OPEN = "IAD_PUB_10000400";

    /**横幅广告-小型*/
    public static final String AD_PLACEMENT_ID_BANNER_SMALL = "IAD_PUB_10000396";

    /**横幅广告-矩形*/
    public static final String AD_PLACEMENT_ID_BANNER_RECTANGLE = "IAD_PUB_10000403";

    /**插页激励广告*/
    public static final String AD_PLACEMENT_ID_REWARD_INTERSTITIAL = "IAD_PUB_10000401";
}
