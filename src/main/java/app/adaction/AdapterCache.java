/*
 * Lazily creates one show adapter per ad platform id and caches it, so later lookups for the same
 * id reuse that instance and skip reflection.
 */
package app.adaction;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

public class AdapterCache {

    /**
     * Keyed by platform id; getAdapter locks on this map itself, so each lookup and insert happens
     * as one step.
     */
    public static final SparseArray<BaseActualAdAdapter> ADAPTERS = new SparseArray<>();

    /**
     * 获取指定广告平台的适配器
     *
     * @param platformId 广告平台
     */
    public static BaseActualAdAdapter getAdapter(int platformId) {
        // Holding the lock through both lookup and creation keeps two threads from each building
        // an adapter for the same id.
        synchronized (ADAPTERS) {
            BaseActualAdAdapter adapter = ADAPTERS.get(platformId);
            if (adapter == null) {
                IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(platformId);
                if (adPlatform != null) {
                    Class<?> adapterClass = adPlatform.getShowAdapterClass();
                    if (adapterClass != null) {
                        try {
                            // Reflection needs an accessible no-arg constructor; a failure is only
                            // printed and leaves adapter null.
                            adapter = (BaseActualAdAdapter) adapterClass.newInstance();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only adapters that were built get cached, so a platform that failed is tried
                // again on the next call and returns null until it succeeds.
                if (adapter != null) {
                    // 存入缓存
                    ADAPTERS.put(platformId, adapter);
                }
            }

            return adapter;
        }
    }
}
