/*
 * Stand-in for the Mintegral (MBridge) SDK: a bid response: price, currency, the token that loads the ad,
 * and the win or loss notice sent back (kept as the notice sent).
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String price;
    private final String cur;
    private final String bidToken;
    private String notice;

    BidResponsed(String price, String cur, String bidToken) {
        this.price = price;
        this.cur = cur;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getCur() {
        return cur;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        notice = "win";
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notice = "loss " + code.getCurrentCode();
    }
}
