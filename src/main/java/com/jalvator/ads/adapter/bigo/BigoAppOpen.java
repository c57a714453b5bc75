/*
 * Wraps the Bigo splash SDK as an app-open ad. load() builds a SplashAdRequest from the slot id
 * and the global app name and icon. On success it stores the SplashAd and, for bidding units,
 * attaches a BidInfo whose callbacks report a win or loss back to the SDK. show() needs that
 * stored ad and an Activity. It sets an interaction listener, then picks a container: either a
 * view named by a string extra in the Activity's intent, or a new full-size FrameLayout added to
 * the first child of android.R.id.content. It then has the SDK draw into that container on the UI
 * thread. Skip, finish and close callbacks hide the container and send notifyClosed, and destroy()
 * releases the SDK ad.
 */
package com.jalvator.ads.adapter.bigo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoAppOpen extends AdsAppOpen<SplashAd> {
    private static final String TAG = BigoAppOpen.class.getSimpleName();
    /**
     * Intent extra key whose value is a view id resource name; show() resolves it to use an
     * existing layout view as the container instead of creating one.
     */
    public static final String INTENT_KEY_SPLASH_AD_CONTAINER = "mintegral_intent_key_splash_ad_container";
    /**
     * Set in onAdLoaded and cleared only by destroy(), so show() can run again on the same ad
     * while it is non-null.
     */
    private SplashAd splashAd;
    /**
     * Set on every show(); only hidden when the ad ends. The next show() removes one it added.
     */
    private ViewGroup container; // 存储AppOpen 广告的容器
    /**
     * The FrameLayout this class inserted itself, kept apart from container so a later show()
     * removes only a view it added and never a caller-named container.
     */
    private ViewGroup addedContainer;

    public BigoAppOpen(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(int adType, String adId, Map<String, Object> localExtra) {
        OptAdInfoInner adInfoInner = null;
        // A missing or wrongly typed entry leaves adInfoInner null, which only skips bid
        // registration in updatePrice; the load still goes on.
        try{
            if (localExtra != null) {
                adInfoInner = (OptAdInfoInner) localExtra.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        }catch (Exception ignore){}

        SplashAdRequest splashAdRequest;
        int applogo = OptAdGlobalConfig.getInstance().getAppIconId();
        String appname = OptAdGlobalConfig.getInstance().getAppName();
        // An icon id above -1 is sent as the app logo; otherwise the request carries the app name
        // alone, so -1 gives a name-only request.
        if(applogo > -1){
            splashAdRequest = new SplashAdRequest.Builder()
                .withSlotId(adId)
                .withAppLogo(applogo)
                .withAppName(appname)
                .build();
        }else{
            splashAdRequest = new SplashAdRequest.Builder()
                .withSlotId(adId)
                .withAppName(appname)
                .build();
        }

        // Effectively final copy so the anonymous listener can capture the value assigned inside
        // the try.
        OptAdInfoInner finalOptAdInfoInner = adInfoInner;
        new SplashAdLoader.Builder()
            .withAdLoadListener(new AdLoadListener<SplashAd>() {
                @Override
                public void onError(AdError adError) {
                    int errorCode = adError.getCode();
                    AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode);
                    // Only the SDK error code is forwarded; the message text is fixed.
                    notifyLoadFail(-1001, errorCode, "failedToReceiveAd");
                }

                @Override
                public void onAdLoaded(SplashAd ad) {
                    // The price is handled before splashAd is set and before notifyLoadSuccess, so
                    // the bid is attached by the time the load is reported.
                    updatePrice(ad, finalOptAdInfoInner);
                    splashAd = ad;
                    notifyLoadSuccess();
                }
            })
            .build()
            .loadAd(splashAdRequest);
    }

    /**
     * 更新价格，如果有 bidding，设定 bidding 结果
     */
    private void updatePrice(final SplashAd ad, OptAdInfoInner adInfoInner){
        if (ad != null && ad.getBid() != null) {
            final double realEcpm = ad.getBid().getPrice();
            // Any price below 1e-10 counts as a non-bidding unit. For example, getPrice() of 0.0
            // only logs, while 1.25 sends notifyAdGetPrice(1.25) and, if adInfoInner is present,
            // attaches a USD BidInfo at 1.25.
            if (realEcpm < 0.0000000001) {
                AdLog.e("Bigo 开屏 非Bidding广告单元 ===========================");
            } else {
                notifyAdGetPrice(realEcpm);

                if(adInfoInner != null){
                    adInfoInner.setBidInfo(new BidInfo(realEcpm, "USD", "", new BidNotify() {
                        @Override
                        public void notifyWin(OptAdInfoInner winAdInfoInner, OptAdInfoInner looseAdInfoInner) {
                            // When there is a runner-up, its eCPM and bidder name go to the SDK;
                            // otherwise 0 and an empty name are sent.
                            if(looseAdInfoInner != null){
                                ad.getBid().notifyWin(looseAdInfoInner.getRealEcpm(), BigoUtil.getBidderName(looseAdInfoInner.getPlatformId()));
                            }else{
                                ad.getBid().notifyWin(0, "");
                            }
                        }

                        @Override
                        public void notifyLose(OptAdInfoInner winAdInfoInner, OptAdInfoInner looseAdInfoInner, BidLoseReason reason) {
                            // Loss reasons map to SDK codes: BID_WIN_NOT_SHOW gives 2,
                            // AD_LOAD_FAIL or TIMEOUT gives 1, and any other reason keeps 102.
                            int lossReason = 102;
                            if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
                                lossReason = 2;
                            } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
                                // 比价后胜者加载广告失败或者超时了
                                lossReason = 1;
                            }
                            if(looseAdInfoInner != null){
                                ad.getBid().notifyLoss(looseAdInfoInner.getRealEcpm(), BigoUtil.getBidderName(looseAdInfoInner.getPlatformId()), lossReason);
                            }else{
                                ad.getBid().notifyLoss(0, "", lossReason);
                            }
                        }
                    }));
                }
            }
        } else {
            AdLog.e("Bigo 开屏 非Bidding广告单元 ===========================");
        }
    }

    @Override
    public void loadWithBid(int adType, String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean show(Activity activity) {
        // A missing Activity or an unloaded ad ends with false before any listener or view is
        // touched.
        if (activity == null) {
            onAdShowErr("| activity == null");
            return false;
        }
        if(splashAd == null){
            return false;
        }

        // The listener is set on every show(), replacing one set by an earlier show of the same
        // ad.
        splashAd.setAdInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdSkipped() {
                dismissContainer();
                notifyClosed();
            }

            @Override
            public void onAdFinished() {
                dismissContainer();
                notifyClosed();
            }

            @Override
            public void onAdError(AdError adError) {
                int errorCode = adError.getCode();
                // A show error does not hide the container; only skip, finish and close do.
                notifyShowError(-4002, errorCode, TAG + " | " + adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                // The SDK impression callback, not the call to showInAdContainer, is what counts
                // as shown and reported.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                dismissContainer();
                notifyClosed();
            }
        });

        // 容器 id 名可由启动 activity 的 intent 传入
        Intent intent = activity.getIntent();
        // getIntent() can return null; an empty Intent makes the extra lookup return null, which
        // falls into the default container path.
        if (intent == null) {
            intent = new Intent();
        }
        String containerResId = intent.getStringExtra(INTENT_KEY_SPLASH_AD_CONTAINER);
        if (TextUtils.isEmpty(containerResId)) { // 为空，要手动获取
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView == null) {
                onAdShowErr("| contentView == null");
                return false;
            }
            ViewGroup contentViewGroup = (ViewGroup) contentView;
            if (contentViewGroup.getChildCount() <= 0) {
                onAdShowErr("| getChildCount() <= 0");
                return false;
            }
            // The new container is added as the last child of the content frame's first child and
            // fills it, so it draws above the existing layout.
            ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
            if (rootView == null) {
                onAdShowErr("| rootView == null");
                return false;
            }

            // Removes the FrameLayout left by a previous show() so repeated shows do not stack
            // hidden containers in the layout.
            if (addedContainer != null && addedContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) addedContainer.getParent()).removeView(addedContainer);
            }
            container = new FrameLayout(rootView.getContext());
            addedContainer = container;
            container.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(container, containerLayoutParams);

            // Drawing is posted to the UI thread, so show() returns true before the SDK has
            // rendered anything.
            TopGlobalFunKt.runOnUiThread(()-> splashAd.showInAdContainer(container));
        } else {
            // 用户自定义
            int containerId = activity.getResources().getIdentifier(containerResId, "id", activity.getPackageName());
            // getIdentifier returns 0 when the app package has no id of that name, which ends
            // show() with false.
            if (containerId <= 0) {
                onAdShowErr("| containerResId <= 0");
                return false;
            }
            View containerView = activity.findViewById(containerId);
            // The named view must be a ViewGroup. It becomes container but not addedContainer, so
            // it is only ever hidden, never removed.
            if (!(containerView instanceof ViewGroup)) {
                onAdShowErr("| container view is not a ViewGroup");
                return false;
            }
            container = (ViewGroup) containerView;
            container.setVisibility(View.VISIBLE);
            TopGlobalFunKt.runOnUiThread(()-> splashAd.showInAdContainer(container));
        }
        return true;
    }

    /**
     * Hides rather than removes the container, so the view stays in the hierarchy until a later
     * default-path show() removes one it added.
     */
    private void dismissContainer() {
        if(container != null){
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // Releases the SDK ad and clears the field; after that, show() returns false until another
        // load succeeds.
        if(splashAd != null){
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public SplashAd getAdInstance() {
        return splashAd;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private void onAdShowErr(String msg){
    }
}
