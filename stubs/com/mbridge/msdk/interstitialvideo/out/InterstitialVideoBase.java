/*
 * Stand-in for the Mintegral (MBridge) SDK: what the plain and bid interstitial video handlers share: the
 * events of a load and of a play (show, complete, the reward of the fill, close).
 */
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.VideoHandler;

import standin.AdNetwork;

abstract class InterstitialVideoBase extends VideoHandler {
    private InterstitialVideoListener listener;

    InterstitialVideoBase(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void onFailed(String message) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, message);
        }
    }

    @Override
    protected void onShowFailed(String message) {
        if (listener != null) {
            listener.onShowFail(ids, message);
        }
    }

    /**
     * Nothing is displayed in this stub: show, complete and close fire at once, and
     * onVideoAdClicked and onEndcardShow never fire, unlike the SDK's real playback.
     */
    @Override
    protected void onPlayed(AdNetwork.Fill fill) {
        if (listener != null) {
            RewardInfo info = new RewardInfo(true, fill.reward, MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN);
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            if (fill.reward > 0) {
                listener.onAdCloseWithIVReward(ids, info);
            }
            listener.onAdClose(ids, info);
        }
    }
}
