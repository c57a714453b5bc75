/*
 * Stand-in for the Mintegral (MBridge) SDK: what the plain and bid new interstitial handlers share: the
 * events of a load and of a play (show, complete, close).
 */
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.VideoHandler;

import standin.AdNetwork;

abstract class NewInterstitialBase extends VideoHandler {
    private NewInterstitialListener listener;
    private int mute;

    NewInterstitialBase(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * The mute setting is only stored in this stub, and nothing is displayed: show, complete and
     * close fire at once, and onAdCloseWithNIReward never fires.
     */
    public void playVideoMute(int mute) {
        this.mute = mute;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    protected void onFailed(String message) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, message);
        }
    }

    @Override
    protected void onShowFailed(String message) {
        if (listener != null) {
            listener.onShowFail(ids, message);
        }
    }

    @Override
    protected void onPlayed(AdNetwork.Fill fill) {
        if (listener != null) {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true, 0, MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN));
        }
    }
}
