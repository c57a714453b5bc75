/*
 * Stand-in for the InMobi SDK: what a fetched ad tells about itself: its bid (USD eCPM).
 */
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;

    AdMetaInfo(double bid) {
        this.bid = bid;
    }

    public double getBid() {
        return bid;
    }
}
