package com.jalvator.ads.optActualAd.ad;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

/**
 * Holds one shared show adapter per platform id, created on first request.
 */
public class ActualAdAdapterControl {
    private static final String TAG = ActualAdAdapterControl.class.getSimpleName();
    private static final SparseArray<BaseActualAdAdapter> mAdapters = new SparseArray<>();

    public static BaseActualAdAdapter getAdn(int pid) {
        synchronized (mAdapters) {
            BaseActualAdAdapter adapter = mAdapters.get(pid);
            // A failed creation is not cached, so the next call tries again.
            if (adapter == null) {    /* lazy */
                adapter = createAdapter(pid);
                if (adapter == null)
                    return null;
                mAdapters.put(pid, adapter);
            }
            return adapter;
        }
    }

    /**
     * Built by reflection, so the class needs an accessible no-arg constructor. Returns null for
     * an unknown platform, a missing class, or a failed instantiation.
     */
    private static BaseActualAdAdapter createAdapter(int pid) {
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(pid);
        if (adPlatform == null) {
            return null;
        }
        Class clazz = adPlatform.getShowAdapterClass();
        if (clazz == null) {
            return null;
        }
        try {
            Object obj = clazz.newInstance();
            return (BaseActualAdAdapter) obj;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
