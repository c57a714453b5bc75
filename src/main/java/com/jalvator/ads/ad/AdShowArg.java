/*
 * Defines two string keys, for ad data info and for the CPM-for-floor argument.
 */
package com.jalvator.ads.ad;

public class AdShowArg {

    public static String ARG_AD_DATA_INFO = "arg_ad_data_info";
    public static String ARG_CPM_FOR_FLOOR = "arg_cpm_for_floor";
}
