/*
 * Stand-in for the Mintegral (MBridge) SDK: a native ad campaign. Its assets name the unit it was filled
 * for; it has no image or icon to fetch.
 */
package com.mbridge.msdk.out;

import standin.AdNetwork;

public class Campaign {
    private final AdNetwork.Fill fill;

    Campaign(AdNetwork.Fill fill) {
        this.fill = fill;
    }

    public String getAppName() {
        return "Ad for " + fill.unitId;
    }

    public String getAppDesc() {
        return "Native ad of unit " + fill.unitId;
    }

    public String getAdCall() {
        return "Open";
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public int getAdchoiceSizeWidth() {
        return 40;
    }

    public int getAdchoiceSizeHeight() {
        return 40;
    }
}
