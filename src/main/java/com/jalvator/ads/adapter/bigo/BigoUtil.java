/*
 * Converts an internal platform id into the short bidder name used in Bigo notices, starting from
 * the platform's registered name and replacing it for a few specific ids.
 */
package com.jalvator.ads.adapter.bigo;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public class BigoUtil {

    // Maps an internal platform id to the bidder name Bigo expects in win/loss notices
    public static String getBidderName(int platformId) {
        // Any id without a case below returns this registered name unchanged.
        String bidderName = OptAdPlatform.getPlatFormName(platformId);
        switch (platformId) {
            // Ids 9 and 20 share one case, so both give the same name.
            case 9:
            case 20: {
                bidderName = "applovin";
                break;
            }
            case 4: {
                bidderName = "admob";
                break;
            }
            case 7: {
                bidderName = "is";
                break;
            }
            case 11: {
                bidderName = "fb";
                break;
            }
            default:
                break;
        }
        return bidderName;
    }
}
