/*
 * Splits a placement's instances by bid type, sending bidType 1 to the server-side manager and
 * bidType 2 to the client-side one, and passes both results into one BidCallBack. Instances of
 * other types do not bid.
 */
package com.jalvator.ads.bid;

import android.content.Context;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class BidHelper {

    public static void doBid(final String placementId, final List<OptAdInfoInner> list, final BidCallBack callBack) {
        // Without a callback no bid is started, because nothing could receive the result.
        if (callBack == null) {
            return;
        }

        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();

        final List<OptAdInfoInner> s2sList = new ArrayList<>();
        final List<OptAdInfoInner> c2sList = new ArrayList<>();

        for (OptAdInfoInner optAdInfoInner : list) {
            if (optAdInfoInner.getBidType() == 1) {
                s2sList.add(optAdInfoInner);
            } else if (optAdInfoInner.getBidType() == 2) {
                c2sList.add(optAdInfoInner);
            }
        }

        // With nothing to bid, the round completes at once with an empty array.
        if (s2sList.isEmpty() && c2sList.isEmpty()) {
            callBack.onBidComplete(new LongSparseArray<BidInfo>());
            return;
        }

        // The expected sides are set before either bid starts, so a fast result from one side
        // still waits for the other.
        callBack.setHasS2SBid(!s2sList.isEmpty());
        callBack.setHasC2SBid(!c2sList.isEmpty());

        if (!s2sList.isEmpty()) {
            BidS2SManager.getInstance().bid(context, placementId, s2sList, new BidS2SManager.BidS2SCallBack() {
                @Override
                public void onBidS2SComplete(final LongSparseArray<BidInfo> longSparseArray) {
                    callBack.onS2SComplete(longSparseArray);
                }
            });
        }

        if (!c2sList.isEmpty()) {
            BidC2SManager.getInstance().bid(context, placementId, c2sList, new BidC2SManager.BidC2SCallBack() {
                @Override
                public void onBidC2SComplete(final LongSparseArray<BidInfo> longSparseArray) {
                    callBack.onC2SComplete(longSparseArray);
                }
            });
        }
    }
}
