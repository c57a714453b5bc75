/*
 * Stand-in for Meta Audience Network: the bidder token that a bid request sends for this app.
 */
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return context == null ? null : "fan-bidder:" + context.getPackageName();
    }
}
