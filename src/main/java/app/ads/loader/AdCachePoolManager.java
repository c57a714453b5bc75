/*
 * Keeps a pool of preloaded ads for one placement filled by running a waterfall of ad entries
 * taken from the cached controller config. loadAsync hands an InitRunnable to the worker pool, and
 * checkCache acts as the gate: the loading flag lets only one run proceed at a time. A run either
 * fetches a fresh waterfall (loadWfList: grouped by platform key, loaded in parallel, then an
 * optional serial pass) or reuses the current list (loadWfCacheList: serial only). Every ad result
 * goes through onSingleAdResult, which either tries the next entry of the same list or counts down
 * loadLatch, waking the thread blocked in loadParallel or loadSerial. reportLoadResult and
 * finishLoadProgress then inform the listener, release the flag and may queue the next check.
 */
package app.ads.loader;

import app.ad.cache.bean.CacheBean;
import app.ad.cache.bean.CacheInitListener;
import app.ads.lifecycle.GlobalFlags;
import ad.request.contract.AdRequestMarker;
import ad.request.limit.CloudSmith;
import ad.request.limit.WaterfallHelper;
import app.ads.pool.AdPool;
import app.ads.request.AdConfigCache;

import android.content.Context;
import android.os.Looper;

import androidx.collection.ArraySet;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.AdExtraPlatformInfo;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the cached ad wrapper and R the pool that stores wrappers per placement id. The constructor
 * registers a PoolReadyCheck under this placement in the pool's owners map.
 */
public abstract class AdCachePoolManager<T extends CacheBean<?>, R extends AdPool<T>> {

    /**
     * Tag passed to every AdLog call in this class.
     */
    public final String logTag = "f";
    public int adType;
    public long strategyId;
    public String country;
    public String placementId;
    public AdExtraInfo adExtraInfo;
    /**
     * Next synthetic platform key handed to platform-4 entries when the extra-id bit is on.
     * groupCacheByPlatform resets it to 2001, so the first such entry gets 2001, the next 2002,
     * and each lands in its own parallel group.
     */
    public int nextExtraId = 2001;
    /**
     * The current waterfall in load order; each entry's index is set to its position. Guarded by
     * synchronized(cacheList) where it is rebuilt or merged.
     */
    public final List<OptAdInfoInner> cacheList = new ArrayList<>();
    /**
     * Entries dropped after failing with result -2009; loadWfCacheList merges them back into
     * cacheList, and a fresh waterfall clears them.
     */
    public final List<OptAdInfoInner> recycledList = new ArrayList<>();
    /**
     * Bid entries (non-zero bid type) that beat the best cached bid eCPM; loaded as one extra
     * parallel branch.
     */
    public final List<OptAdInfoInner> bidList = new ArrayList<>();
    /**
     * One list per platform key, rebuilt by groupCacheByPlatform; each list is loaded as its own
     * parallel branch.
     */
    public final List<List<OptAdInfoInner>> groupedList = new ArrayList<>();
    /**
     * Platform keys seen in the last grouping, including 1001 for bid entries and skipped entries;
     * isCacheSufficient compares the pool against this count.
     */
    public final Set<Integer> platformIds = new ArraySet<>();
    /**
     * Counted down once per branch: groups + 1 in loadParallel, 1 in loadSerial. Every exit path
     * of loadAdList and onSingleAdResult must count it down, or the waiting thread blocks.
     */
    public CountDownLatch loadLatch;
    /**
     * Age after which shouldReload refetches the waterfall: 1080000 ms is 18 minutes, and
     * loadParallel lowers it to 420000 ms (7 minutes) when the cloud flag is 1.
     */
    public long cacheTimeoutMs = 1080000;
    public long lastCheckTime = 0;
    /**
     * Set by startCaching and cleared by stopWork; while false, loads end at once and
     * finishLoadProgress queues nothing.
     */
    public volatile boolean started = false;
    /**
     * Busy flag for one waterfall run: set by the CAS in checkCache, cleared by finishLoadProgress
     * or by the timeout and stopWork futures.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * recheckFuture holds the delayed auto reload; timeoutFuture and stopWorkFuture are delayed
     * tasks that clear the busy flag.
     */
    public RunnableScheduledFuture<?> recheckFuture, timeoutFuture, stopWorkFuture;
    /**
     * Created once per manager, so every waterfall event from this instance carries the same id.
     */
    public final UUID requestId = UUID.randomUUID();
    public long loadStartTime = 0;
    public boolean autoLoad;
    public OptAdLoadListener loadListener;
    /**
     * Reset at the start of each check; the first success per run triggers onAdLoadFirst and sets
     * firstCachedAd and firstCachedTime for the result event.
     */
    public volatile boolean hasCachedAd = false;
    public volatile OptAdInfoInner firstCachedAd = null;
    public long firstCachedTime = 0;
    /**
     * Instance ids seen in the last config; a change forces a fresh waterfall.
     */
    public String instanceIds = "";
    /**
     * Bit flags from the controller: bit 0 forces a reload, bit 1 enables single sort, bit 2
     * enables extra platform keys, bit 3 enables single-ad mode. The default 2 sets only bit 1.
     */
    public int binaryConfig = 2;
    /**
     * Number of manual loads rejected while busy; finishLoadProgress replays one per finished run.
     */
    public int retryCount = 0;
    /**
     * The first check after creation skips the pool-full shortcut in checkCache, so at least one
     * waterfall always runs.
     */
    public boolean firstLoad = true;

