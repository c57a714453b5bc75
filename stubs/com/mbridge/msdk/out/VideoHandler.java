/*
 * Stand-in for the Mintegral (MBridge) SDK: what its full-screen handlers (interstitial, interstitial video,
 * rewarded video, splash) share. A load needs the SDK initialised and a fill of the stand-in
 * network (standin.AdNetwork) for the unit id, or for the bid token when loading from a bid; the
 * answer comes on the main looper. A loaded ad plays once.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

import standin.AdNetwork;

public abstract class VideoHandler {
    protected final MBridgeIds ids;
    private AdNetwork.Fill fill;
    private String token;

    protected VideoHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /** The fill for a unit, asked plainly ({@code bidToken} null) or by bid token; null if none. */
    public static AdNetwork.Fill find(String unitId, String bidToken) {
        AdNetwork.Fill fill = bidToken == null ? AdNetwork.find(unitId) : AdNetwork.byToken(bidToken);
        return fill != null && fill.unitId.equals(unitId) ? fill : null;
    }

    protected void request(String bidToken) {
        AdNetwork.post(() -> {
            AdNetwork.Fill f = MBridgeSDK.isInitialized() ? find(ids.getUnitId(), bidToken) : null;
            if (f == null) {
                onFailed(MBridgeSDK.isInitialized() ? "EXCEPTION_RETURN_EMPTY: no ads available" : "SDK not initialized");
            } else {
                fill = f;
                token = bidToken;
                onLoaded();
            }
        });
    }

    protected boolean ready(String bidToken) {
        return fill != null && (bidToken == null ? token == null : bidToken.equals(token));
    }

    protected void play() {
        AdNetwork.Fill f = fill;
        fill = null;
        AdNetwork.post(() -> {
            if (f == null) {
                onShowFailed("ad is not ready");
            } else {
                onPlayed(f);
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(String message);

    protected abstract void onShowFailed(String message);

    protected abstract void onPlayed(AdNetwork.Fill fill);
}
