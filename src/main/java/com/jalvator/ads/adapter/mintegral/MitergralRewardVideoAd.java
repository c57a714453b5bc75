/*
 * Loads and shows a Mintegral rewarded video, by ad id or from a bid payload. Each load records
 * the ad id, builds a new SDK handler, wraps it in a MintegralRewardVideo for show, getAdInstance
 * and destroy, sets mute, listener and reward-plus on it, and starts loading on the UI thread. The
 * listener maps SDK callbacks onto the base class notifications, and on close always reports a
 * reward value, 1 or 0, before the close itself. destroy asks MBridgeSDKManager to release the
 * handler for the recorded ad id and then detaches the listener.
 */
package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.adapter.mintegral.manager.MBridgeSDKManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class MitergralRewardVideoAd extends AdsRewarded<MintegralRewardVideo> {
    private static final String TAG = "MitergralRewardVideoAd";
    /**
     * Kept so destroy can tell MBridgeSDKManager which handler to release; null until the first
     * load.
     */
    private String mAdId;

    public MitergralRewardVideoAd(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    private MintegralRewardVideo mintegralRewardVideo;

    @Override
    public void load(String adId, Map<String, Object> paramsMaps) {
        AdLog.d(TAG, "load : " + adId);
        mAdId = adId;
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        MBRewardVideoHandler rewardVideoHandler = new MBRewardVideoHandler(context, "", mAdId);
        mintegralRewardVideo = new MintegralRewardVideo(rewardVideoHandler);
        // The value passed depends on the SDK manager's mute flag, 1 when muted and 2 otherwise,
        // and is set before the load is posted.
        rewardVideoHandler.playVideoMute(OptAdSdkMgr.getInstance().isMute() ? 1 : 2);
        rewardVideoHandler.setRewardVideoListener(getRewardVideoListener());
        rewardVideoHandler.setRewardPlus(true);
        // Listener and options are all set before the load is posted to the UI thread, so
        // callbacks for this load reach the new listener.
        TopGlobalFunKt.runOnUiThread(() -> rewardVideoHandler.load());
    }

    @Override
    public void loadWithBid(String adId, BidInfo BidInfo) {
        AdLog.d(TAG, "loadWithBid : " + adId + " | payLoad : " + BidInfo.getPayLoad());
        mAdId = adId;
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // The bid path mirrors load step for step, except that the bid handler is given the
        // payload from BidInfo.
        MBBidRewardVideoHandler rewardVideoHandler = new MBBidRewardVideoHandler(context, "", mAdId);
        mintegralRewardVideo = new MintegralRewardVideo(rewardVideoHandler);
        rewardVideoHandler.playVideoMute(OptAdSdkMgr.getInstance().isMute() ? 1 : 2);
        rewardVideoHandler.setRewardVideoListener(getRewardVideoListener());
        rewardVideoHandler.setRewardPlus(true);
        TopGlobalFunKt.runOnUiThread(() -> rewardVideoHandler.loadFromBid(BidInfo.getPayLoad()));
    }

    @Override
    public boolean show(Activity mActivity) {
        // A missing wrapper (no load yet, or destroyed) and a wrapper not yet ready both return
        // false; true only means show was requested.
        if (mintegralRewardVideo != null) {
            if (mintegralRewardVideo.isReady()) {
                mintegralRewardVideo.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        try {
            // Release runs before the listener is detached; if it throws, the catch logs the
            // message and the wrapper is left in place.
            MBridgeSDKManager.getInstance().releaseRewardVideoHandler(mAdId);
            if (mintegralRewardVideo != null) {
                mintegralRewardVideo.setRewardVideoListener(null);
                mintegralRewardVideo = null;
            }
        } catch (Throwable e) {
            AdLog.d(TAG, "destroy: " + e.getMessage());
        }
    }

    @Override
    public MintegralRewardVideo getAdInstance() {
        return mintegralRewardVideo;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private RewardVideoListener getRewardVideoListener() {
        return new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onVideoLoadSuccess: " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId())
                        + "  " + mBridgeIds.getUnitId());
                // Load success is reported only here; onLoadSuccess below just logs.
                notifyLoadSuccess();
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onLoadSuccess: " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId())
                        + "  " + mBridgeIds.getUnitId());
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                AdLog.d(TAG, "onVideoLoadFail: " + s + "  " + mBridgeIds.toString());
                notifyLoadFail(-1001, -1, s);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                AdLog.d(TAG, "onShowFail: " + s + "  " + mBridgeIds.toString());
                // Show failures map to codes -4002 and 0, with a message such as
                // "MitergralRewardVideoAd | timeout = null" for an SDK message of timeout.
                notifyShowError(-4002, 0, TAG + " | " + s + " = null");
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onAdShow: " + mBridgeIds.toString());
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // A null rewardInfo counts as an incomplete view, so the host always gets a reward
                // of 1 or 0 before the close notification.
                if (rewardInfo != null && rewardInfo.isCompleteView()) {
                    notifyEarnedReward(1);
                } else {
                    notifyEarnedReward(0);
                }
                notifyClosed();

                // The log is wrapped because rewardInfo may be null here; its toString would then
                // throw, and the catch logs that instead of letting it escape the callback.
                try {
                    AdLog.d(TAG, "onAdClose : " + mBridgeIds.toString() + "  " + rewardInfo.toString());

                } catch (Throwable e) {
                    AdLog.d(TAG, "onAdClose: " + e.toString());
                }
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onVideoAdClicked : " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId())
                        + "  " + mBridgeIds.getUnitId());
                notifyClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onVideoComplete : " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId())
                        + "  " + mBridgeIds.getUnitId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onEndcardShow : " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId())
                        + "  " + mBridgeIds.getUnitId());
            }
        };
    }
}
