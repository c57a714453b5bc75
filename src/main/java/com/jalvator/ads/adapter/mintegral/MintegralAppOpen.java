/*
 * Loads and shows a MBridge splash (app-open) ad, either plainly or with a bid token. loadAd
 * stores the token and, on the UI thread, creates an MBSplashHandler with a load timeout of 30,
 * attaches load and show listeners, and preloads with or without the token. show takes its
 * container from the activity intent: either a view id name, or a new full-size FrameLayout added
 * to the first child of the content view. It then adds an optional text logo and shows the ad if
 * the handler is ready for the stored token. The container is hidden when the ad isn't ready, is
 * dismissed, or finishes zoom-out play.
 */
package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class MintegralAppOpen extends AdsAppOpen<MBSplashHandler> {

    private static final String TAG = "MintegralAppOpen";

    private MBSplashHandler mMbSplashHandler;
    /**
     * The value is a resource id name, such as one declared in the app's layout, that show
     * resolves with getIdentifier.
     */
    public static final String INTENT_KEY_SPLASH_AD_CONTAINER = "mintegral_intent_key_splash_ad_container";
    public static final int DEFAULT_SPLASH_CONTAINER_ID = -1;
    /**
     * When present, this text is shown as a green logo sized by the two private size keys, which
     * default to 100 by 100.
     */
    public static final String INTENT_KEY_SPLASH_AD_LOGO_TXT = "mintegral_intent_key_splash_logo_txt";
    private static final String INTENT_KEY_SPLASH_AD_LOGO_WIDTH = "mintegral_intent_key_splash_logo_width";
    private static final String INTENT_KEY_SPLASH_AD_LOGO_HEIGHT = "mintegral_intent_key_splash_logo_height";

    /**
     * Written by every load. An empty value selects the plain isReady/show/preLoad calls, and a
     * non-empty one selects the token calls.
     */
    private String bidToken;
    public static final int DEFAULT_LOGO_VIEW_WIDTH = 100;
    public static final int DEFAULT_LOGO_VIEW_HEIGHT = 100;

    /**
     * mContainer is whatever container the last show used. mAddedContainer is only a FrameLayout
     * this class created, so a container taken from the app's layout is never removed from its
     * parent.
     */
    private ViewGroup mContainer;
    private ViewGroup mAddedContainer;

    public MintegralAppOpen(IAdsAction action) {
        super(action);
    }

    @Override
    public void load(int adPosition, String adId, Map<String, Object> extra) {

        // The token is empty here, so both preload and show take the non-bid path.
        loadAd(OptAdGlobalConfig.INSTANCE.getInstance().getApplicationContext(), adPosition, adId, "");
    }

    @Override
    public void loadWithBid(int adPosition, String adId, BidInfo bidInfo) {

        // The bid payload becomes the token that show must later match in isReady and show.
        loadAd(OptAdGlobalConfig.INSTANCE.getInstance().getApplicationContext(), adPosition, adId, bidInfo.getPayLoad());
    }

    /**
     * Only hides the container and leaves it in the hierarchy. A show without a container id
     * replaces the FrameLayout added by the previous one.
     */
    private void dismissContainer() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            // Without an intent, an empty one is used, so every extra lookup falls back to absent
            // or default values.
            intent = new Intent();
        }

        String containerId = intent.getStringExtra(INTENT_KEY_SPLASH_AD_CONTAINER);
        if (TextUtils.isEmpty(containerId)) {
            View view = activity.findViewById(android.R.id.content);
            if (view == null) {
                return false;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            // A content view with no children gives nowhere to add the FrameLayout, so show fails.
            if (viewGroup.getChildCount() <= 0) {
                return false;
            }
            ViewGroup parent = (ViewGroup) viewGroup.getChildAt(0);
            if (parent == null) {
                return false;
            }
            if (mAddedContainer != null && mAddedContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAddedContainer.getParent()).removeView(mAddedContainer);
            }
            mContainer = new FrameLayout(parent.getContext());
            mAddedContainer = mContainer;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(mContainer, params);
        } else {
            // getIdentifier returns 0 for an unknown name, so a misspelled container id makes show
            // return false.
            int containerResId = activity.getResources().getIdentifier(containerId, "id",
                    activity.getPackageName());
            if (containerResId <= 0) {
                return false;
            }
            View containerView = activity.findViewById(containerResId);
            if (!(containerView instanceof ViewGroup)) {
                return false;
            }
            mContainer = (ViewGroup) containerView;
        }
        // The container is made visible again because an earlier dismissContainer may have hidden
        // it.
        mContainer.setVisibility(View.VISIBLE);

        String logoTxt = intent.getStringExtra(INTENT_KEY_SPLASH_AD_LOGO_TXT);
        if (!TextUtils.isEmpty(logoTxt)) {
            TextView textView = new TextView(activity);
            textView.setText(logoTxt);
            textView.setTextColor(Color.GREEN);
            textView.setVisibility(View.VISIBLE);
            int width = intent.getIntExtra(INTENT_KEY_SPLASH_AD_LOGO_WIDTH, DEFAULT_LOGO_VIEW_WIDTH);
            int height = intent.getIntExtra(INTENT_KEY_SPLASH_AD_LOGO_HEIGHT, DEFAULT_LOGO_VIEW_HEIGHT);
            // show depends on a load having created mMbSplashHandler. After destroy the field is
            // null, and show needs another load first.
            mMbSplashHandler.setLogoView(textView, width, height);
        }
        // The token check mirrors the preload branch in loadAd, so an ad preloaded by token is
        // checked and shown with that same token.
        if (TextUtils.isEmpty(bidToken)) {
            if (mMbSplashHandler.isReady()) {
                mMbSplashHandler.show(mContainer);
            } else {
                // When the ad isn't ready, the container is hidden and false is returned. A
                // FrameLayout created above stays in the hierarchy until the next show without a
                // container id replaces it.
                dismissContainer();
                return false;
            }
        } else {
            if (mMbSplashHandler.isReady(bidToken)) {
                mMbSplashHandler.show(mContainer, bidToken);
            } else {
                dismissContainer();
                return false;
            }
        }

        // Returns true once a container exists and the ad was ready to be shown.
        return true;
    }

    @Override
    public void destroy() {
        // The containers are left untouched; only the handler is released.
        if (mMbSplashHandler != null) {
            mMbSplashHandler.onDestroy();
            mMbSplashHandler = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public MBSplashHandler getAdInstance() {
        return mMbSplashHandler;
    }

    private void loadAd(Context context, final int adPosition, final String adId, final String bidToken) {
        // The token is stored before the work is posted, so a later show sees the same token that
        // the preload uses.
        this.bidToken = bidToken;
        TopGlobalFunKt.runOnUiThread(() -> {
            // The first argument is empty; adId is passed as the unit id.
            mMbSplashHandler = new MBSplashHandler("", adId);
            mMbSplashHandler.setLoadTimeOut(30);
            mMbSplashHandler.setSplashLoadListener(new MBSplashLoadListener() {
                @Override
                public void onLoadSuccessed(MBridgeIds mbridgeIds, int reqType) {
                    AdLog.d(TAG, "onLoadSuccessed" + reqType);
                    notifyLoadSuccess();
                }

                @Override
                public void onLoadFailed(MBridgeIds mbridgeIds, String msg, int reqType) {
                    AdLog.d(TAG, "onLoadFailed " + msg + " " + reqType);
                    // The request type is included in the message so failures from different
                    // request types can be told apart.
                    notifyLoadFail(-1001, -1, "msg : " + msg + " | reqType : " + reqType);
                }

                @Override
                public void isSupportZoomOut(MBridgeIds mbridgeIds, boolean b) {

                }
            });
            mMbSplashHandler.setSplashShowListener(new MBSplashShowListener() {
                @Override
                public void onShowSuccessed(MBridgeIds mbridgeIds) {
                    AdLog.d(TAG, "onShowSuccessed");
                    notifyShowed();
                    onAdReportTaiChi();
                }

                @Override
                public void onShowFailed(MBridgeIds mbridgeIds, String msg) {
                    AdLog.e(TAG, "onShowFailed" + msg);
                    notifyShowError(-4002, 0, TAG + " | msg : " + msg);
                }

                @Override
                public void onAdClicked(MBridgeIds mbridgeIds) {
                    AdLog.d(TAG, "onAdClicked");
                    notifyClicked();
                }

                @Override
                public void onDismiss(MBridgeIds mbridgeIds, int b) {
                    AdLog.d(TAG, "onDismiss" + b);
                    // The container is hidden before closed is reported, so the listener of
                    // notifyClosed sees it already gone.
                    dismissContainer();
                    notifyClosed();
                }

                @Override
                public void onAdTick(MBridgeIds mbridgeIds, long l) {
                    AdLog.d(TAG, "onAdTick" + l);
                }

                @Override
                public void onZoomOutPlayStart(MBridgeIds mbridgeIds) {

                }

                @Override
                public void onZoomOutPlayFinish(MBridgeIds mbridgeIds) {
                    // This writes mContainer directly, so it assumes a show has already set the
                    // container.
                    mContainer.setVisibility(View.GONE);
                }
            });
            // An empty token preloads normally; otherwise the ad is preloaded for that bid token.
            if (TextUtils.isEmpty(bidToken)) {
                mMbSplashHandler.preLoad();
            } else {
                mMbSplashHandler.preLoadByToken(bidToken);
            }
        });

    }

}
