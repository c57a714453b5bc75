/*
 * Stand-in for the Mintegral (MBridge) SDK: the parameters of a splash bid.
 */
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams extends BidRequestParams {
    final boolean portrait;

    public SplashBidRequestParams(String placementId, String unitId, boolean portrait, int logoType, int logoWidth, int logoHeight) {
        super(placementId, unitId);
        this.portrait = portrait;
    }
}
