/*
 * Keeps an in-memory cache of ready ad beans for each placement id, with each list held in
 * descending weighted-eCPM order, and hands out the best ad that can still be used. An ad id can
 * map to several placements through adIdMap, so addCache inserts the same bean into every linked
 * placement list and removeCache strips it from all of them. Lookups and sweeps drop entries whose
 * actual ad is missing or expired, or whose platform is absent or not initialised. Show listeners
 * queued per placement by addRenderShowListener are woken one at a time as new ads arrive. Methods
 * that touch these maps or the cache lists are synchronized on the instance.
 */
package com.jalvator.ads.optAdMgr;

import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optBean.biz.cache.BaseCacheBean;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class BaseCacheMgr<T extends BaseCacheBean<?>> {
    /**
     * Pending show listeners for each placement, newest at the head, capped at 30 entries by
     * addRenderShowListener.
     */
    private Map<String, LinkedBlockingDeque<OptAdRenderShowListener>> adRenderShowListenersMap = new HashMap<>();
    /**
     * Callback for each placement, consulted by removeCache; its boolean result decides whether
     * the other placements that share the ad are asked too.
     */
    private Map<String, OnCacheUsedListener> onCacheUsedListenerMap = new HashMap<>();
    /**
     * Maps an ad id to every placement id that should receive that ad. setAdIdMap replaces it with
     * a caller-owned map, which CacheHelper shares across all cache managers, and addCache adds
     * entries to it.
     */
    private Map<String, List<String>> adIdMap = new HashMap<>();
    /**
     * Cached beans for each placement, kept highest weighted eCPM first by addCacheAfterSort.
     */
    private Map<String, List<T>> cacheMap = new HashMap<>();

    public void setAdIdMap(Map<String, List<String>> adIdMap) {
        this.adIdMap = adIdMap;
    }

    public void setOnCacheUsedListener(String placementId, OnCacheUsedListener onCacheUsedListener) {
        onCacheUsedListenerMap.put(placementId, onCacheUsedListener);
    }

    /**
     * Returns the live list, creating and storing an empty one if absent, so callers see later
     * inserts and any change they make alters the cache outside the lock.
     */
    public synchronized List<T> getCache(String placementId) {
        List<T> infoList = cacheMap.get(placementId);
        if (infoList == null) {
            infoList = new ArrayList<>();
            cacheMap.put(placementId, infoList);
        }
        return infoList;
    }

    /**
     * Walks the list from the head and removes each invalid entry it passes. Because the list is
     * sorted by weight, the first survivor is the highest-weighted usable ad, and entries after it
     * are not checked. Returns null when the placement has no list or nothing valid remains.
     */
    public synchronized T getAvailableFirstCache(String placementId) {
        List<T> infoList = cacheMap.get(placementId);
        if (infoList == null) {
            return null;
        }
        Iterator<T> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (next == null || next.getActualAd() == null || next.getActualAd().isExpired()) {
                iterator.remove();
                continue;
            }
            if (next.getAdDataInfo() == null) {
                iterator.remove();
                continue;
            }
            int platformId = next.getAdDataInfo().getPlatformId();
            IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(platformId);
            if (adPlatform == null || !adPlatform.isInitSucceed()) {
                iterator.remove();
                continue;
            }
            return next;
        }
        return null;
    }

    /**
     * Prunes and counts by expiry only. Unlike getAvailableFirstCache it does not check ad data or
     * platform init, so the count can include ads that lookup would discard.
     */
    public synchronized int getAvailableCacheNum(String placementId) {
        List<T> infoList = cacheMap.get(placementId);
        int num = 0;
        if (infoList == null) {
            return num;
        }
        Iterator<T> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (next == null || next.getActualAd() == null || next.getActualAd().isExpired()) {
                iterator.remove();
                continue;
            }
            num++;
        }
        return num;
    }

    /**
     * presentAd and its ad data must be non-null. Example: if adIdMap holds "a" -> [P1] and the
     * call is addCache("P2", bean with ad id "a"), P2 is appended and the same bean is inserted
     * into both the P1 and P2 lists.
     */
    public synchronized void addCache(String placementId, T presentAd) {
        String adId = presentAd.getAdDataInfo().getAdId();
        // 根据广告 aId 添加值
        List<String> placementIdList = adIdMap.get(adId);
        if (placementIdList == null) {
            placementIdList = new ArrayList<>();
            adIdMap.put(adId, placementIdList);
        }
        // Keeps placement ids unique in the list, so one call inserts the bean at most once per
        // placement.
        if (placementIdList.isEmpty() || !placementIdList.contains(placementId)) {
            placementIdList.add(placementId);
        }
        // 添加值
        for (String curId : placementIdList) {
            List<T> infoList = cacheMap.get(curId);
            if (infoList == null) {
                infoList = new ArrayList<>();
                cacheMap.put(curId, infoList);
            }
            addCacheAfterSort(infoList, presentAd);
        }

        // 回调，真实广告通知更新
        LinkedBlockingDeque<OptAdRenderShowListener> renderShowListeners =
                adRenderShowListenersMap.get(placementId);
        if (renderShowListeners != null) {
            // Only the most recently registered listener of the calling placement is woken and
            // removed; the others wait for later adds.
            OptAdRenderShowListener renderShowListener = renderShowListeners.pollFirst();
            if (renderShowListener != null) {
                renderShowListener.onAdDelayReady();
            }
        }
    }

    /**
     * Applies the same validity rules as getAvailableFirstCache, but to every entry of every
     * placement.
     */
    public synchronized void checkExpire() {
        for (Map.Entry<String, List<T>> entry : cacheMap.entrySet()) {
            Iterator<T> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                T next = iterator.next();
                if (next == null || next.getActualAd() == null || next.getActualAd().isExpired()) {
                    iterator.remove();
                    continue;
                }
                if (next.getAdDataInfo() == null) {
                    iterator.remove();
                    continue;
                }
                int platformId = next.getAdDataInfo().getPlatformId();
                IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(platformId);
                if (adPlatform == null || !adPlatform.isInitSucceed()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * List.remove matches by equals, so the single instance that addCache placed in several lists
     * is removed from all of them.
     */
    public synchronized void removeCache(T presentAd) {
        if (presentAd == null) {
            return;
        }
        for (Map.Entry<String, List<T>> entry : cacheMap.entrySet()) {
            List<T> infoList = entry.getValue();
            if (infoList == null || infoList.isEmpty()) {
                continue;
            }
            infoList.remove(presentAd);
        }

        String placementId = presentAd.getPlacementId();
        OnCacheUsedListener onCacheUsedListener = onCacheUsedListenerMap.get(placementId);
        // If the bean's own placement listener returns false, the listener of each other placement
        // linked to the ad's key is tried in list order until one returns true.
        if (onCacheUsedListener != null &&
                !onCacheUsedListener.onCacheUsed() &&
                presentAd.getActualAd() != null) {
            String adId = presentAd.getActualAd().getAdKey();
            List<String> placementIdList = adIdMap.get(adId);
            if (placementIdList != null) {
                for (String curId : placementIdList) {
                    if (curId.equals(placementId)) {
                        continue;
                    }
                    OnCacheUsedListener onCacheUsedListener2 =
                            onCacheUsedListenerMap.get(curId);
                    if (onCacheUsedListener2 != null &&
                            onCacheUsedListener2.onCacheUsed()) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inserts before the first entry with a strictly lower weight, otherwise appends, so order
     * stays descending and ties go after existing equal entries. Example: weights [5,3] plus 4
     * gives [5,4,3], plus 3 gives [5,3,3], and plus 6 gives [6,5,3].
     */
    private void addCacheAfterSort(List<T> cacheList, T presentAd) {
        if (cacheList.isEmpty()) {
            cacheList.add(presentAd);
            return;
        }
        for (int i = 0; i < cacheList.size(); i++) {
            if (presentAd.getWeightEcpm() > cacheList.get(i).getWeightEcpm()) {
                cacheList.add(i, presentAd);
                break;
            } else if (i == cacheList.size() - 1) {
                cacheList.add(presentAd);
                break;
            }
        }
    }

    /**
     * 把 Show 的监听缓存起来
     *
     * @param placementId
     * @param listener
     */
    public synchronized void addRenderShowListener(String placementId, OptAdRenderShowListener listener) {
        LinkedBlockingDeque<OptAdRenderShowListener> deque = adRenderShowListenersMap.get(placementId);
        if (deque == null) {
            deque = new LinkedBlockingDeque<>(30);
            adRenderShowListenersMap.put(placementId, deque);
        }
        // When 30 listeners are already queued, the oldest one at the tail is dropped so that
        // offerFirst cannot fail.
        if (deque.remainingCapacity() <= 0) {
            deque.pollLast();
        }
        deque.offerFirst(listener);
    }


    // ==========  ==========  ========== 接口  ==========  ==========  ==========

    public interface OnCacheUsedListener {
        boolean onCacheUsed();
    }
}
