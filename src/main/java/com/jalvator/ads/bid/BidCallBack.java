/*
 * Joins the results of the server-side and client-side bid rounds and calls onBidComplete once
 * every expected side has reported. BidHelper sets which sides are expected before starting them.
 * Each completion merges its bids into one array keyed by instance id, so a side that reports
 * later overwrites an equal id.
 */
package com.jalvator.ads.bid;

import android.util.LongSparseArray;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BidCallBack {
    private final String TAG = BidCallBack.class.getSimpleName();
    private final AtomicBoolean hasS2SBid = new AtomicBoolean(false);
    private final AtomicBoolean hasC2SBid = new AtomicBoolean(false);

    private final AtomicBoolean isS2SComplete = new AtomicBoolean(false);
    private final AtomicBoolean isC2SComplete = new AtomicBoolean(false);

    private final LongSparseArray<BidInfo> bidInfoResultMap = new LongSparseArray<>();

    public abstract void onBidComplete(final LongSparseArray<BidInfo> bidInfoResult);

    /**
     * Synchronized so that merging and the completion check see a consistent state across threads.
     */
    public synchronized void onS2SComplete(final LongSparseArray<BidInfo> bidInfoResult) {
        AdLog.d(TAG + " onS2SComplete");
        if (bidInfoResult != null && bidInfoResult.size() > 0) {
            for (int i = 0; i < bidInfoResult.size(); i++) {
                bidInfoResultMap.put(bidInfoResult.keyAt(i), bidInfoResult.valueAt(i));
            }
        }
        isS2SComplete.set(true);
        if (checkBidComplete()) {
            onBidComplete(bidInfoResultMap);
        }
    }

    public synchronized void onC2SComplete(final LongSparseArray<BidInfo> bidInfoResult) {
        AdLog.d(TAG + " onC2SComplete");
        if (bidInfoResult != null && bidInfoResult.size() > 0) {
            for (int i = 0; i < bidInfoResult.size(); i++) {
                bidInfoResultMap.put(bidInfoResult.keyAt(i), bidInfoResult.valueAt(i));
            }
        }
        isC2SComplete.set(true);
        if (checkBidComplete()) {
            onBidComplete(bidInfoResultMap);
        }
    }

    /**
     * A side not marked as expected counts as done. With only C2S set, the first onC2SComplete
     * fires onBidComplete.
     */
    private synchronized boolean checkBidComplete() {
        boolean s2sRet = true;
        boolean c2sRet = true;
        if (hasS2SBid.get()) {
            s2sRet = isS2SComplete.get();
        }

        if (hasC2SBid.get()) {
            c2sRet = isC2SComplete.get();
        }
        return s2sRet && c2sRet;
    }

    /**
     * Must be set before bidding starts, or an early completion may fire without waiting for this
     * side.
     */
    public void setHasS2SBid(boolean hasS2SBid) {
        this.hasS2SBid.set(hasS2SBid);
    }

    public void setHasC2SBid(boolean hasC2SBid) {
        this.hasC2SBid.set(hasC2SBid);
    }
}
