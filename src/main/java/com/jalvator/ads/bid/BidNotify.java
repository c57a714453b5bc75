/*
 * Lets a bid's source learn that it lost, with the winner and reason, or that it won.
 */
package com.jalvator.ads.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;

public interface BidNotify {

    void notifyLose(OptAdInfoInner myAdInfo, OptAdInfoInner winAdInfo, BidLoseReason reason);

    void notifyWin(OptAdInfoInner myAdInfo, OptAdInfoInner secAdInfo);
}
