/*
 * Merges bid results into an ad list and re-sorts it. Entries that won a bid, or that carry a "not
 * init" payload, are reinserted by weighted eCPM among the entries with bid type 0. Bidding
 * entries without a result are dropped. The same list object is then passed to the callback.
 */
package ad.request.limit;

import android.util.LongSparseArray;

import app.ads.bid.BidResultCollector;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;

import java.util.ArrayList;
import java.util.List;

public class BidResultSorter extends BidResultCollector {

    public final List inners;
    public final WaterfallHelper.ResultCallback listener;

    @Override
    public void onComplete(LongSparseArray<BidInfo> bidResults) {
        AdLog.d(WaterfallHelper.TAG + " onBidComplete");

        List<OptAdInfoInner> success = new ArrayList<>();
        List<OptAdInfoInner> cancel = new ArrayList<>();
        try {
            // Entries with bid type 0 are skipped here. They keep their relative order and form
            // the base list that bidding entries are inserted into.
            for (OptAdInfoInner it : (List<OptAdInfoInner>) inners) {
                if (it.getBidType() == 0) {
                    continue;
                }

                if (bidResults.get(it.getInstanceId()) != null) {
                    it.setBidInfo(bidResults.get(it.getInstanceId()));
                } else if (it.getBidInfo() != null && it.getBidInfo().getPayLoad() != null && it.getBidInfo().getPayLoad().equals("not init")) {
                    //not init 的也参与按权重排序
                } else {
                    // This bidding entry got no result and has no "not init" payload, so it is
                    // removed from the list entirely.
                    cancel.add(it);
                    continue;
                }

                success.add(it);
            }
            // After both removals only bid-type-0 entries remain. The success list keeps the
            // original relative order of the bidding entries.
            inners.removeAll(success);
            inners.removeAll(cancel);

            // s is fixed before the loop because remove(0) shrinks the success list on every pass.
            for (int i = 0, s = success.size(); i < s; i++) {
                OptAdInfoInner innerAd = success.remove(0);
                //按权重排序
                int insertPos = inners.size();
                for (int j = 0; j < inners.size(); j++) {
                    if (innerAd.getWeightEcpm() > ((OptAdInfoInner) inners.get(j)).getWeightEcpm()) {
                        // Ties are not inserted before an equal entry. Example: weights [5, 4, 3]
                        // plus an entry of 4 give index 2, so the result is [5, 4, 4, 3].
                        insertPos = j;
                        break;
                    }
                }
                inners.add(insertPos, innerAd);
            }

            if (AdLog.isShowDLog()) {
                AdLog.d(WaterfallHelper.TAG + "  DirectBid后返回的结果 : " + WaterfallHelper.joinInstanceIds(inners));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after an exception, with the list in whatever state it had reached.
        if (listener != null) {
            listener.onComplete(inners);
        }
    }

    public BidResultSorter(List inners, WaterfallHelper.ResultCallback callback) {
        this.inners = inners;
        this.listener = callback;
    }
}
