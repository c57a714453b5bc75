/*
 * Carries a bid outcome: a BidInfo on success, a string on failure.
 */
package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.bid.BidInfo;

public interface C2SBidCallback {
  public void bidSuccess(BidInfo bidInfo); //bid成功的时候

  public void bidFailed(String s); //bid失败的时候
}
