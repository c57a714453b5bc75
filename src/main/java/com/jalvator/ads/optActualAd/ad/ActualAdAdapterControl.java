package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;

/**
 * Hands out the one shared show adapter per platform id.
 */
public class ActualAdAdapterControl {
    private static final String TAG = ActualAdAdapterControl.class.getSimpleName();

    /**
     * The adapters live in AdapterCache, so the instance whose SDK init ran is the one that loads
     * and bids.
     */
    public static BaseActualAdAdapter getAdn(int pid) {
        return AdapterCache.getAdapter(pid);
    }
}
