/*
 * Loads Google Mobile Ads native ads for the framework's base native class and renders them
 * through AdMobNativeAdRender. load posts to the main looper and builds an AdLoader. Its loaded
 * listener keeps the first ad in unifiedNativeAd and queues later ones as backups, each with a
 * random UUID; checkNext promotes the next backup. The loader's AdListener maps click, open,
 * impression and close events onto the base class notifications, using a flag so that a click
 * followed by an open is reported as one click.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class AdMobNative extends AdsNative<NativeAd> {
    private final String TAG = AdMobNative.class.getSimpleName();
    /**
     * Current ad, read by getAdInstance, show and getMediationAdapterClassName; it is public, so
     * code outside the class can also replace it.
     */
    public NativeAd unifiedNativeAd;

    // Extra ads delivered while one is already held; handed out by checkNext()
    private final LinkedList<NativeAd> backupNativeAds = new LinkedList<>();
    /**
     * Filled in step with backupNativeAds, so both lists keep the same length and the nth UUID
     * belongs to the nth backup ad.
     */
    private final LinkedList<UUID> backupUUIDs = new LinkedList<>();

    private String adId;

    Handler handler = new Handler(Looper.getMainLooper());

    public AdMobNative(IAdsNativeAction adsNativeAction) {
        super(adsNativeAction);
    }

    @Override
    public void loadWithBid(String adInfoID, BidInfo bidInfo) {

    }

    public UUID checkNext() {
        if(backupNativeAds.size() > 0) {
            // Makes the oldest backup the current ad and returns its UUID; returns null when no
            // backup is waiting, leaving the current ad unchanged.
            unifiedNativeAd = backupNativeAds.poll();
            return backupUUIDs.poll();
        }

        return null;
    }

    @Override
    public void load(String adId, Map<String, Object> obj_adPlacementIdEntry) {
        this.adId = adId;

        handler.post(new Runnable() {
            @Override
            public void run() {
                final Context mContext = OptAdGlobalConfig.getInstance().getApplicationContext();
                AdLoader adLoader = new AdLoader.Builder(mContext, adId)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                AdLog.d(TAG, "NativeAd Loaded");

                                // Later ads go to the backup queue instead of replacing the held
                                // one, which stays until destroy or checkNext changes it.
                                if (unifiedNativeAd == null) {
                                    unifiedNativeAd = nativeAd;
                                } else {
                                    backupNativeAds.add(nativeAd);
                                    backupUUIDs.add(UUID.randomUUID());
                                }

                                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        // The captured nativeAd ties each paid value to the ad
                                        // that earned it, whether that is the current ad or a
                                        // backup.
                                        AdPaid newAdPaid = AdMobPlatform.getAdPaid(3, adValue, nativeAd.getResponseInfo());
                                        AdMobNative.this.notifyPaid(newAdPaid);
                                        AdMobNative.this.onAdReportTaiChi(newAdPaid);
                                    }
                                });

                                // Sent for every delivered ad, backups included, so the base class
                                // can see more than one success from a single load.
                                AdMobNative.this.notifyLoadSuccess();
                            }
                        }).withAdListener(new AdListener() {
                            // Set by onAdClicked and cleared by every open, close and impression,
                            // so it only suppresses the click report of an open that directly
                            // follows a click.
                            boolean isClick = false;
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                AdLog.e(TAG, "NativeAd onAdFailedToLoad errorMsg = " + adError.toString() + ", adId:" + adId );
                                AdMobNative.this.notifyLoadFail(-1001, adError.getCode(), adError.toString());
                            }

                            @Override
                            public void onAdOpened() {
                                // For example, a click then an open gives one notifyClicked, from
                                // onAdClicked; an open with no click before it is reported as a
                                // click here.
                                if(!isClick) {
                                    AdMobNative.this.notifyClicked();
                                }
                                isClick = false;

                                AdMobNative.this.notifyNativeAdOpen();
                            }

                            @Override
                            public void onAdClosed() {
                                isClick = false;
                                AdMobNative.this.notifyClosed();
                            }

                            @Override
                            public void onAdClicked() {
                                isClick = true;
                                AdMobNative.this.notifyClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                isClick = false;
                                AdMobNative.this.notifyShowed();
                            }
                        }).build();

                // Uses a plain AdRequest rather than the AdMobPlatform request builder that the
                // banner and interstitial use.
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public NativeAd getAdInstance() {
        return unifiedNativeAd;
    }

    @Override
    public void destroy() {
        try {
            // Destroys only the current ad; queued backups are left as they are.
            if (unifiedNativeAd != null) {
                unifiedNativeAd.destroy();
                unifiedNativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        if( unifiedNativeAd == null ) {
            return null;
        }

        try {
            if(unifiedNativeAd.getResponseInfo() != null) {
                return unifiedNativeAd.getResponseInfo().getMediationAdapterClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean show(NativeAdView mAdMarvelNativeAdView) {
        // Returns false without rendering when the target view or its context is missing;
        // otherwise the result comes from AdMobNativeAdRender.
        if (mAdMarvelNativeAdView == null || mAdMarvelNativeAdView.getContext() == null) {
            return false;
        }

        AdMobNativeAdRender adRender = new AdMobNativeAdRender(unifiedNativeAd);
        return adRender.showNativeAdView(mAdMarvelNativeAdView);
    }
}
