/*
 * Loads and shows one full-screen app-open ad through the PAG SDK, passing SDK events to the
 * framework through the notify methods of AdsAppOpen. load requests an ad and stores the loaded
 * instance in appOpenAd. show attaches an interaction listener and displays that ad, and destroy
 * drops the reference. Because appOpenAd is the only state these calls share, show returns false
 * until a load has succeeded and again after destroy.
 */
package com.jalvator.ads.adapter.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

public class PangleAppOpen extends AdsAppOpen<PAGAppOpenAd> {
    private final String TAG = "PangleAppOpen";
    /**
     * 30 * 1000 = 30000, the value handed to PAGAppOpenRequest.setTimeout for every load.
     */
    private static final int LOAD_TIMEOUT = 30 * 1000;
    private PAGAppOpenAd appOpenAd = null;
    private PAGAppOpenAdLoadListener loadCallback;

    public PangleAppOpen(IAdsAction action) {
        super(action);

    }

    @Override
    public void load(int adId, String appId, Map<String, Object> localExtras) {
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(LOAD_TIMEOUT);
        PAGAppOpenAd.loadAd(appId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's own code and message are passed along with the fixed -1001.
                notifyLoadFail(-1001, code, message);
            }

            @Override
            public void onAdLoaded(PAGAppOpenAd appOpenAd) {
                // The qualified this is needed because the callback parameter has the same name as
                // the field.
                PangleAppOpen.this.appOpenAd = appOpenAd;
                notifyLoadSuccess();
            }
        });
    }

    @Override
    public void loadWithBid(int adId, String appId, BidInfo bidInfo) {

    }

    @Override
    public boolean show(Activity activity) {
        // Both a loaded ad and an activity are required; otherwise nothing is shown and false is
        // returned.
        if (appOpenAd != null && activity != null) {
            // The listener is attached at each show, so SDK events reach this adapter's notify
            // methods, and the shown event also triggers onAdReportTaiChi.
            appOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    notifyShowed();
                    onAdReportTaiChi();
                }

                @Override
                public void onAdClicked() {
                    notifyClicked();
                }

                @Override
                public void onAdDismissed() {
                    notifyClosed();
                }
            });
            appOpenAd.show(activity);
            // True means display was started; the actual impression is signalled later by
            // onAdShowed.
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Only the reference is cleared, so a later show returns false until the next successful
        // load.
        appOpenAd = null;
    }

    @Override
    public PAGAppOpenAd getAdInstance() {
        return appOpenAd;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
