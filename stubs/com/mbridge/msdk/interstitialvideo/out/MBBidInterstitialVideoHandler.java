/*
 * Stand-in for the Mintegral (MBridge) SDK: the interstitial video handler that loads a won bid.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends InterstitialVideoBase {
    private String bidToken;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void loadFromBid(String token) {
        bidToken = token;
        request(token);
    }

    public boolean isBidReady() {
        return bidToken != null && ready(bidToken);
    }

    public void showFromBid() {
        play();
    }
}
