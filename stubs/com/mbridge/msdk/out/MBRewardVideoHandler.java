/*
 * Stand-in for the Mintegral (MBridge) SDK: the rewarded video handler.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends RewardVideoBase {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void load() {
        request(null);
    }

    public boolean isReady() {
        return ready(null);
    }

    public void show() {
        play();
    }
}
