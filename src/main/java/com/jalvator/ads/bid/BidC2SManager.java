/*
 * Single shared entry point for client-side bidding: it hands a non-empty instance list to a
 * BidC2SRunnable on WorkExecutor, which reports back through BidC2SCallBack.
 */
package com.jalvator.ads.bid;

import android.content.Context;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.WorkExecutor;

import java.util.List;

public class BidC2SManager {

    private static volatile BidC2SManager instance;

    /**
     * Double-checked locking on the volatile field creates one shared instance across threads.
     */
    public static BidC2SManager getInstance() {
        if (instance == null) {
            synchronized (BidC2SManager.class) {
                if (instance == null) {
                    instance = new BidC2SManager();
                }
            }
        }
        return instance;
    }

    public void bid(Context context, String placementId, List<OptAdInfoInner> list, final BidC2SCallBack callBack) {
        // An empty list completes at once with null, on the caller's thread.
        if (list == null || list.isEmpty()) {
            callBack.onBidC2SComplete(null);
            return;
        }

        WorkExecutor.execute(new BidC2SRunnable(context, placementId, list, callBack));
    }

    public interface BidC2SCallBack {
        void onBidC2SComplete(final LongSparseArray<BidInfo> longSparseArray);
    }
}
