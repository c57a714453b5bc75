/*
 * Keeps an Audience Network bidder token for bidding, fetched on a background thread and cached in
 * an atomic reference. initBid and getBiddingToken both start a refresh. getBiddingToken then
 * returns whatever token is cached at that moment, which is null before the first fetch finishes.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FaceBookBidConfig extends BaseBidConfig {

    private final AtomicReference<String> tokenReference = new AtomicReference<>(null);
    private final AtomicBoolean isComputingToken = new AtomicBoolean(false);


    /**
     * 初始化令牌
     */
    @Override
    public void initBid(Context context) {
        refreshBidderToken(context);
    }
    @Override
    public String getBiddingToken(Context context) {
        refreshBidderToken(context);
        return tokenReference.get();
    }

    private void refreshBidderToken(Context context) {
        // compareAndSet lets only one fetch thread run at a time; calls that arrive while one is
        // running just return the cached token.
        if (isComputingToken.compareAndSet(false, true)) {
            try {
                new Thread(new Runnable() {
                    public void run() {
                        String newToken = BidderTokenProvider.getBidderToken(context);
                        // A null result keeps the previous token.
                        if (newToken != null) {
                            tokenReference.set(newToken);
                        }
                        isComputingToken.set(false);
                    }
                }).start();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void executeC2SBid(Context context, String biddingToken, OptAdInfoInner adInfo, C2SBidCallback c2sBidCallback) {
    }


}
