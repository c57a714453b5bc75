/*
 * Callback object handed to a CacheBean load request. Of the AdRequestMarker events, only a bid
 * win does any work here: it forwards the win to the winning bid's notifier together with a second
 * candidate. Every other event method has an empty body.
 */
package app.ads.loader;

import app.ad.cache.bean.CacheBean;
import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.ad.ActualAd;

import java.util.List;

public class AdEventListener2 implements AdRequestMarker {
    public final AdCachePoolManager owner;
    public final Context context;
    public final CacheBean loader;
    /**
     * Bidders considered for this request; its size decides whether notifyBidWin passes a
     * remaining ad or null.
     */
    public final List candidates;
    public final boolean bidding;
    public final OptAdInfoInner info;

    public AdEventListener2(AdCachePoolManager owner, Context context, CacheBean loader, List candidates, boolean bidding, OptAdInfoInner info) {
        this.owner = owner;
        this.context = context;
        this.loader = loader;
        this.candidates = candidates;
        this.bidding = bidding;
        this.info = info;
    }

    /**
     * Does nothing unless the winner is non-null and carries a BidInfo whose notifier is set.
     * Index 1 of candidates is passed on as the remaining ad whether or not index 0 equals winner,
     * and eventName and actualAd are never read. Example: three candidates give remainAd =
     * candidates.get(1); a single candidate gives remainAd = null.
     */
    public void notifyBidWin(final int eventName, final OptAdInfoInner winner, final ActualAd actualAd) {
        if (winner != null) {
            BidInfo winnerBidInfo = winner.getBidInfo();
            if (winnerBidInfo != null && winnerBidInfo.getBidNotify() != null) {
                // notify the winner, passing the second candidate if there is one
                int remainBidderSize = candidates.size();
                OptAdInfoInner remainAd = remainBidderSize > 1 ? (OptAdInfoInner) candidates.get(1) : null;
                winnerBidInfo.getBidNotify().notifyWin(winner, remainAd);
            }
        }
    }

    /**
     * This method and the readiness, show, paid, click, close, reward, expiry, native-open and
     * banner-refresh callbacks below are accepted and ignored by this listener.
     */
    public void onAdReady(int eventName, OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void onAdReadyWithPriority(int eventName, OptAdInfoInner adInfo, ActualAd actualAd, int priority) {
    }

    public void notifyShowError(int eventName, OptAdInfoInner adInfo, ActualAd actualAd, int code, int dspId, String msg) {
    }

    public void onAdShown(OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void notifyPaid(AdPaid adPaid, OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void notifyClick(int from, OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void onAdClosed(OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void onAdRewarded(int eventName, OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void notifyExpired(int eventName, OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void notifyClose(int eventName, OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void notifyNativeOpen(OptAdInfoInner adInfo, ActualAd actualAd) {
    }

    public void notifyReward(int eventName, OptAdInfoInner adInfo, ActualAd actualAd, int rewardCount) {
    }

    public void notifyBannerRefresh(OptAdInfoInner adInfo, ActualAd actualAd) {
    }
}
