/*
 * Stand-in for the Mintegral (MBridge) SDK: what the plain and bid rewarded video handlers share: the events
 * of a load and of a play (show, complete, end card, close with the reward of the fill).
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeConstans;

import standin.AdNetwork;

abstract class RewardVideoBase extends VideoHandler {
    private RewardVideoListener listener;
    private int mute;
    private boolean rewardPlus;

    RewardVideoBase(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void playVideoMute(int mute) {
        this.mute = mute;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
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

    @Override
    protected void onPlayed(AdNetwork.Fill fill) {
        if (listener != null) {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            listener.onAdClose(ids, new RewardInfo(true, fill.reward, MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN));
        }
    }
}
