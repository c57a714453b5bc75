/*
 * Loads and shows a Mintegral interstitial video as a rewarded interstitial, either by ad id or
 * from a bid payload. Each load builds a fresh SDK handler, wraps it in a
 * MintegralInterstitialReward held for show, getAdInstance and destroy, attaches a new listener
 * and starts loading on the UI thread. The listener turns SDK callbacks into the base class's
 * notify calls for load success or failure, shown, clicked, closed and earned reward; the other
 * callbacks only log. show succeeds only after a load whose wrapper reports ready, and destroy
 * detaches the listener and drops the wrapper.
 */
package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class MintergralInterstitialRewardAd extends AdsRewardedInterstitial<MintegralInterstitialReward> {
    private static final String TAG = "MintergralInterstitialRewardAd";
    /**
     * Replaced on every load and set to null by destroy; show and getAdInstance read it.
     */
    private MintegralInterstitialReward mintegralInterstitialReward;

    public MintergralInterstitialRewardAd(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(String adId, Map<String, Object> paramsMaps) {
        AdLog.d(TAG, "load : " + adId);

        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        MBInterstitialVideoHandler interstitialVideoHandler = new MBInterstitialVideoHandler(context, "", adId);
        mintegralInterstitialReward = new MintegralInterstitialReward(interstitialVideoHandler);
        // The listener is attached before the load is posted, so it is in place before any load
        // callback can arrive.
        interstitialVideoHandler.setInterstitialVideoListener(getInterstitialVideoListener());
        // The SDK load call is posted to the UI thread; load itself returns at once, and the
        // outcome arrives through the listener.
        TopGlobalFunKt.runOnUiThread(() -> interstitialVideoHandler.load());
    }

    @Override
    public void loadWithBid(String adId, BidInfo BidInfo) {
        AdLog.d(TAG, "loadWithBid : " + adId + " | payLoad : " + BidInfo.getPayLoad());

        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // Bid path: the same steps as load, but with the bid handler, which is given the payload
        // carried by BidInfo.
        MBBidInterstitialVideoHandler interstitialVideoHandler = new MBBidInterstitialVideoHandler(context, "", adId);
        mintegralInterstitialReward = new MintegralInterstitialReward(interstitialVideoHandler);
        interstitialVideoHandler.setInterstitialVideoListener(getInterstitialVideoListener());
        TopGlobalFunKt.runOnUiThread(() -> interstitialVideoHandler.loadFromBid(BidInfo.getPayLoad()));
    }

    @Override
    public boolean show(Activity mActivity) {
        // Returns false without calling the SDK when no load has run, after destroy, or before the
        // wrapper reports ready; true only means show was requested, while display itself is
        // reported by onAdShow.
        if (mintegralInterstitialReward != null && mintegralInterstitialReward.isReady()) {
            mintegralInterstitialReward.show();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mintegralInterstitialReward != null) {
            // After this, show returns false and getAdInstance returns null until the next load.
            mintegralInterstitialReward.setInterstitialVideoListener(null);
            mintegralInterstitialReward = null;
        }
    }

    @Override
    public MintegralInterstitialReward getAdInstance() {
        return mintegralInterstitialReward;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private InterstitialVideoListener getInterstitialVideoListener() {
        return new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onLoadSuccess: " + Thread.currentThread() + " " + mBridgeIds.toString());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onVideoLoadSuccess: " + Thread.currentThread() + " " + mBridgeIds.toString());
                notifyLoadSuccess();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                AdLog.d(TAG, "onVideoLoadFail: " + s + " " + mBridgeIds.toString());
                // Every SDK load failure maps to codes -1001 and -1, with the SDK's message passed
                // through.
                notifyLoadFail(-1001, -1, s);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                AdLog.d(TAG, "onShowFail: " + s + " " + mBridgeIds.toString());
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onAdShow: " + mBridgeIds.toString());
                // The shown notification is sent before onAdReportTaiChi runs.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                AdLog.d(TAG, "onAdClose: isCompleteView：" + rewardInfo.isCompleteView() + " " + mBridgeIds.toString());
                // Close is notified whether or not the video was fully viewed. The reward comes
                // from onAdCloseWithIVReward.
                notifyClosed();
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onVideoAdClicked:  " + mBridgeIds.toString());
                notifyClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onVideoComplete: " + mBridgeIds.toString());
            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // A complete view earns the reward; the reward dialog status is only logged.
                AdLog.d(TAG, "onAdCloseWithIVReward: " + mBridgeIds.toString() + " " + rewardInfo.toString());
                if (rewardInfo.isCompleteView()) {
                    AdLog.d(TAG, "Video playback/playable is complete.");
                    // The reward amount is always 1; an incomplete view sends no reward
                    // notification at all, and the three alert-status checks below only log.
                    notifyEarnedReward(1);
                } else {
                    AdLog.d(TAG, "Video playback/playable is not complete.");
                }
                if (rewardInfo.getRewardAlertStatus() == MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN) {
                    AdLog.d(TAG, "The dialog is not show.");
                }
                if (rewardInfo.getRewardAlertStatus() == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCONTINUE) {
                    AdLog.d(TAG, "The dialog's continue button clicked.");
                }
                if (rewardInfo.getRewardAlertStatus() == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCANCEL) {
                    AdLog.d(TAG, "The dialog's cancel button clicked.");
                }

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onEndcardShow");
            }
        };
    }
}
