/*
 * Converts InMobi data into the SDK's own types: ad metadata into an AdPaid priced in USD, and
 * placement IDs into numbers.
 */
package com.jalvator.ads.adapter.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.jalvator.ads.ad.model.AdPaid;

public class InMobiUtil {
    public static AdPaid getAdPaid(AdMetaInfo metaInfo, int precisionType) {
        if (metaInfo == null) {
            return null;
        }
        return new AdPaid(metaInfo.getBid(),
                "USD", 1,
                "", precisionType
        );
    }

    public static long getAdId(String placementId) {
        long adId = 0;
        // A non-numeric or null ID falls back to 0, e.g. "abc" gives 0.
        try {
            adId = Long.parseLong(placementId);
        } catch (Exception ignored) {

        }
        return adId;
    }
}
