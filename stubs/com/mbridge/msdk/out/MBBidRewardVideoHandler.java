/*
 * Stand-in for the Mintegral (MBridge) SDK: the rewarded video handler that loads a won bid.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends RewardVideoBase {
    private String bidToken;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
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
