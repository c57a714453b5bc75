package com.jalvator.ads.bid;

/**
 * Why a bidder lost, handed to BidNotify.notifyLose and to the adapters' loss URLs.
 */
public enum BidLoseReason {
    TIMEOUT,
    AD_LOAD_FAIL,
    BID_WIN_NOT_SHOW,
    LOST_TO_HIGHER_BIDDER
}
