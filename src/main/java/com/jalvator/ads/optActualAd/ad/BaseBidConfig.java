/*
 * Abstract bidding setup for each ad platform: subclasses initialize bidding, supply a bidding
 * token, and run executeC2SBid, reporting its outcome through C2SBidCallback.
 */
package com.jalvator.ads.optActualAd.ad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

//各平台竞价配置
public abstract class BaseBidConfig  {

  public abstract void initBid(Context context);

  public abstract String getBiddingToken(Context context);//获取Token.

  /**
   * 执行竞价
   */
  public abstract void executeC2SBid(Context context, String adm,  OptAdInfoInner optAdInfoInner, C2SBidCallback c2sBidCallback);
}
