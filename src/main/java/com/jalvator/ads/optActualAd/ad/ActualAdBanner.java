/*
 * Loads a banner through the platform adapter for adType and displays it by posting a
 * BannerShowTask to the main thread. doLoad creates an AdsBanner wired to a BannerAdsAction that
 * wraps this object. It then starts a plain or bid-based load with bannerSize, and failures go to
 * notifyLoadFail. showBanner only checks that bannerAd exists, and destroy clears it.
 */
package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;
import app.adaction.BannerAdsAction;
import app.adaction.BannerShowTask;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class ActualAdBanner
        extends ActualAd {

    public final String tag = "ActualAdBanner";

    /**
     * Size value passed unchanged to load and loadWithBid, and logged together with the ad key.
     */
    public final int bannerSize;
    public AdsBanner<?> bannerAd;
    /**
     * Bound to the main looper, so the show task runs on the main thread whichever thread calls
     * showBanner.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    public ActualAdBanner(int adType,
                          String adId,
                          int bannerSize,
                          AdEventListener adEventListener) {
        super(1,
                adType,
                adId,
                adEventListener);
        this.bannerSize = bannerSize;
    }

    public static String getTag(ActualAdBanner actualAdBanner) {
        return actualAdBanner.tag;
    }

    /**
     * Static accessor that returns the raw reference, which is null before a load or after
     * destroy.
     */
    public static AdsBanner getBannerAd(ActualAdBanner actualAdBanner) {
        return actualAdBanner.bannerAd;
    }

    /**
     * Unlike app-open, interstitial and rewarded, it checks neither SDK initialization, load
     * success nor expiry; a non-null bannerAd is enough to queue the show. It returns this even
     * after a show error.
     */
    public ActualAdBanner showBanner(ViewGroup adContainer,
                                     int showId,
                                     OptAdShowListener showAdListener) {
        this.showListener = showAdListener;

        if (bannerAd != null){
            // The task runs later, so destroy can clear bannerAd before the task executes.
            handler.post(new BannerShowTask(this,
                    adContainer,
                    showId));
        } else {
            notifyShowError(
                    OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(),
                    0,
                    OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        }

        return this;
    }

    @Override
    public void destroy() {
        try {
            // Clearing the field makes later showBanner calls report IS_NULL and makes
            // getRequestKey return null.
            if (bannerAd != null){
                bannerAd.destroy();

                bannerAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestKey() {
        if (bannerAd == null){
            AdLog.d("ShowAdViewBanner getMediationAdapterClassName adBanner == null");
            return null;
        }
        try {
            return bannerAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    public void doLoad() {
        if (OptAdSdkMgr.getInstance().isInitialize(adType)){
            BannerAdsAction adsAction = new BannerAdsAction(this);
            BaseActualAdAdapter baseActualAdAdapter = AdapterCache.getAdapter(adType);

            if(baseActualAdAdapter == null) {
                notifyLoadFail(-2007,
                        0,
                        "load banner, platform no find platformId = " + adType);
                return;
            }
            try {
                bannerAd = baseActualAdAdapter.createBanner(adsAction);

                AdLog.d(tag + " load adId : " + adKey + " | bannerAdSize : " + bannerSize);

                // platforms 6 and 19 always load without bid info
                if(getBidInfo() == null || getOptAdInfoInner().getPlatformId() == 6  || getOptAdInfoInner().getPlatformId() == 19){
                    Map<String, Object> loadConfig = buildShowArgs();
                    bannerAd.load(adKey, bannerSize, loadConfig);
                } else {
                    bannerAd.loadWithBid(adKey, bannerSize, getBidInfo());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadFail(-2006,
                        0,
                        "load banner exception, platformId = " + adType
                                + "error : " + ThrowableLogHelper.exception(e));
            }

        } else {
            notifyLoadFail(-2004,
                    0,
                    "load banner, platform no init platformId = " + adType);
        }

    }
}
