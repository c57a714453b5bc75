/*
 * Stand-in for the Mintegral (MBridge) SDK: what a bid is for: placement and unit id.
 */
package com.mbridge.msdk.mbbid.out;

public class BidRequestParams {
    final String placementId;
    final String unitId;

    public BidRequestParams(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
