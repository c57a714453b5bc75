/*
 * Stand-in for the Mintegral (MBridge) SDK: bid events.
 */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