    public AdCachePoolManager(String placementId) {
        this.placementId = placementId;
        // getPoolManager runs here before any subclass constructor body, so it must not depend on
        // subclass fields.
        R poolManager = getPoolManager();
        PoolReadyCheck readyCheck = new PoolReadyCheck(this);
        poolManager.owners.put(placementId, readyCheck);
    }

    public void loadAsync(boolean autoLoad) {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        InitRunnable initRunnable = new InitRunnable(this, context, autoLoad);
        WorkExecutor.POOL.execute(initRunnable);
    }

    /**
     * Runs the bid branch of a parallel load, which owns exactly one latch count. With nothing to
     * bid or the manager stopped, that count is released at once. Otherwise bidding runs first,
     * and bidList is checked again in the callback before its entries are loaded one by one.
     */
    public final void loadBidAds(Context context, ControllerData controller) {
        if (bidList.isEmpty() || !started) {
            loadLatch.countDown();
            return;
        }

        WaterfallHelper.requestBidding(context, controller, bidList, list -> {
            if (bidList.isEmpty()) {
                loadLatch.countDown();
            } else {
                loadAdList(context, bidList, true);
            }
        });
    }

    /**
     * Decides whether the pool is full enough to skip loading. In single-ad mode (bit 3), it is
     * full only when the top waterfall entry is already pooled. Otherwise it is full when the top
     * two sorted entries are pooled (with single sort on), when two pooled ads share a platform
     * key, when every waterfall entry is on a listed platform and one ad is pooled, or when each
     * of at least two active keys has an ad.
     */
    public final boolean isCacheSufficient() {
        List<T> cacheAdList = getPoolManager().getOrCreatePool(placementId);
        boolean enableSingleAdMode = (binaryConfig >> 3 & 1) == 1;
        if (!enableSingleAdMode) {
            Set<Integer> platforms = new ArraySet<>();
            synchronized (cacheAdList) {
                // Example: pool holds ads X and Y, and sorting puts X and Y at the top of
                // cacheList; both flags become true and the pool is full.
                if (isSingleSortEnabled() && cacheAdList.size() >= 2 && cacheList.size() >= 2) {
                    CloudSmith.sortAds(cacheList);
                    boolean firstInCache = false;
                    boolean secondInCache = false;

                    for (CacheBean<?> c : cacheAdList) {
                        OptAdInfoInner ad = c.adInfo;
                        if (cacheList.get(0).getAdId() != null && cacheList.get(0).getAdId().equals(ad.getAdId())) {
                            // a second copy of the top ad also counts
                            if (firstInCache) {
                                secondInCache = true;
                            }
                            firstInCache = true;
                        }
                        if (cacheList.get(1).getAdId() != null && cacheList.get(1).getAdId().equals(ad.getAdId())) {
                            secondInCache = true;
                        }
                        if (firstInCache && secondInCache) return true;
                    }
                }

                // Example: two pooled ads both keyed 7 make the pool full, since a second ad on
                // one platform counts as enough.
                for (CacheBean<?> c : cacheAdList) {
                    int platformId = getPlatformKey((T) c);
                    if (platforms.contains(platformId)) {
                        AdLog.d(logTag, "BaseCachePoolManager 满，库存够了，同一平台有两个 : " + placementId);
                        return true;
                    }
                    platforms.add(platformId);
                }

                // Full when every waterfall entry is on one of these platforms and something is cached
                if (!cacheList.isEmpty()) {
                    boolean onlyListedPlatforms = true;
                    for (OptAdInfoInner ad : cacheList) {
                        if (ad == null) {
                            onlyListedPlatforms = false;
                            break;
                        }
                        int platformId = ad.getPlatformId();
                        if (platformId == 10 || platformId == 24 || platformId == 12 || platformId == 22 || platformId == 7 || platformId == 23 || (platformId == 20 && ad.getAdType() == 4)) {
                            continue;
                        }
                        onlyListedPlatforms = false;
                        break;
                    }
                    if (onlyListedPlatforms && cacheAdList.size() >= 1) return true;
                }
            }

            // platforms was filled under the pool lock above. Example: platformIds {4, 7, 1001}
            // and pooled keys 4, 7 and 1001 gives 3 >= 3, so the pool is full; a single active key
            // never qualifies.
            int activePlatformCount = platformIds.size();
            if (platforms.size() >= activePlatformCount && activePlatformCount >= 2) {
                AdLog.d(logTag, "BaseCachePoolManager 满，库存够了，每个平台均有一个 : " + placementId);
                return true;
            }
            AdLog.d(logTag, "BaseCachePoolManager 没满，库存不够 : " + placementId);
            return false;
        } else {
            // cacheList is not re-sorted here, so the top entry is whatever order the last load
            // left.
            synchronized (cacheAdList) {
                if (cacheAdList.size() >= 1) {
                    for (CacheBean<?> c : cacheAdList) {
                        OptAdInfoInner ad = c.adInfo;
                        if (cacheList.size() > 0 && cacheList.get(0).getAdId() != null && cacheList.get(0).getAdId().equals(ad.getAdId())) {
                            AdLog.d(logTag, "开启单一缓存模式，第一名在缓存中，缓存满:" + cacheAdList.size() + ", 第一名是：" + cacheList.get(0).getAdId());
                            return true;
                        }
                    }
                }
            }
            if (cacheList.size() > 0 && cacheList.get(0).getAdId() != null) {
                AdLog.d(logTag, "开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是：" + cacheList.get(0).getAdId());
            } else {
                AdLog.d(logTag, "开启单一缓存模式，第一名不在缓存中，缓存不满");
            }
            return false;
        }
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Rebuilds groupedList, bidList and platformIds from cacheList; loadWfList calls it while
     * holding the cacheList lock. The best pooled eCPM per platform key is gathered first, and an
     * entry is queued only if its weighted eCPM beats that value. Example: key 7 has a pooled ad
     * at 3.0, so entries on 7 at 5.0 and 2.0 give a group holding only the 5.0 entry, while 7
     * still counts as active.
     */
    public final void groupCacheByPlatform() {
        if (cacheList.isEmpty()) return;
        Map<Integer, Double> highestEcpmMap = new HashMap<>();
        List<T> cacheAdList = getPoolManager().getOrCreatePool(placementId);
        synchronized (cacheAdList) {
            for (CacheBean<?> cacheBean : cacheAdList) {
                int pKey = getPlatformKey((T) cacheBean);
                double ecpm = cacheBean.getEcpm();
                // Keys are computed with getPlatformKey so they match the keys assigned below,
                // including 1001 for bids and the stored extra ids.
                if (!highestEcpmMap.containsKey(pKey) || (highestEcpmMap.get(pKey) != null && ecpm > highestEcpmMap.get(pKey))) {
                    highestEcpmMap.put(pKey, ecpm);
                }
            }
        }
        nextExtraId = 2001;
        groupedList.clear();
        platformIds.clear();
        bidList.clear();
        Map<Integer, Integer> platformToGroupIndex = new HashMap<>();
        int groupCount = 0;

        for (OptAdInfoInner ad : cacheList) {
            if (ad == null) continue;
            // All bid entries share key 1001 and go to bidList rather than a platform group.
            if (ad.getBidType() != 0) {
                platformIds.add(1001);
                Double highestEcpm = highestEcpmMap.get(1001);
                if (highestEcpm == null || ad.getWeightEcpm() > highestEcpm) {
                    bidList.add(ad);
                }
                continue;
            }

            int platformId = ad.getPlatformId();
            // The synthetic key is stored on the entry so getPlatformKey can read it back once the
            // ad is pooled.
            if (isExtraIdEnabled() && platformId == 4) {
                if (ad.getAdExtraPlatformInfo() == null) {
                    ad.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
                }
                platformId = nextExtraId;
                ad.getAdExtraPlatformInfo().setAdmobConcurrentId(nextExtraId);
                ++nextExtraId;
            }
            platformIds.add(platformId);
            Double highestEcpm = highestEcpmMap.get(platformId);
            if (highestEcpm == null || ad.getWeightEcpm() > highestEcpm) {
                // Groups keep waterfall order both across and within groups, because cacheList is
                // walked in order.
                if (!platformToGroupIndex.containsKey(platformId)) {
                    platformToGroupIndex.put(platformId, groupCount);
                    List<OptAdInfoInner> newGroup = new ArrayList<>();
                    groupedList.add(newGroup);
                    newGroup.add(ad);
                    groupCount++;
                } else {
                    Integer groupIndex = platformToGroupIndex.get(platformId);
                    if (groupIndex != null && groupIndex < groupedList.size()) {
                        groupedList.get(groupIndex).add(ad);
                    }
                }
            }
        }
    }

    public boolean isIdle() {
        return !loading.get();
    }

    public void checkCache(Context context, boolean autoLoad) {
        // Cancels a pending stopWork release, so a restarted manager does not have its new run's
        // busy flag cleared.
        if (stopWorkFuture != null) {
            WorkExecutor.remove(stopWorkFuture);
        }
        String log = logTag + " 调用检查缓存方法checkCache PlacementId = " + placementId;
        try {
            // When the global flag is on, appends a timestamped line to AdLog.txt in the app's
            // external files directory; "rwd" mode writes the content to storage on each write.
            // Any failure here is only printed and does not stop the check.
            if (GlobalFlags.enabled) {
                String timeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date());
                log = timeStr + " : \n" + log + "\n\n";
                File directory = OptAdGlobalConfig.getInstance().getApplicationContext().getExternalFilesDir("");
                File logFile = new File(directory, "AdLog.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                RandomAccessFile raf = new RandomAccessFile(logFile, "rwd");
                try {
                    raf.seek(logFile.length());
                    raf.write(log.getBytes());
                } finally {
                    raf.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdLog.d(logTag, "调用检查缓存方法checkCache PlacementId = " + placementId);
        if (!started) return;

        // Only one check runs at a time. A rejected manual call tells the listener, and if this
        // manager is not auto-loading it is counted in retryCount so finishLoadProgress replays
        // it.
        if (!loading.compareAndSet(false, true)) {
            AdLog.d(logTag, "缓存模组检查缓存中断，在运行中 PlacementId = " + placementId);
            if (loadListener != null && !autoLoad) {
                loadListener.cannotConcurrencyLoadByPlacementIsLoading();
            }
            if (!autoLoad && !this.autoLoad) {
                retryCount++;
            }
            return;
        }

        if (recheckFuture != null) {
            WorkExecutor.remove(recheckFuture);
        }
        if (timeoutFuture != null) {
            WorkExecutor.remove(timeoutFuture);
        }

        // Safety net: if a run never reaches finishLoadProgress, the busy flag clears after 50
        // seconds so later checks can start.
        timeoutFuture = WorkExecutor.execute(() -> {
            loading.set(false);
            AdLog.d(logTag, "50s后直接结束瀑布流");
        }, 50, TimeUnit.SECONDS);

        AdLog.d(logTag, "缓存模组开始检查缓存 PlacementId = " + placementId);

        hasCachedAd = false;
        firstCachedAd = null;
        firstCachedTime = 0;

        try {
            ControllerData controller = AdConfigCache.getInstance().getController(context, placementId);
            if (controller == null) {
                AdLog.d(logTag, "获取配置异常 PlacementId = " + placementId);
                // No config: the run ends and the listener gets the no-ad failure.
                finishLoadProgress(context, true, false);
                return;
            }

            adType = controller.getAdType();
            strategyId = controller.getStrategyId();
            country = controller.getCountry();
            adExtraInfo = controller.getAdExtraInfo();
            controller.getCountInGroup();
            binaryConfig = controller.getBinaryConfig();
            // Unavailable ads are purged first so the fullness check only counts usable ones.
            getPoolManager().clearUnavailable();

            if (isCacheSufficient() && !firstLoad) {
                AdLog.d(logTag, "BaseCachePoolManager 缓存已满, 当前瀑布加载结束 : " + placementId);
                // Pool already full: the listener is told only for manual loads (isFinish is
                // !autoLoad), and the result counts as cached.
                finishLoadProgress(context, !autoLoad, true);
                return;
            }

            firstLoad = false;
            if (shouldReload(controller)) {
                loadWfList(context, controller);
            } else {
                loadWfCacheList(context, controller);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            AdLog.d(logTag, "BaseCachePoolManager 报错, 当前瀑布加载结束 : " + ThrowableLogHelper.exception(t));
            finishLoadProgress(context, true, false);
        }
    }

    /**
     * Loads cacheList one entry at a time: loadAdList starts the first entry and onSingleAdResult
     * moves on after each failure. The single latch count is released once one ad succeeds or the
     * list runs out. This blocks the calling thread until then.
     */
    public final void loadSerial(Context context) {
        AdLog.d(logTag, "BaseCachePoolManager 串行瀑布开始: " + placementId);
        loadLatch = new CountDownLatch(1);
        loadAdList(context, cacheList, false);
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdLog.d(logTag, "BaseCachePoolManager 串行瀑布结束: " + placementId);
        reportLoadResult(context);
    }

    /**
     * Avoids blocking the main thread on loadSerial's latch wait by handing the work to the worker
     * pool there.
     */
    public final void dispatchSerialLoad(Context context) {
        if (isMainThread()) {
            ContextRunnable contextRunnable = new ContextRunnable(this, context);
            WorkExecutor.POOL.execute(contextRunnable);
        } else {
            loadSerial(context);
        }
    }

    /**
     * Gives a pooled ad the same key groupCacheByPlatform assigned its entry. Example: a
     * platform-4 ad stored with extra id 2002 gives 2002 when bit 2 is on and 4 otherwise; any ad
     * with bid info and a non-zero bid type gives 1001.
     */
    public final int getPlatformKey(T cacheBean) {
        OptAdInfoInner adInfo = cacheBean.adInfo;
        int platformId = adInfo.getPlatformId();
        boolean shouldUseExtraId = isExtraIdEnabled() && platformId == 4 && adInfo.getAdExtraPlatformInfo() != null;
        int key = shouldUseExtraId ? adInfo.getAdExtraPlatformInfo().getAdmobConcurrentId() : platformId;
        if (adInfo.getBidInfo() != null && adInfo.getBidType() != 0) {
            key = 1001;
        }
        return key;
    }

    public final boolean isExtraIdEnabled() {
        return (binaryConfig >> 2 & 1) == 1;
    }

    public final boolean isSingleSortEnabled() {
        return (binaryConfig >> 1 & 1) == 1;
    }

    /**
     * Starts one branch per platform group plus the bid branch and blocks until all finish.
     * Example: 3 groups give a latch of 4. The waterfall age is stamped here, so shouldReload
     * measures from the last parallel run.
     */
    public final void loadParallel(Context context, ControllerData controllerData) {
        cacheTimeoutMs = controllerData.getCloudSmithEnable() == 1 ? 420000 : 1080000;
        lastCheckTime = System.currentTimeMillis();

        int loadCount = groupedList.size() + 1;
        if (loadCount > 0) {
            loadLatch = new CountDownLatch(loadCount);
            AdLog.d(logTag, "BaseCachePoolManager Bid并发: " + placementId);
            loadBidAds(context, controllerData);
            for (List<OptAdInfoInner> adList : groupedList) {
                AdLog.d(logTag, "BaseCachePoolManager 平台并发: " + placementId);
                loadAdList(context, adList, true);
            }

            try {
                loadLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Only auto loads that are still short run a serial pass: bidding on the whole cacheList,
        // then dispatchSerialLoad. With an empty list the result is reported directly.
        if (autoLoad && !isCacheSufficient()) {
            AdLog.d(logTag, "BaseCachePoolManager 平台并发，完，库存不够，开始串行: " + placementId);
            WaterfallHelper.requestBidding(context, controllerData, cacheList, list -> {
                if (cacheList.isEmpty()) {
                    reportLoadResult(context);
                } else {
                    dispatchSerialLoad(context);
                }
            });
        } else {
            AdLog.d(logTag, "BaseCachePoolManager 平台并发，完，库存够了 或者非 auto，结束: " + placementId + ", auto:" + autoLoad);
            reportLoadResult(context);
        }
    }

    /**
     * Refetches when: there is nothing to reuse, bit 0 is set, the list is older than
     * cacheTimeoutMs, the static upgrade flag is set, the pool is empty, or the config's instance
     * ids changed. Otherwise the current list is reused.
     */
    public final boolean shouldReload(ControllerData data) {
        boolean shouldReload = cacheList.isEmpty() && recycledList.isEmpty();
        if ((binaryConfig & 1) == 1) {
            shouldReload = true;
        }
        if (System.currentTimeMillis() - lastCheckTime > cacheTimeoutMs) {
            shouldReload = true;
        }

        // The upgrade flag is static and reset here, so only the first manager to check after an
        // upgrade sees it.
        if (CloudSmith.hasUpgraded) {
            shouldReload = true;
            CloudSmith.hasUpgraded = false;
        }

        List<T> list = getPoolManager().getOrCreatePool(placementId);
        if (list.size() == 0) {
            shouldReload = true;
        }

        if (instanceIds != null && !instanceIds.equals(data.getInstanceIds())) {
            instanceIds = data.getInstanceIds() == null ? "" : data.getInstanceIds();
            shouldReload = true;
        }

        return shouldReload;
    }

    /**
     * The busy flag is released 10 seconds later rather than at once, letting an in-flight run
     * wind down. Clearing started under the same lock as startCaching makes remaining loads end
     * early and stops finishLoadProgress from queuing rechecks.
     */
    public void stopWork() {
        stopWorkFuture = WorkExecutor.execute(() -> {
            loading.set(false);
            AdLog.d(logTag, "stopWork10s后结束瀑布流");
        }, 10, TimeUnit.SECONDS);

        synchronized (this) {
            if (started) {
                if (recheckFuture != null) {
                    WorkExecutor.remove(recheckFuture);
                }
                recheckFuture = null;
                started = false;
            }
        }
    }

    /**
     * Advances one branch after an ad result. A success ends the branch, so the rest of its list
     * is not loaded. A failure drops the entry and starts the next one, or releases the branch
     * when none remain. Example: group [A, B, C], A fails, B loads, B succeeds; the count drops
     * and C is never tried.
     */
    public final void onSingleAdResult(Context context, OptAdInfoInner ad, T cacheBean, List<OptAdInfoInner> currentList, boolean success, boolean isBid, int result) {
        try {
            onAdLoaded(context, ad, cacheBean, success);
            if (success) {
                loadLatch.countDown();
                return;
            }

            // An entry already gone from both lists was handled before, so only the latch is
            // released.
            if (!cacheList.contains(ad) && !currentList.contains(ad)) {
                loadLatch.countDown();
                return;
            }

            synchronized (cacheList) {
                cacheList.remove(ad);
            }
            currentList.remove(ad);

            // Entries failing with -2009 are kept for the next reuse of the waterfall instead of
            // being lost.
            if (result == -2009 && !recycledList.contains(ad)) {
                recycledList.add(ad);
            }

            if (currentList.isEmpty()) {
                loadLatch.countDown();
            } else {
                loadAdList(context, currentList, isBid);
            }
        } catch (Exception e) {
            // Any exception still releases the branch's count, so the waiting thread is not left
            // blocked.
            loadLatch.countDown();
        }
    }

    /**
     * On success, stores the entry's weighted eCPM on the wrapper before adding it to the pool;
     * fullness and skip checks compare against that value. It also fires onAdLoadFirst for the
     * run's first success and records the first ad and time for the result event. Unavailable ads
     * are purged on both success and failure.
     */
    public final void onAdLoaded(Context context, OptAdInfoInner adInfo, T cacheBean, boolean success) {
        if (success) {
            cacheBean.ecpm = adInfo.getWeightEcpm();
            getPoolManager().add(placementId, cacheBean);

            AdLog.d(logTag, "BaseCachePoolManager 缓存 加载广告 : "
                + adInfo.getInstanceId() + " PlacementId = " + placementId + " 成功");

            if (!hasCachedAd && loadListener != null) {
                loadListener.onAdLoadFirst(cacheBean.actualAd.getOptAdInfo());
            }
            hasCachedAd = true;

            if (firstCachedAd == null) {
                firstCachedAd = adInfo;
                firstCachedTime = System.currentTimeMillis();
            }
        } else {
            AdLog.d(logTag, "BaseCachePoolManager 缓存 加载广告 : "
                + adInfo.getInstanceId() + " PlacementId = " + placementId + " 失败");
        }

        getPoolManager().clearUnavailable();
    }

    /**
     * Ends a run: clears the busy flag and the timeout. When isFinish is true, reports success
     * with the head of the pool or the no-ad failure. The hasCachedAd argument is OR'd with the
     * field, so either source counts.
     */
    public final void finishLoadProgress(Context context, boolean isFinish, boolean hasCachedAd) {
        AdLog.d(logTag, "BaseCachePoolManager onLoadingProgressComplete : " + placementId);
        boolean hasCachedAdResult = this.hasCachedAd || hasCachedAd;

        loading.set(false);
        if (timeoutFuture != null) {
            WorkExecutor.remove(timeoutFuture);
        }

        if (isFinish) {
            if (hasCachedAdResult) {
                List<T> list = getPoolManager().getOrCreatePool(placementId);
                if (list.size() != 0) {
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, list.get(0).actualAd.getOptAdInfo(), null);
                    }
                } else if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                        new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                }
            } else if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                    new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
            }
        }

        if (started) {
            if (recheckFuture != null) {
                WorkExecutor.remove(recheckFuture);
            }

            // While started, an auto manager with no pending retries rechecks after 30 seconds.
            // Otherwise one queued manual load is replayed at once as a manual load.
            if (autoLoad && retryCount == 0) {
                recheckFuture = WorkExecutor.execute(() -> loadAsync(true), 30, TimeUnit.SECONDS);
            } else if (retryCount > 0) {
                retryCount--;
                if (retryCount < 0) {
                    retryCount = 0;
                }
                loadAsync(false);
            }
        }

        firstCachedTime = 0;
    }

    /**
     * Holds the same lock as stopWork, so start and stop do not interleave.
     */
    public void startCaching(boolean autoLoad) {
        synchronized (this) {
            if (!started) {
                started = true;
            }
            loadAsync(autoLoad);
        }
    }

    /**
     * Replaces cacheList with the filtered waterfall and drops recycled entries. It then numbers
     * the entries and regroups them under the list lock. If the filter leaves nothing, the run
     * ends with no ad. Otherwise the start event is logged and the parallel load runs off the main
     * thread.
     */
    public final void loadWfList(Context context, ControllerData controller) {
        WaterfallHelper.filterWaterfall(context, controller, list -> {
            synchronized (cacheList) {
                recycledList.clear();
                cacheList.clear();
                cacheList.addAll(list);

                if (cacheList.isEmpty()) {
                    AdLog.d(logTag, "BaseCachePoolManager WF缓存 没有可用的广告list : " + placementId);
                    finishLoadProgress(context, true, false);
                    return;
                }

                int index = 0;
                for (OptAdInfoInner ad : cacheList) {
                    ad.setIndex(index++);
                }
                groupCacheByPlatform();
            }

            AdEventUtil.onWFStartLoad(strategyId, country, placementId, requestId, controller.getAdType(), adExtraInfo);
            loadStartTime = System.currentTimeMillis();

            if (isMainThread()) {
                ControllerRunnable controllerRunnable = new ControllerRunnable(this, context, controller);
                WorkExecutor.POOL.execute(controllerRunnable);
            } else {
                loadParallel(context, controller);
            }
        });
    }

    /**
     * Reuses the current waterfall: failed -2009 entries are merged back without duplicates and
     * the list is re-sorted. Bidding then runs on the whole list, and positions are renumbered
     * before the serial load.
     */
    public final void loadWfCacheList(Context context, ControllerData controller) {
        if (!recycledList.isEmpty()) {
            synchronized (cacheList) {
                for (OptAdInfoInner ad : recycledList) {
                    if (!cacheList.contains(ad)) {
                        cacheList.add(ad);
                    }
                }
                CloudSmith.sortAds(cacheList);
            }
            recycledList.clear();
        }

        WaterfallHelper.requestBidding(context, controller, cacheList, list -> {
            if (cacheList.isEmpty()) {
                AdLog.d(logTag, "BaseCachePoolManager WF缓存 没有可用的广告list : " + placementId);
                finishLoadProgress(context, true, false);
                return;
            }

            int index = 0;
            for (OptAdInfoInner ad : cacheList) {
                ad.setIndex(index++);
            }

            AdEventUtil.onWFStartLoad(strategyId, country, placementId, requestId, controller.getAdType(), adExtraInfo);
            loadStartTime = System.currentTimeMillis();
            dispatchSerialLoad(context);
        });
    }

    /**
     * When auto-loading with something cached but the pool not full, this calls loadAsync only
     * after finishLoadProgress has released the busy flag, so the new check's CAS succeeds.
     */
    public final void reportLoadResult(Context context) {
        boolean isFinish = false;
        // Computed before finishLoadProgress runs, because the reload must follow the flag release
        // in that call.
        boolean reloadNow = hasCachedAd && autoLoad && !isCacheSufficient();

        // Every non-null entry after the first is told it lost to the first one.
        if (!cacheList.isEmpty()) {
            boolean isFirst = true;
            OptAdInfoInner firstAd = null;
            for (OptAdInfoInner ad : cacheList) {
                if (ad == null) continue;
                if (isFirst) {
                    firstAd = ad;
                }
                if (!isFirst) {
                    BidInfo bidInfo = ad.getBidInfo();
                    if (bidInfo != null && bidInfo.getBidNotify() != null) {
                        bidInfo.getBidNotify().notifyLose(ad, firstAd, BidLoseReason.LOST_TO_HIGHER_BIDDER);
                    }
                }
                isFirst = false;
            }
        }

        // When stopped, isFinish stays false, so no result event is sent and the listener is not
        // called.
        if (started) {
            isFinish = true;
            AdEventUtil.onWFLoadResult(strategyId, country, placementId, requestId, firstCachedAd, adType, System.currentTimeMillis() - loadStartTime, hasCachedAd, firstCachedTime - loadStartTime, adExtraInfo);
        }
        finishLoadProgress(context, isFinish, false);
        if (reloadNow) {
            loadAsync(true);
        }
    }

    /**
     * Starts loading only the head of adList; the callback receives adList and isParallel, which
     * onSingleAdResult needs to continue the same branch. Every early exit releases one latch
     * count.
     */
    public final void loadAdList(Context context, List<OptAdInfoInner> adList, boolean isParallel) {
        if (adList == null || adList.isEmpty() || !started) {
            loadLatch.countDown();
            return;
        }

        OptAdInfoInner adInfo = adList.get(0);
        if (isParallel && adInfo == null) {
            loadLatch.countDown();
            return;
        }
        boolean shouldSkip = false;
        // In a parallel branch with single sort on, the branch is skipped if at least two pooled
        // ads already match or beat this entry. Example: entry 2.0 against pooled 3.0 and 2.5
        // gives count 2, so the branch ends.
        if (isParallel && adInfo != null && isSingleSortEnabled()) {
            List<T> cacheList = getPoolManager().getOrCreatePool(placementId);
            if (cacheList.size() >= 2) {
                int count = 0;
                for (CacheBean<?> cacheBean : cacheList) {
                    if (adInfo.getWeightEcpm() <= cacheBean.getEcpm()) {
                        count++;
                    }
                    if (count > 1) {
                        shouldSkip = true;
                        break;
                    }
                }
                if (shouldSkip) {
                    loadLatch.countDown();
                    return;
                }
            }
        }

        // Bid entries whose payload is "not init" end the branch without loading.
        if (adInfo.getBidInfo() != null && adInfo.getBidInfo().getPayLoad() != null && adInfo.getBidInfo().getPayLoad().equals("not init")) {
            loadLatch.countDown();
            return;
        }

        // Platform-20 entries get a floor from the pool: the second pooled ad's eCPM when there
        // are two or more, the only one's when there is one, otherwise 0.0.
        if (adInfo.getPlatformId() == 20) {
            double highestInCache = 0.0;
            List<T> cacheList = getPoolManager().getOrCreatePool(placementId);
            if (cacheList.size() > 1) {
                highestInCache = cacheList.get(1).getEcpm();
            } else if (cacheList.size() > 0) {
                highestInCache = cacheList.get(0).getEcpm();
            }
            adInfo.setCpmValueForFloor(highestInCache);
        }

        AdLog.d(logTag, "BaseCachePoolManager 缓存 开始加载广告 : "
            + adInfo.getInstanceId() + " PlacementId = " + placementId);

        T adWrapper = createAdWrapper(context, strategyId, country, placementId, adInfo, null);
        adWrapper.callback = new AdEventListener2(this, context, adWrapper, adList, isParallel, adInfo);

        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(adWrapper.adInfo.getPlatformId());
        if (adPlatform != null) {
            // When the platform is found, the load starts through its init listener. Otherwise the
            // wrapper reports a load failure, which reaches onSingleAdResult through its callback,
            // and a failed request-status event is sent.
            adPlatform.init(new CacheInitListener(adWrapper));
        } else {
            int errorCode;
            String errorMsg;
            if (adPlatform == null) {
                AdLog.d(adWrapper.tag + " loadAd " + "平台不支持");
                errorCode = OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getCode();
                errorMsg = OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getMsg();
            } else {
                AdLog.d(adWrapper.tag + " loadAd " + "appContext不是Application");
                errorCode = OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode();
                errorMsg = OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getMsg();
            }

            adWrapper.notifyLoadFail(adWrapper.adInfo.getAdType(), errorCode, 0, errorMsg);
            AdEventUtil.onInstanceRequestStatus(adWrapper.sessionId, adWrapper.groupId, adWrapper.placementId, adWrapper.adInfo, adWrapper.actualAd.getInstanceUuid(), 0L, adWrapper.actualAd.adRequestSource, false);
        }
    }

    /**
     * Static entry point with raw types that forwards a result to onSingleAdResult on the given
     * manager.
     */
    public static void notifySingleAdResult(AdCachePoolManager manager, Context context, OptAdInfoInner adInfo, CacheBean cacheBean, List list, boolean success, boolean isBid, int result) {
        manager.onSingleAdResult(context, adInfo, cacheBean, list, success, isBid, result);
    }

    /**
     * Builds the wrapper for one entry; this class always passes null for stat.
     */
    public abstract T createAdWrapper(Context context, long strategyId, String country, String placementId, OptAdInfoInner adInfo, AdRequestMarker stat);

    /**
     * Every pool read and write goes through this method, including the registration in the
     * constructor.
     */
    public abstract R getPoolManager();
}
