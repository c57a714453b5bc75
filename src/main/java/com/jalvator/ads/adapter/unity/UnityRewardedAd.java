/*
 * Connects Unity Ads rewarded placements to the SDK's `AdsRewarded` callbacks. `load` and
 * `loadWithBid` both fetch the Unity platform object from `OptAdPlatformMgr` and refuse a
 * placement it already lists as loaded. Each then calls `UnityAds.load` and, on success, adds the
 * placement to that list. `show` must follow a successful load, because it reuses the `adId` and
 * `objectId` fields the load set. A show failure, the end of a show, or `destroy` removes the
 * placement from the platform's list, so it can be loaded again.
 */
package com.jalvator.ads.adapter.unity;

import android.app.Activity;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class UnityRewardedAd extends AdsRewarded<Nullable> {

    private final String TAG = UnityRewardedAd.class.getSimpleName();
    /**
     * Placement of the last load that got past both checks; `show` and `enableLoadAdId` act on it.
     */
    private String adId = "";
    /**
     * Empty after a plain load and a fresh UUID after a bid load; `show` chooses its path from
     * this.
     */
    private String objectId = "";

    public UnityRewardedAd(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    /**
     * No SDK object is kept, so this always returns null; the type argument is the `Nullable`
     * annotation type.
     */
    @Override
    public Nullable getAdInstance() {
        return null;
    }

    @Override
    public void load(String adId, Map<String, Object> params) {
        final UnityAdPlatform unityAdPlatform;
        // Platform id 10 must resolve to a `UnityAdPlatform`, otherwise the load fails at once
        // with -2006 and the SDK is never called.
        IAdPlatform iAdPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (iAdPlatform instanceof UnityAdPlatform) {
            unityAdPlatform = (UnityAdPlatform) iAdPlatform;
        } else {
            notifyLoadFail(-2006, 0,
                    "load interstitial exception, platformId = 10error : adPlatform error adId : " + adId);
            return;
        }
        // The loaded-placement list lives on the platform object, not on this adapter, so a
        // placement still marked loaded is refused with -2009 until a show ends or `destroy`
        // clears it.
        if (unityAdPlatform.hasLoadedAdId(adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + adId);
            notifyLoadFail(-2009, 0, "load interstitial exception, platformId = 10error : ad has loaded adId : " + adId);
            return;
        }
        this.adId = adId;
        // Clears an object id left from an earlier bid load, so `show` uses the plain path for
        // this load.
        this.objectId = "";
        UnityAds.load(adId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // The placement stays marked loaded until `enableLoadAdId` removes it.
                unityAdPlatform.addLoadedAdId(adId);
                notifyLoadSuccess();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                // Only a non-null error is reported; its enum ordinal is passed as the platform
                // error code.
                if (unityAdsLoadError != null) {
                    notifyLoadFail(-1001, unityAdsLoadError.ordinal(), message);
                }
            }
        });
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        final UnityAdPlatform unityAdPlatform;
        IAdPlatform iAdPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (iAdPlatform instanceof UnityAdPlatform) {
            unityAdPlatform = (UnityAdPlatform) iAdPlatform;
        } else {
            notifyLoadFail(-2006, 0,
                    "load interstitial exception, platformId = 10error : adPlatform error adId : " + adId);
            return;
        }
        if (unityAdPlatform.hasLoadedAdId(adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + adId);
            notifyLoadFail(-2009, 0, "load interstitial exception, platformId = 10error : ad has loaded adId : " + adId);
            return;
        }
        this.adId = adId;
        // A new random id for each bid load links the markup load to the later show, which must
        // pass the same id.
        this.objectId = UUID.randomUUID().toString();
        UnityAdsLoadOptions loadOptions = new UnityAdsLoadOptions();
        // The bid payload is handed to Unity as the ad markup to render.
        loadOptions.setAdMarkup(bidInfo.getPayLoad());
        loadOptions.setObjectId(objectId);
        UnityAds.load(adId, loadOptions, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                unityAdPlatform.addLoadedAdId(adId);
                notifyLoadSuccess();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                if (unityAdsLoadError != null) {
                    notifyLoadFail(-1001, unityAdsLoadError.ordinal(), message);
                }
            }
        });
    }

    @Override
    public boolean show(Activity activity) {
        IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // Reports -4001 with the error's ordinal, then releases the placement so it can be
                // loaded again.
                notifyShowError(-4001, error.ordinal(),
                        TAG + "" + adId + " | " + message);
                enableLoadAdId();
                AdLog.e(TAG, "onUnityAdsShowFailure:placementId:" + placementId
                        + "&& error:code:" + error.ordinal() + " &&message:" + message);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Show start counts as the impression: listeners hear `showed`, then
                // `onAdReportTaiChi` runs.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                notifyClicked();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // The reward of 1 is granted only for `COMPLETED`; any other completion state
                // closes without a reward.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    notifyEarnedReward(1);
                }
                // The placement is released before `closed` is sent.
                enableLoadAdId();
                notifyClosed();
            }
        };
        // Bid loads set an object id that has to be passed again when showing
        if (objectId.isEmpty()) {
            UnityAds.show(activity, adId, unityAdsShowListener);
        } else {
            UnityAdsShowOptions showOptions = new UnityAdsShowOptions();
            showOptions.setObjectId(objectId);
            UnityAds.show(activity, adId, showOptions, unityAdsShowListener);
        }
        // Always returns true; the real outcome arrives later through the listener.
        return true;
    }

    @Override
    public void destroy() {
        // Releasing the loaded mark is all `destroy` does.
        enableLoadAdId();
    }

    /**
     * Removes `adId` from the Unity platform's loaded list; does nothing if platform id 10 is not
     * a `UnityAdPlatform`.
     */
    private void enableLoadAdId() {
        IAdPlatform iAdPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (iAdPlatform instanceof UnityAdPlatform) {
            ((UnityAdPlatform) iAdPlatform).removeLoadedAdId(adId);
        }
    }

}
