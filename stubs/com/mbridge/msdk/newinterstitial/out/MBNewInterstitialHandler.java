/*
 * Stand-in for the Mintegral (MBridge) SDK: the new interstitial handler.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBNewInterstitialHandler extends NewInterstitialBase {
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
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
