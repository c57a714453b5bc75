/*
 * Adapts Mintegral's new-interstitial handlers to AdsInterstitial. load and loadWithBid each
 * create a fresh handler, plain or bid-capable, and wrap it in a MintegralInterstitial kept in
 * mInterstitialAd. Each then attaches a listener, sets video mute from the SDK manager's flag, and
 * starts the load on the UI thread. show delegates to that wrapper. The listener forwards load,
 * show, click, close and show-error events to the base notify methods. destroy drops the wrapper
 * and finishes a Mintegral activity that is still open.
 */
package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.admanager.AdsActivityLifecycleMonitor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class MintegralInterstitialAd extends AdsInterstitial<MintegralInterstitial> {
    /**
     * Replaced by every load and loadWithBid call. Set to null by destroy, after which show
     * returns false.
     */
    private MintegralInterstitial mInterstitialAd;
    private static final String TAG = "MintegralInterstitialAd";

    public MintegralInterstitialAd(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void load(String adId, Map<String, Object> localExtras) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // A new handler is made for each load, and the wrapper holding the previous handler is
        // replaced on the next line.
        MBNewInterstitialHandler mMTGNewInterstitialHandler = new MBNewInterstitialHandler(context, "", adId);
        mInterstitialAd = new MintegralInterstitial((mMTGNewInterstitialHandler));
        // The listener is attached before the load is posted, so the load result reaches this
        // adapter.
        mMTGNewInterstitialHandler.setInterstitialVideoListener(getNewInterstitialListener());
        // A muted global setting passes 1 to playVideoMute; otherwise 2 is passed.
        if (OptAdSdkMgr.getInstance().isMute()) {
            mMTGNewInterstitialHandler.playVideoMute(1);
        } else {
            mMTGNewInterstitialHandler.playVideoMute(2);
        }
        // Only the load call is posted to the UI thread. Handler construction and listener setup
        // happen on the calling thread.
        TopGlobalFunKt.runOnUiThread(() -> mMTGNewInterstitialHandler.load());
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        MBBidNewInterstitialHandler mMTGNewInterstitialHandler = new MBBidNewInterstitialHandler(context, "", adId);
        mInterstitialAd = new MintegralInterstitial((mMTGNewInterstitialHandler));
        mMTGNewInterstitialHandler.setInterstitialVideoListener(getNewInterstitialListener());
        if (OptAdSdkMgr.getInstance().isMute()) {
            mMTGNewInterstitialHandler.playVideoMute(1);
        } else {
            mMTGNewInterstitialHandler.playVideoMute(2);
        }
        // The bid payload from the BidInfo chosen by the auction is passed straight to
        // loadFromBid.
        TopGlobalFunKt.runOnUiThread(() -> mMTGNewInterstitialHandler.loadFromBid(bidInfo.getPayLoad()));
    }

    @Override
    public boolean show(Activity activity) {
        // true only means the show call was made. Whether the ad actually appeared is reported
        // later through onAdShow or onShowFail.
        if (mInterstitialAd == null) {
            return false;
        }
        mInterstitialAd.show();
        return true;
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        // Close a Mintegral ad activity that is still showing
        Activity activity = AdsActivityLifecycleMonitor.getInstance().getCurrentAdActivity();
        // The current ad activity counts as Mintegral's only if its class name contains the SDK
        // package prefix. The isFinishing check avoids finishing it twice. notifyClosed is sent
        // here because this code ends the activity itself.
        if (activity != null && activity.getClass().getName().contains("com.mbridge.msdk") && !activity.isFinishing()) {
            activity.finish();
            notifyClosed();
        }
    }

    @Override
    public MintegralInterstitial getAdInstance() {
        return mInterstitialAd;
    }

    private NewInterstitialListener getNewInterstitialListener() {
        return new NewInterstitialListener() {
            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                AdLog.e(TAG, "onInterstitialLoadSuccess: " + mBridgeIds.toString());
                // A loaded state is reported on resource load success. onLoadCampaignSuccess is
                // left empty, so campaign-only success does not count as loaded.
                notifyLoadSuccess();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                AdLog.e(TAG, "onInterstitialLoadFail: " + s + " " + mBridgeIds.toString());
                notifyLoadFail(-1001, -1, s);
            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                AdLog.e(TAG, "onInterstitialShowSuccess: " + mBridgeIds.toString());
                // The SDK's onAdShow callback drives both the shown notification and
                // onAdReportTaiChi.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                AdLog.e(TAG, "onInterstitialClosed: " + mBridgeIds.toString());
                notifyClosed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                AdLog.e(TAG, "onInterstitialShowFail: " + s + " " + mBridgeIds.toString());
                // Show errors use codes -4001 and -1, with a message combining TAG, the SDK unit
                // id and the SDK reason.
                notifyShowError(-4001, -1, TAG + " | adId = " + mBridgeIds.getUnitId() + " | " + s);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                AdLog.e(TAG, "onInterstitialAdClick: " + mBridgeIds.toString());
                notifyClicked();
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }
        };
    }


}
