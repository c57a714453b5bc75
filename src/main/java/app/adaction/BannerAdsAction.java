/*
 * Relays platform callbacks for a banner to its ActualAdBanner and counts load results and shows.
 * Only the first load result and the first show count as initial events. Later ones, which arrive
 * as the banner refreshes, are reported as refreshes. The counters live in this object, so one
 * instance belongs to one banner for its whole life.
 */
package app.adaction;

import com.jalvator.ads.ad.listener.AdBannerEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

public class BannerAdsAction implements IAdsAction {

    public final ActualAdBanner banner;

    /**
     * These counters are never reset; taken together they tell whether any load result has arrived
     * yet.
     */
    public int loadSuccessCount;
    public int loadFailCount;
    public int showCount;

    public BannerAdsAction(ActualAdBanner banner) {
        this.banner = banner;
        loadSuccessCount = 0;
        loadFailCount = 0;
        showCount = 0;
    }

    @Override
    public void onADPLoadSuccess() {
        AdLog.d(ActualAdBanner.getTag(banner), "Banner onADPLoadSuccess : " + banner.adKey);

        // Only the very first load result counts as the initial load. For example, after one
        // failure (loadFailCount 1), a later success takes the refresh branch instead of
        // notifyAndReportLoadSuccess.
        if (loadSuccessCount == 0 && loadFailCount == 0) {
            banner.notifyAndReportLoadSuccess();
        } else {
            banner.handleBannerRefresh();
            // Only listeners that implement the banner-specific interface get onBannerRefresh;
            // other listeners see only handleBannerRefresh.
            if (banner.eventListener instanceof AdBannerEventListener) {
                ((AdBannerEventListener) banner.eventListener).onBannerRefresh(banner.adType, banner.adKey);
            }
        }
        loadSuccessCount++;
    }

    @Override
    public void onADPLoadFail(int errorCode, int realErrorCode, String msg) {
        AdLog.e(ActualAdBanner.getTag(banner), "Banner onADPLoadFail Fail, adId : " + banner.adKey + " | errorCode = " + errorCode);

        // Failures after the first load result are only counted, so a failed refresh never shows
        // up as a load failure.
        if (loadSuccessCount == 0 && loadFailCount == 0) {
            banner.notifyLoadFail(errorCode, realErrorCode, msg);

            // On the first load result, error code -1001 also destroys the banner.
            if (errorCode == -1001) {
                banner.destroy();
            }
        }
        loadFailCount++;
    }

    @Override
    public void onAdLoadStart() {
        AdLog.d(ActualAdBanner.getTag(banner), "Banner onAdLoadStart : " + banner.adKey);
        banner.reportStartLoadEvent();
    }

    @Override
    public void onADPShowError(int errorCode, int realErrorCode, String msg) {
        banner.notifyShowError(errorCode, realErrorCode, msg);
    }

    @Override
    public void onADPShowed() {
        // The first show reports paid; each later show counts as a refresh. For example, the third
        // call (showCount 2) only fires onBannerRefresh.
        if (showCount == 0) {
            banner.reportPaid();
        } else {
            if (banner.eventListener instanceof AdBannerEventListener) {
                ((AdBannerEventListener) banner.eventListener).onBannerRefresh(banner.adType, banner.adKey);
            }
        }
        showCount++;
    }

    @Override
    public void onAdReportTaiChi(AdPaid adPaid) {
        banner.reportPaid(adPaid);
    }

    @Override
    public void onADPClicked() {
        banner.handleAdClick();
    }

    @Override
    public void onADPClosed() {
        // Unlike the interstitial, rewarded and app-open actions, close here does not destroy the
        // banner.
        banner.handleAdClose();
    }

    @Override
    public void onADPEarnedReward(int amount) {
        banner.notifyReward(amount);
    }

    @Override
    public void onAdExpired() {
        banner.handleAdExpired();
    }

    @Override
    public void onAdGetPrice(double ecpm) {
        banner.updateEcpm(ecpm);
    }

    @Override
    public void onADPPaid(AdPaid adPaid) {
        banner.notifyPaidEvent(adPaid);
    }
}
