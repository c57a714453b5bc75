/*
 * Stand-in for the Mintegral (MBridge) SDK: the in-app bidder. A bid for a unit that the stand-in network
 * (standin.AdNetwork) fills answers with its price and a token that loads that ad; on the main
 * looper, after the SDK is initialised.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import standin.AdNetwork;

public class BidManager {
    private final BidRequestParams params;
    private BidListennning listener;

    public BidManager(BidRequestParams params) {
        this.params = params;
    }

    public BidManager(String placementId, String unitId) {
        this(new BidRequestParams(placementId, unitId));
    }

    /** The buyer id that server-side bids carry for this app. */
    public static String getBuyerUid(Context context) {
        return context == null ? null : "mb-buyer:" + context.getPackageName();
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        AdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            AdNetwork.Fill fill = MBridgeSDK.isInitialized() ? AdNetwork.find(params.unitId) : null;
            if (fill == null) {
                listener.onFailed(MBridgeSDK.isInitialized() ? "no ads available" : "SDK not initialized");
            } else {
                listener.onSuccessed(new BidResponsed(String.valueOf(fill.price), "USD", fill.token()));
            }
        });
    }
}
