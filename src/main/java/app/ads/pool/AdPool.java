/*
 * Holds cached ad wrappers in per-placement lists, each kept in descending eCPM order, and hands
 * out the best one that is still usable. One ad id can map to several placement keys, and add
 * inserts the same wrapper into every list for that id. remove takes the wrapper out of all lists
 * and then asks a placement owner to start a reload. Render listeners waiting on a key are woken
 * one at a time as ads arrive, and every public method is synchronized on the pool instance.
 */
package app.ads.pool;

import app.ad.cache.bean.CacheBean;
import app.ads.loader.PoolReadyCheck;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class AdPool<T extends CacheBean<?>> {

    /**
     * Per placement key, the listeners waiting for an ad. addListener pushes at the head and add
     * pops from the head, so the most recent waiter is served first.
     */
    public Map<String, LinkedBlockingDeque<OptAdRenderShowListener>> renderListeners = new HashMap<>();

    /**
     * Keyed by placement id; remove casts each value it looks up to PoolReadyCheck.
     */
    public Map<String, PoolOwner> owners = new HashMap<String, PoolOwner>();
    /**
     * Maps an ad id to the placement keys that share it; add never stores the same key twice.
     */
    public Map<String, List<String>> placementIdsByAdId = new HashMap<String, List<String>>();
    /**
     * Maps a placement key to its wrapper list, highest eCPM first; one wrapper object can sit in
     * several lists.
     */
    public Map<String, List<T>> pools = new HashMap<String, List<T>>();

    /**
     * Registers poolKey under the wrapper's ad id, then inserts the wrapper into the list of every
     * key registered for that id, not only into the list for poolKey.
     */
    public synchronized void add(String poolKey, T pool) {
        String adKey = pool.adInfo.getAdId();
        List<String> keys = placementIdsByAdId.get(adKey);
        if (keys == null) {
            keys = new ArrayList<>();
            placementIdsByAdId.put(adKey, keys);
        }
        if (keys.isEmpty() || !keys.contains(poolKey)) {
            keys.add(poolKey);
        }
        // every pool sharing this ad id is kept sorted by descending eCPM
        for (String key: keys) {
            List<T> pool2 = getOrCreatePool(key);
            if (pool2.isEmpty()) {
                pool2.add(pool);
                continue;
            }

            // Inserts before the first entry with a strictly lower eCPM, otherwise appends, so
            // equal eCPMs stay in arrival order. Example: with list [5, 3, 3], a new 4 lands at
            // index 1 giving [5, 4, 3, 3], while a new 3 is never greater and is appended as [5,
            // 3, 3, 3].
            boolean inserted = false;
            for (int i = 0; i < pool2.size(); i++) {
                if (pool.getEcpm() > pool2.get(i).getEcpm()) {
                    pool2.add(i, pool);
                    inserted = true;
                    break;
                }
                if (i == pool2.size() - 1) {
                    break;
                }
            }

            if (!inserted) {
                pool2.add(pool);
            }
        }

        // Only one listener, and only one for poolKey, is woken per add, even though the wrapper
        // may also have entered the lists of other keys.
        LinkedBlockingDeque<OptAdRenderShowListener> listeners = renderListeners.get(poolKey);
        if (listeners != null) {
            OptAdRenderShowListener listener = listeners.pollFirst();
            if (listener != null) {
                listener.onAdDelayReady();
            }
        }
    }

    /**
     * Walks the list in eCPM order and returns the first wrapper whose ad is present, not expired,
     * and whose platform reports a successful init. Every entry passed over on the way is deleted.
     * The returned wrapper stays in the list until remove is called. Returns null for an unknown
     * key or when every entry fails, which leaves the list empty.
     */
    public synchronized T acquire(String key) {
        List<? extends CacheBean<?>> list = pools.get(key);
        if (list == null) {
            return null;
        }

        Iterator<? extends CacheBean<?>> iterator = list.iterator();

        while (iterator.hasNext()) {
            CacheBean<?> adPool = iterator.next();
            if (adPool != null && adPool.actualAd != null && !adPool.actualAd.isExpired()) {
                OptAdInfoInner info = adPool.adInfo;
                if (info != null) {
                    int platform = info.getPlatformId();
                    IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(platform);
                    if (adPlatform != null && adPlatform.isInitSucceed()) {
                        return (T) adPool;
                    }
                }
            }

            iterator.remove();
        }

        return null;
    }

    /**
     * Applies the same usability test as acquire to every list and deletes the entries that fail;
     * lists that become empty stay in the map.
     */
    public synchronized void clearUnavailable() {
        Iterator<Map.Entry<String, List<T>>> it = pools.entrySet().iterator();
        while (it.hasNext()) {
            List<T> list =  it.next().getValue();
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                CacheBean<?> adPool = iterator.next();
                if (adPool != null && adPool.actualAd != null && !adPool.actualAd.isExpired()) {
                    OptAdInfoInner info = adPool.adInfo;
                    if (info != null) {
                        int platform = info.getPlatformId();
                        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(platform);
                        if (adPlatform != null && adPlatform.isInitSucceed()) {
                            continue;
                        }
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * Uses a weaker test than acquire: it drops only missing or expired ads and does not check
     * platform init, so the count can include entries that acquire would discard.
     */
    public synchronized int countAvailable(String key) {
        List<? extends CacheBean<?>> list = pools.get(key);
        if (list == null) {
            return 0;
        }

        Iterator<? extends CacheBean<?>> iterator = list.iterator();
        int count = 0;
        while(iterator.hasNext()) {
            CacheBean<?> adPool = iterator.next();
            if (adPool == null || adPool.actualAd == null || adPool.actualAd.isExpired()) {
                iterator.remove();
                continue;
            }

            count++;
        }
        return count;
    }

    /**
     * Removes one occurrence of the wrapper from each list, then tries to refill. The owner of the
     * wrapper's own placement goes first. If that owner declines and the wrapper still has an ad,
     * each other placement listed under actualAd.getAdKey() is tried in turn until one accepts,
     * and placements with no owner are skipped. If the own placement has no owner, no reload is
     * attempted.
     */
    public synchronized void remove(T adWrapper) {
        if (adWrapper == null) {
            return;
        }

        for (Map.Entry<String, List<T>> entry : pools.entrySet()) {
            List<T> list = entry.getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }

            list.remove(adWrapper);
        }

        String placementId = adWrapper.placementId;
        PoolOwner owner = owners.get(placementId);
        // if this placement cannot start loading, let another placement of the same ad try
        if (owner != null && !((PoolReadyCheck) owner).tryActivate() && adWrapper.actualAd != null) {
            List<String> keys = placementIdsByAdId.get(adWrapper.actualAd.getAdKey());
            if (keys != null) {
                for (String key: keys) {
                    if (key.equals(placementId)) {
                        continue;
                    }
                    PoolOwner owner2 = owners.get(key);
                    if (owner2 == null) {
                        continue;
                    }
                    if (((PoolReadyCheck) owner2).tryActivate()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds at most 30 waiters per key. New listeners go to the head, so the entry at the tail is
     * always the oldest.
     */
    public synchronized void addListener(String poolKey, OptAdRenderShowListener listener) {
        LinkedBlockingDeque<OptAdRenderShowListener> listeners = renderListeners.get(poolKey);
        if (listeners == null) {
            listeners = new LinkedBlockingDeque<OptAdRenderShowListener>(30);
            renderListeners.put(poolKey, listeners);
        }
        // when full, drop the oldest listener to make room
        if (listeners.remainingCapacity() <= 0) {
            listeners.pollLast();
        }
        listeners.offerFirst(listener);
    }

    /**
     * Lazily creates an empty list for the key. This class never removes lists from the map, it
     * only empties them.
     */
    public synchronized List<T> getOrCreatePool(String key) {
        List<T> pool = pools.get(key);
        if (pool == null) {
            pool = new ArrayList<>();
            pools.put(key, pool);
        }
        return pool;
    }

    /**
     * Marker interface with no methods; remove relies on every registered owner being a
     * PoolReadyCheck.
     */
    public interface PoolOwner {
    }
}
