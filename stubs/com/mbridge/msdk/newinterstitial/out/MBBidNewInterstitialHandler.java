/*
 * Stand-in for the Mintegral (MBridge) SDK: the new interstitial handler that loads a won bid.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends NewInterstitialBase {
    private String bidToken;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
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
