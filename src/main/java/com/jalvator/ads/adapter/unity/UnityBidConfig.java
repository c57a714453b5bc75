/*
 * Bid configuration for Unity, handed out as a class by UnityActualAdAdapter.getBidConfig. Its
 * bidding token is read straight from UnityAds.
 */
package com.jalvator.ads.adapter.unity;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;
import com.unity3d.ads.UnityAds;

public class UnityBidConfig extends BaseBidConfig {

    @Override
    public void initBid(Context ctx) {

    }

    @Override
    public String getBiddingToken(Context ctx) {

        // Returns the token directly, not through a listener as onSdkInit does.
        return UnityAds.getToken();
    }

    @Override
    public void executeC2SBid(Context context, String posId, OptAdInfoInner optAdInfoInner, C2SBidCallback callback) {

    }
}
