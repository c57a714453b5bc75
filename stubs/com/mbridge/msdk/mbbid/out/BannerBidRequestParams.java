/*
 * Stand-in for the Mintegral (MBridge) SDK: the parameters of a banner bid.
 */
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends BidRequestParams {
    final int width;
    final int height;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        super(placementId, unitId);
        this.width = width;
        this.height = height;
    }
}
