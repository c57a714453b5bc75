/*
 * Stand-in for the Mintegral (MBridge) SDK: the interstitial video handler.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

public class MBInterstitialVideoHandler extends InterstitialVideoBase {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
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
