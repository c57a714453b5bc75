/*
 * Sends the win and loss notice URLs from one S2S bid response. When the losing instance's
 * platform has a cached adapter, the adapter rewrites each URL with the instance and price before
 * it is fetched. When there is no instance or no adapter, the raw URL from the response is fetched
 * instead.
 */
package app.ads.bid;

import android.text.TextUtils;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import app.adaction.AdapterCache;
import app.request2.HttpSender;

public class BidLoseNotifier implements BidNotify {
    /**
     * Source of the loss, win and billing URLs; the constructor's listener argument is not stored.
     */
    public final BidS2SBidResponse response;

    public BidLoseNotifier(S2SBidRequestCallback listener, BidS2SBidResponse response) {
        this.response = response;
    }

    @Override
    public void notifyLose(OptAdInfoInner loseOptAdInfo, OptAdInfoInner optAdInfo, BidLoseReason reason) {
        // An empty loss URL means nothing is sent, even when an adapter could build one.
        if (TextUtils.isEmpty(response.getlUrl())) {
            return;
        }

        if (loseOptAdInfo == null) {
            HttpSender.get2(response.getlUrl());
            return;
        }

        BaseActualAdAdapter adapter = AdapterCache.getAdapter(loseOptAdInfo.getPlatformId());
        if (adapter == null) {
            HttpSender.get2(response.getlUrl());
            return;
        }

        // When no winner is given, the loser's real eCPM plus 0.2 is used as the winning price.
        // For example, a loser at 1.5 with no winner reports 1.7.
        double loseEcpm = loseOptAdInfo.getRealEcpm() + 0.2;
        double winEcpm = optAdInfo != null ? optAdInfo.getRealEcpm() : loseEcpm;

        String loseUrl = adapter.getBidLUrl(response.getlUrl(), loseOptAdInfo, winEcpm, reason);
        // If the adapter returns an empty URL, no request is made.
        if (TextUtils.isEmpty(loseUrl)){
            return;
        }
        HttpSender.get2(loseUrl);
    }

    @Override
    public void notifyWin(OptAdInfoInner loseOptAdInfo, OptAdInfoInner winOptAdInfo) {
        String nurl = response.getnUrl();
        String burl = response.getbUrl();

        if (loseOptAdInfo == null) {
            if (!TextUtils.isEmpty(nurl)) {
                HttpSender.get2(nurl);
            }
            if (!TextUtils.isEmpty(burl)) {
                HttpSender.get2(burl);
            }
            return;
        }

        BaseActualAdAdapter adapter = AdapterCache.getAdapter(loseOptAdInfo.getPlatformId());
        if (adapter == null) {
            if (!TextUtils.isEmpty(nurl)) {
                HttpSender.get2(nurl);
            }
            if (!TextUtils.isEmpty(burl)) {
                HttpSender.get2(burl);
            }
            return;
        }

        // Win and billing URLs are handled independently, each priced at the instance's real eCPM.
        // So one may be sent while the other is empty or has been rewritten to empty.
        if (!TextUtils.isEmpty(nurl)) {
            nurl = adapter.getBidNUrl(nurl, loseOptAdInfo, loseOptAdInfo.getRealEcpm());
            if (!TextUtils.isEmpty(nurl)) {
                HttpSender.get2(nurl);
            }
        }

        if (!TextUtils.isEmpty(burl)) {
            burl = adapter.getBidBUrl(burl, loseOptAdInfo, loseOptAdInfo.getRealEcpm());
            if (!TextUtils.isEmpty(burl)) {
                HttpSender.get2(burl);
            }
        }
    }
}
