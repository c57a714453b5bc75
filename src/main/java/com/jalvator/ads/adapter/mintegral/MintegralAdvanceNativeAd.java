/*
 * Loads a MBridge advanced native ad as a ready-made view and attaches that view to a NativeAdView
 * on show. load builds an MBNativeAdvancedHandler for the current activity and sets its size,
 * close button, mute state, loop play and a fixed element style. It then takes the handler's ad
 * view, registers a listener that maps SDK events to notify calls, and starts the load. show adds
 * the view only if the target has a context and the view has no parent yet, so one loaded ad sits
 * in at most one container. destroy releases the handler.
 */
package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

import org.json.JSONObject;

public class MintegralAdvanceNativeAd extends AdsNative<MBNativeAdvancedHandler> {

    private final String TAG = "MoPubNativeAd";


    private MBNativeAdvancedHandler mbNativeAdvancedHandler;

    /**
     * Never changed here: it is passed as the handler's placement argument, while adId is the unit
     * id.
     */
    private String placementId = "";
    private ViewGroup mAdvancedNativeView;

    /**
     * A fixed 320 by 640 size is handed to setNativeViewSize on every load; nothing in this class
     * changes it.
     */
    private int advancedNativeW = 320;
    private int advancedNativeH = 640;


    public MintegralAdvanceNativeAd(IAdsNativeAction noticeAction) {
        super(noticeAction);
    }

    @Override
    public void destroy() {
        if (mbNativeAdvancedHandler != null) {
            mbNativeAdvancedHandler.release();
            mbNativeAdvancedHandler = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return "";
    }

    @Override
    public void load(String adId, Map<String, Object> extra) {
        try {
            final Activity activity = OptAdGlobalConfig.INSTANCE.getInstance().getActivity();
            // With no current activity nothing loads and a load failure is reported.
            if (activity == null) {
                notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1, OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
                return;
            }
            // Each load puts a new handler in the field, so getAdInstance and destroy act on the
            // latest one.
            mbNativeAdvancedHandler = new MBNativeAdvancedHandler(activity, placementId, adId);
            mbNativeAdvancedHandler.setNativeViewSize(advancedNativeW, advancedNativeH);
            mbNativeAdvancedHandler.setCloseButtonState(MBMultiStateEnum.positive);
            mbNativeAdvancedHandler.setPlayMuteState(OptAdSdkMgr.getInstance().isMute() ? 1 : 2);//1关音，2开音
            mbNativeAdvancedHandler.autoLoopPlay(3);
            // A fixed style: the title gets left padding 15, font size 15 and red text on yellow,
            // and the media content gets left padding 60.
            JSONObject object = new JSONObject("{\"list\": [{\n" +
                    "                 \"target\": \"title\",\n" +
                    "                 \"values\": {\n" +
                    "                      \"paddingLeft\": 15,\n" +
                    "                      \"backgroundColor\": \"yellow\",\n" +
                    "                      \"fontSize\": 15,\n" +
                    "                      \"color\": \"red\"\n" +
                    "                  }\n" +
                    "              },{\n" +
                    "                  \"target\": \"mediaContent\",\n" +
                    "                  \"values\": {\n" +
                    "                      \"paddingLeft\": 60\n" +
                    "                  }\n" +
                    "              }]\n" +
                    "            }");

            mbNativeAdvancedHandler.setViewElementStyle(object);
            // The view is taken before load is called; show later attaches this same object.
            mAdvancedNativeView = mbNativeAdvancedHandler.getAdViewGroup();
            mbNativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
                @Override
                public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                    AdLog.i(TAG, "onLoadSuccessed:");
                    notifyLoadSuccess();
                }

                @Override
                public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                    AdLog.e(TAG, "onLoadFailed: " + s + "  " + mBridgeIds.toString());
                    // The platform code is -1, and the SDK's message is passed through as the
                    // error text.
                    notifyLoadFail(-1001, -1, s);
                }

                @Override
                public void onLogImpression(MBridgeIds mBridgeIds) {
                    AdLog.e(TAG, "onLogImpression: " + mBridgeIds.toString());
                    // The logged impression is what counts as the show event.
                    notifyShowed();
                }

                @Override
                public void onClick(MBridgeIds mBridgeIds) {
                    AdLog.e(TAG, "onClick: " + mBridgeIds.toString());
                    notifyClicked();
                }

                @Override
                public void onLeaveApp(MBridgeIds mBridgeIds) {
                    AdLog.e(TAG, "onLeaveApp: " + mBridgeIds.toString());
                }

                @Override
                public void showFullScreen(MBridgeIds mBridgeIds) {
                    AdLog.e(TAG, "showFullScreen: " + mBridgeIds.toString());
                }

                @Override
                public void closeFullScreen(MBridgeIds mBridgeIds) {
                    AdLog.e(TAG, "closeFullScreen: " + mBridgeIds.toString());
                    // Only leaving full screen reports a close; onClose below just logs.
                    notifyClosed();
                }

                @Override
                public void onClose(MBridgeIds mBridgeIds) {
                    AdLog.e(TAG, "onDismiss: " + mBridgeIds.toString());
                }
            });
            mbNativeAdvancedHandler.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MBNativeAdvancedHandler getAdInstance() {
        return mbNativeAdvancedHandler;
    }

    @Override
    public boolean show(NativeAdView viewGroup) {

        // Showing needs a target with a context, a live handler and an ad view that hasn't been
        // attached yet; otherwise show returns false.
        if (viewGroup != null && viewGroup.getContext() != null && mbNativeAdvancedHandler != null) {
            if (mAdvancedNativeView != null && mAdvancedNativeView.getParent() == null) {
                viewGroup.addView(mAdvancedNativeView);
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {

    }
}
