/*
 * Static helpers for ad reporting. They read the app key from the shared request header
 * parameters, normalize ad network names to a few lowercase keys, and map numeric ad type codes to
 * display labels.
 */
package com.jalvator.ads.ad.taiji;

import com.jalvator.ads.ad.model.AdHeadParam;
import com.jalvator.ads.optNet.OptRequestHeaderMgr;

import android.text.TextUtils;

public class PlacementUtils {

    /**
     * Returns null when no header parameters have been set on OptRequestHeaderMgr yet.
     */
    public static String getAppKey() {
        AdHeadParam adHeadParam = OptRequestHeaderMgr.getInstance().getAdHeadParam();
        if (adHeadParam == null) {
            return null;
        }
        return adHeadParam.getAd_app_id();
    }

    /**
     * Checks substrings in a fixed order, case-insensitively, and the first match wins. For
     * example, "FacebookBidding" becomes "facebook", and a name containing both "applovin" and
     * "admob" becomes "applovin". Null, empty and unmatched names come back unchanged, with their
     * original case.
     */
    public static String getAdNetwork(String adn) {
        String calledAdn = adn;
        if (calledAdn != null && !TextUtils.isEmpty(calledAdn)) {
            if (calledAdn.toLowerCase().contains("facebook")) {
                calledAdn = "facebook";
            } else if (calledAdn.toLowerCase().contains("applovin")) {
                calledAdn = "applovin";
            } else if (calledAdn.toLowerCase().contains("admob")) {
                calledAdn = "admob";
            } else if (calledAdn.toLowerCase().contains("pangle")) {
                calledAdn = "pangle";
            } else if (calledAdn.toLowerCase().contains("mopub")) {
                calledAdn = "mopub";
            }
        }

        return calledAdn;
    }

    /**
     * Codes 1 to 8 map to labels. Any other code returns null.
     */
    public static String getAdType(int source) {
        String adType = null;
        switch(source) {
            case 1:
                adType = "Banner";
                break;
            case 2:
                adType = "Interstitial";
                break;
            case 3:
                adType = "Native";
                break;
            case 4:
                adType = "Rewarded Video";
                break;
            case 5:
                adType = "Splash";
                break;
            case 6:
                adType = "Rewarded_Interstitial";
                break;
            case 7:
                adType = "Mix";
                break;
            case 8:
                adType = "Rectangle banner";
        }

        return adType;
    }
}
