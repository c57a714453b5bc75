/*
 * Stand-in for the Mintegral (MBridge) SDK: how a video ad ended and what it rewards.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;
    private final int rewardAmount;
    private final int rewardAlertStatus;

    public RewardInfo(boolean completeView, int rewardAmount, int rewardAlertStatus) {
        this.completeView = completeView;
        this.rewardAmount = rewardAmount;
        this.rewardAlertStatus = rewardAlertStatus;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public int getRewardAlertStatus() {
        return rewardAlertStatus;
    }

    @Override
    public String toString() {
        return "RewardInfo{completeView=" + completeView + ", rewardAmount=" + rewardAmount + "}";
    }
}
