/*
 * Adapts Unity Ads interstitials to the app's AdsInterstitial contract. load and loadWithBid
 * request a placement through UnityAds, show displays it, and the SDK listener callbacks are
 * turned into the base class's notify calls. The UnityAdPlatform registered under id 10 keeps the
 * placement ids that are currently loaded: a load is refused while its id is in that set, and a
 * show failure, a show completion or destroy removes it again. The adId and objectId fields carry
 * state from the last load to show, so a load must come first. load reports request, success and
 * failure analytics events, while loadWithBid reports only the request.
 */
package com.jalvator.ads.adapter.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvator.ads.ad.common.NetWorkTypeUtils;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * The type argument is the Nullable annotation type, and getAdInstance returns null, so no SDK
 * object is exposed to callers.
 */
public class UnityInterstitialAd extends AdsInterstitial<Nullable> {

    private final String TAG = UnityInterstitialAd.class.getSimpleName();

    /**
     * Placement id from the latest load that passed both guards; show and enableLoadAdId read it,
     * so an unloaded instance shows and releases the empty id.
     */
    private String adId = "";
    /**
     * Empty after a plain load and a fresh UUID after a bid load; every show path chooses the SDK
     * overload by whether it is empty.
     */
    private String objectId = "";

    /**
     * Bound to the main looper; only show(activity, true) posts to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public UnityInterstitialAd(IAdsAction actionListenner) {
        super(actionListenner);
    }

    @Override
    public void load(String adId, Map<String, Object> map) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // If the registry holds no UnityAdPlatform under id 10, the load fails at once with -2006
        // and no SDK call is made.
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (!(adPlatform instanceof UnityAdPlatform)) {
            notifyLoadFail(-2006, 0, "load interstitial exception, platformId = 10error : adPlatform error adId : " + adId);
            return;
        }
        UnityAdPlatform unityAdPlatform = (UnityAdPlatform) adPlatform;
        // Duplicate guard: if this id was loaded by any instance and not yet shown or destroyed,
        // the request fails with -2009 instead of loading twice.
        if (unityAdPlatform.hasLoadedAdId(adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + adId);
            notifyLoadFail(-2009, 0, "load interstitial exception, platformId = 10error : ad has loaded adId : " + adId);
            return;
        }
        // Both fields are set before the request so the callbacks and a later show use this id;
        // clearing objectId makes show take the overload without options.
        this.adId = adId;
        objectId = "";
        eventLoadRequest(context, adId);
        UnityAds.load(adId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // The id joins the loaded set before notifyLoadSuccess, so a load for the same id
                // started from the success callback is refused.
                unityAdPlatform.addLoadedAdId(adId);
                notifyLoadSuccess();
                eventLoadSuccess(context, adId);
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // The error enum's ordinal is sent as the secondary code; with a null error no
                // load failure is notified, and only the analytics event below is sent.
                if (unityAdsLoadError != null) {
                    notifyLoadFail(-1001, unityAdsLoadError.ordinal(), s1);
                }
                eventLoadFailed(context, adId, s1);
            }
        });
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (!(adPlatform instanceof UnityAdPlatform)) {
            notifyLoadFail(-2006, 0, "load interstitial exception, platformId = 10error : adPlatform error adId : " + adId);
            return;
        }
        UnityAdPlatform unityAdPlatform = (UnityAdPlatform) adPlatform;
        if (unityAdPlatform.hasLoadedAdId(adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + adId);
            notifyLoadFail(-2009, 0, "load interstitial exception, platformId = 10error : ad has loaded adId : " + adId);
            return;
        }
        this.adId = adId;
        // A fresh object id per bid load is passed again in show, linking that show to this load.
        objectId = UUID.randomUUID().toString();
        UnityAdsLoadOptions loadOptions = new UnityAdsLoadOptions();
        // The bid payload is passed as ad markup; bidInfo must be non-null or this line throws
        // before any event is sent.
        loadOptions.setAdMarkup(bidInfo.getPayLoad());
        loadOptions.setObjectId(objectId);
        eventLoadRequest(context, adId);
        UnityAds.load(adId, loadOptions, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // Unlike load, neither callback here sends a success or failure analytics event.
                unityAdPlatform.addLoadedAdId(adId);
                notifyLoadSuccess();
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                if (unityAdsLoadError != null) {
                    notifyLoadFail(-1001, unityAdsLoadError.ordinal(), s1);
                }
            }
        });
    }

    @Override
    public boolean show(Activity activity) {
        IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                // The failure is notified with -4001 and the error ordinal, then the id is
                // released so it can load again; the error argument is dereferenced without a null
                // check.
                notifyShowError(-4001, unityAdsShowError.ordinal(), TAG + " | adId = " + adId + " | " + s1);
                enableLoadAdId();
                AdLog.e(TAG, "onUnityAdsShowFailure:placementId:" + s + "&& error:code:" + unityAdsShowError.ordinal() + " &&message:" + s1);
            }

            @Override
            public void onUnityAdsShowStart(String s) {
                // Shown is notified when playback starts, followed by onAdReportTaiChi.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onUnityAdsShowClick(String s) {
                notifyClicked();
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // The id is released before notifyClosed, so a reload started from the close
                // callback passes the duplicate guard.
                enableLoadAdId();
                notifyClosed();
            }
        };
        if (objectId.isEmpty()) {
            UnityAds.show(activity, adId, unityAdsShowListener);
        } else {
            UnityAdsShowOptions showOptions = new UnityAdsShowOptions();
            showOptions.setObjectId(objectId);
            UnityAds.show(activity, adId, showOptions, unityAdsShowListener);
        }
        // True only means the SDK call was made; the outcome arrives later through the listener.
        return true;
    }

    @Override
    public boolean show(Activity activity, boolean isFinalBid) {
        IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                notifyShowError(-4001, unityAdsShowError.ordinal(), TAG + " | adId = " + adId + " | " + s1);
                enableLoadAdId();
                AdLog.e(TAG, "onUnityAdsShowFailure:placementId:" + s + "&& error:code:" + unityAdsShowError.ordinal() + " &&message:" + s1);
            }

            @Override
            public void onUnityAdsShowStart(String s) {
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onUnityAdsShowClick(String s) {
                notifyClicked();
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                enableLoadAdId();
                notifyClosed();
            }
        };
        // When posted, adId and objectId are read when the Runnable runs rather than now, and true
        // is returned before the show begins; otherwise the show runs on the caller's thread.
        if (isFinalBid) {
            // Show on the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (objectId.isEmpty()) {
                        UnityAds.show(activity, adId, unityAdsShowListener);
                    } else {
                        UnityAdsShowOptions showOptions = new UnityAdsShowOptions();
                        showOptions.setObjectId(objectId);
                        UnityAds.show(activity, adId, showOptions, unityAdsShowListener);
                    }
                }
            });

        } else {
            if (objectId.isEmpty()) {
                UnityAds.show(activity, adId, unityAdsShowListener);
            } else {
                UnityAdsShowOptions showOptions = new UnityAdsShowOptions();
                showOptions.setObjectId(objectId);
                UnityAds.show(activity, adId, showOptions, unityAdsShowListener);
            }
        }
        return true;
    }

    @Override
    public void destroy() {
        // Only the loaded-id entry is released; the SDK is not told anything.
        enableLoadAdId();
    }

    @Override
    public Nullable getAdInstance() {
        return null;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    /**
     * Removes the current adId from the platform's loaded set; nothing happens if id 10 is not a
     * UnityAdPlatform.
     */
    private void enableLoadAdId() {
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (adPlatform instanceof UnityAdPlatform) {
            ((UnityAdPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    /**
     * Written by eventLoadRequest and read by the success and failure events; a second load on the
     * same instance resets it, so durations always measure from the latest request.
     */
    private long loadRequestTimestamp;

    private void eventLoadRequest(Context context, String adId) {
        String sceneId = "";
        try {
            // Scene id is the text after the last hyphen, e.g. "abc-7" gives "7"; with no hyphen
            // lastIndexOf is -1 and substring(0) keeps the whole id, and a null id is caught and
            // leaves "".
            sceneId = adId.substring(adId.lastIndexOf("-") + 1);
        } catch (Exception e) {
        }
        loadRequestTimestamp = System.currentTimeMillis();
        // The carrier is read here for the prefix check; the bundle below calls getCarrier again.
        String mccmnc = DeviceUtil.getCarrier(context);
        String event = "unity_load_request_" + sceneId;
        Bundle bundle = new Bundle();
        bundle.putString("nt", NetWorkTypeUtils.getNetWorkType(context));
        bundle.putString("mccmnc", DeviceUtil.getCarrier(context));
        AdConfigManager.getInstance().getAdInterface().reportToFirebase(event, bundle);
        // With a matching prefix, the same bundle is sent a second time under the _us_ event name;
        // an empty or null carrier skips this.
        if (!TextUtils.isEmpty(mccmnc)) {
            // MCC 310-316: United States
            if (mccmnc.startsWith("310") || mccmnc.startsWith("311") || mccmnc.startsWith("312") || mccmnc.startsWith("313")
                    || mccmnc.startsWith("314") || mccmnc.startsWith("315") || mccmnc.startsWith("316")) {
                String eventUS = "unity_load_request_us_" + sceneId;
                AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventUS, bundle);
            }
        }
    }

    private void eventLoadSuccess(Context context, String adId) {
        String sceneId = "";
        try {
            sceneId = adId.substring(adId.lastIndexOf("-") + 1);
        } catch (Exception e) {
        }
        // Elapsed time since the latest request on this instance, in milliseconds.
        long duration = System.currentTimeMillis() - loadRequestTimestamp;
        String event = "unity_load_success_" + sceneId;
        Bundle bundle = new Bundle();
        bundle.putString("nt", NetWorkTypeUtils.getNetWorkType(context));
        bundle.putLong("duration", duration);
        bundle.putString("mccmnc", DeviceUtil.getCarrier(context));
        // The overall success event is always sent, then exactly one bucket event with the same
        // bundle.
        AdConfigManager.getInstance().getAdInterface().reportToFirebase(event, bundle);
        // Upper bounds are exclusive: 8000 ms fails the 6000 test and passes the 10000 test,
        // giving the _610_ event, while exactly 30000 ms falls to _30_.
        if (duration < 6 * 1000) {
            String min = "unity_load_success_06_" + sceneId;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(min, bundle);
        } else if (duration < 10 * 1000) {
            String min = "unity_load_success_610_" + sceneId;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(min, bundle);
        } else if (duration < 15 * 1000) {
            String min = "unity_load_success_1015_" + sceneId;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(min, bundle);
        } else if (duration < 25 * 1000) {
            String min = "unity_load_success_1525_" + sceneId;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(min, bundle);
        } else if (duration < 30 * 1000) {
            String min = "unity_load_success_2530_" + sceneId;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(min, bundle);
        } else {
            String min = "unity_load_success_30_" + sceneId;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(min, bundle);
        }
    }

    private void eventLoadFailed(Context context, String adId, String errorMessage) {
        String sceneId = "";
        try {
            sceneId = adId.substring(adId.lastIndexOf("-") + 1);
        } catch (Exception e) {
        }
        // Failure events carry the SDK message under "error" alongside duration, carrier and
        // network type, even when no load failure was notified.
        long duration = System.currentTimeMillis() - loadRequestTimestamp;
        String mccmnc = DeviceUtil.getCarrier(context);
        String event = "unity_load_failed_" + sceneId;
        Bundle bundle = new Bundle();
        bundle.putString("nt", NetWorkTypeUtils.getNetWorkType(context));
        bundle.putLong("duration", duration);
        bundle.putString("mccmnc", mccmnc);
        bundle.putString("error", errorMessage);
        AdConfigManager.getInstance().getAdInterface().reportToFirebase(event, bundle);
        if (!TextUtils.isEmpty(mccmnc)) {
            // MCC 310-316: United States
            if (mccmnc.startsWith("310") || mccmnc.startsWith("311") || mccmnc.startsWith("312") || mccmnc.startsWith("313")
                    || mccmnc.startsWith("314") || mccmnc.startsWith("315") || mccmnc.startsWith("316")) {
                String eventUS = "unity_load_failed_us_" + sceneId;
                AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventUS, bundle);
            }
        }
    }
}
