/*
 * Keeps the ad cache for one placement filled by running load rounds on the worker executor, with
 * subclasses supplying the cache manager and the factory for cache beans. A round starts in
 * checkCacheSync, which claims the single loading flag, reads the placement config and runs either
 * a full round or a serial one. A full round loads the bid list, the floor ad and the normal
 * groups, with each group's ads loaded side by side and the groups loaded one after another; a
 * serial round tries the remembered list one ad at a time. The worker thread waits on latches that
 * are counted down through onThreadCacheAdEnd, then onWaterFallEnd reports the result and
 * onLoadingProgressComplete releases the flag, calls the listener and schedules the next round.
 * startWork must be called before any round runs; stopWork halts further rounds and leaves the
 * loader reusable.
 */
package com.jalvator.ads.optAdLoader;

import android.content.Context;
import android.os.Looper;

import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.CloudSmithV2Util;
import com.jalvator.ads.admanager.wf.WaterFallV2Util;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.BaseCacheBean;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the cached bean type and R the manager that stores it. getCacheMgr() is already called from
 * this class's constructor, before subclass field initializers run, so a subclass must be able to
 * return its manager at that point.
 */
public abstract class BaseAdCustomLoader<
        T extends BaseCacheBean<?>,
        R extends BaseCacheMgr<T>
        > {
    /**
     * 60 seconds. needCheckCacheOverall forces a full round again once this long has passed since
     * the last full round started.
     */
    private static final long NORMAL_OVER_ALL_CHECK_CACHE_INTERVAL = 60 * 1000;
    private final String TAG = BaseAdCustomLoader.class.getSimpleName();
    protected String placementId;
    private AdExtraInfo adExtraInfo;
    protected boolean autoLoad;
    private long overAllCheckCacheInterval = NORMAL_OVER_ALL_CHECK_CACHE_INTERVAL;
    /**
     * Set when a full round starts. While it is 0, the interval check in needCheckCacheOverall is
     * already past due.
     */
    private long overAllCheckCacheStartTimestamp = 0L;
    /**
     * 是否在工作中, 启动后一直为真, 停止后为假
     */
    private volatile boolean isWorking = false;
    /**
     * strategyId, country and adType are copied from the config on every round and passed to the
     * events and to createCacheBean.
     */
    private long strategyId;
    private String country;
    private int adType;

    /**
     * 一次loadProgress只能存在一个
     */
    private final AtomicBoolean isInLoadingProgress = new AtomicBoolean(false);
    /**
     * 此loader的唯一id
     */
    protected final UUID uuid = UUID.randomUUID();
    /**
     * Counts external check requests that arrived while a round was running. Each round's end
     * replays one of them: with 2 pending, the next two ends each start one external check.
     */
    private int retryTime = 0;

    /**
     * Handle for the delayed automatic check. It is removed on stopWork, at the start of a round
     * and before a new one is scheduled, so at most one is pending.
     */
    private RunnableScheduledFuture<?> scheduledFuture;

    protected OptAdLoadListener loadListener;

    /**
     * 当前WF是否有成功的
     */
    private volatile boolean currentWFHasSuccess = false;
    /**
     * 当前WF下的第一个加载成功的广告实例
     */
    private volatile OptAdInfoInner currentWFFirstLoadedOptAdInfoInner = null;
    /**
     * 存在第一个广告的时间
     */
    private long firstLoadedAdDataTime = 0L;
    /**
     * 开始加载广告的时间
     */
    private long startLoadTime = 0L;
    /**
     * 配置的缓存数
     */
    private int cacheNum = 1;
    /**
     * 普通广告 列表 (有分组)
     */
    private final List<List<OptAdInfoInner>> groups = new ArrayList<>();
    /**
     * 普通广告 列表 (合并单层)
     */
    private List<OptAdInfoInner> optAdInfoInnerList = new ArrayList<>();
    /**
     * bid广告 列表
     */
    private List<OptAdInfoInner> optAdInfoInnerBidList = new ArrayList<>();
    /**
     * 高价保底广告 (最后一个分组的最后一个广告)
     */
    private OptAdInfoInner floorAdInfoInner;
    /**
     * 结束信号
     */
    private CountDownLatch cacheAdGate;
    /**
     * Latch for the group currently loading in a full round. It is replaced for each group and
     * sized to that group's ad count.
     */
    private CountDownLatch cacheGroupAdGate;
    /**
     * 加载失败(错误码 -2009)的广告.
     * 此list中的广告, 将会作为下一批自动加载对象.
     */
    private final List<OptAdInfoInner> adSingleCacheDataInfoList = new ArrayList<>();
    /**
     * 有历史WF成功 过. 所以此loader已经加过广告了
     */
    private volatile boolean historyWFHasSuccess = false;

    /**
     * When the manager reports that a cached ad was used, a refill round is started if auto-load
     * is on and the loader is working. The callback returns whether a refill was started.
     */
    public BaseAdCustomLoader(String placementId) {
        this.placementId = placementId;
        {
            BaseCacheMgr<T> cacheMgr = getCacheMgr();
            cacheMgr.setOnCacheUsedListener(placementId, new BaseCacheMgr.OnCacheUsedListener() {

                @Override
                public boolean onCacheUsed() {
                    if (autoLoad && isWorking) {
                        checkCache(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * 开始加载广告, 想加载广告必须调用此方法, 也可以用来重新加载
     */
    public void startWork(boolean isInner) {
        // Runs under the same lock as stopWork so that the working flag and the scheduled future
        // change together. Calling it while a round runs is treated like any other check, so with
        // isInner false it is counted in retryTime.
        synchronized (this) {
            if (!isWorking) {
                isWorking = true;
            }
            checkCache(isInner);
        }
    }

    /**
     * 停止加载广告.
     * 停止后不会销毁, 还可以继续调用 startWork 开始加载广告.
     */
    public void stopWork() {
        synchronized (this) {
            if (isWorking) {
                // Only the pending delayed check is cancelled. A round already running goes on,
                // but threadCacheAd starts no new loads once isWorking is false.
                if (scheduledFuture != null) {
                    WorkExecutor.remove(scheduledFuture);
                }
                scheduledFuture = null;
                isWorking = false;
            }
        }
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * 判断当前是否加载完成(是否准备好了)
     *
     * @return true为已经加载完成, false为还在加载中
     */
    public boolean isLoadComplete() {
        // Also true before any round has run, because the flag starts out false.
        return !isInLoadingProgress.get();
    }

    /**
     * @param isInner 是否是内部触发(由自身控制的触发)
     */
    public void checkCache(boolean isInner) {
        // The application context is read on the caller's thread and the check itself runs on the
        // executor.
        final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkCacheSync(context, isInner);
            }
        });
    }

    /**
     * @param isInner 是否是内部触发(由自身控制的触发)
     */
    public void checkCacheSync(Context context, boolean isInner) {
        // Without startWork, or after stopWork, no round starts and no callback is fired.
        if (!isWorking) {
            return;
        }
        //检查是否有正在执行的, 有就放弃, 不让多线程检查和下载
        if (!isInLoadingProgress.compareAndSet(false, true)) {
            //callback
            if (loadListener != null && !isInner) {
                // Only external callers are told about the rejection. Inner triggers are dropped
                // silently.
                loadListener.cannotConcurrencyLoadByPlacementIsLoading();
            }
            //外部不允许同时触发两次加载
            //count the external request, so it is run once the current loading progress ends
            if (!isInner) {
                // Replayed one at a time by onLoadingProgressComplete.
                retryTime++;
            }//内部触发的情况下直接跳过下次执行,避免提前结束
            return;
        }
        //clear scheduled future
        {
            // The field is copied to a local before use because it can be replaced from other
            // threads.
            RunnableScheduledFuture<?> runnableScheduledFuture = scheduledFuture;
            if (runnableScheduledFuture != null) {
                WorkExecutor.remove(runnableScheduledFuture);
            }
        }
        //将以下赋初始值最好集中, 避免各种判断时候, 下面的值没有初始化.
        currentWFHasSuccess = false;
        currentWFFirstLoadedOptAdInfoInner = null;
        // firstLoadedAdDataTime stays 0 until the first success of this round.
        firstLoadedAdDataTime = 0L;
        try {
            //获取配置
            ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
            // With no config the round ends at once with a failure callback, since
            // currentWFHasSuccess was just reset to false.
            if (controllerData == null) {
                onLoadingProgressComplete(context, true);
                return;
            }
            adType = controllerData.getAdType();
            strategyId = controllerData.getStrategyId();
            country = controllerData.getCountry();
            adExtraInfo = controllerData.getAdExtraInfo();

            // cacheNum is the fill target that isCacheFull compares against. It keeps its previous
            // value (1 at first) until a config arrives.
            cacheNum = controllerData.getCacheCount();

            // Expired beans are removed before the fullness check so that they do not count toward
            // cacheNum.
            refreshCache(context);
            if (!isCacheFull()) {
                //检查是否需要执行完整的填充 WF
                if (needCheckCacheOverall(controllerData)) {
                    checkCacheOverall(context, controllerData);
                } else {
                    checkCacheWaterFall(context, controllerData);
                }
            } else {
                // The cache is already full, so the result is forced to success and only external
                // requests get a callback. For example, with cacheNum 1 and one live bean, the
                // caller gets STATUS_SUCCESS with that bean's info.
                onLoadingProgressComplete(context, isInner ? false : true, true);
            }
        } catch (Throwable e) {
            // Any failure still goes through onLoadingProgressComplete. Without this,
            // isInLoadingProgress would stay true and every later check would be rejected.
            e.printStackTrace();
            onLoadingProgressComplete(context, true);
        }
    }

    /**
     * Rebuilds the round's lists from the config groups. Ads with a non-zero bid type go to the
     * bid list, all others go to the flat list and to their group, and groups left with no normal
     * ads are dropped.
     */
    private void organizeAdData(Context context, ControllerData controllerData) {
        optAdInfoInnerBidList.clear();
        optAdInfoInnerList.clear();
        groups.clear();
        floorAdInfoInner = null;
        //分组 - 普通广告列表
        {
            List<GroupData> groupDataList = controllerData.getGroups();
            if (groupDataList != null && !groupDataList.isEmpty()) {
                for (GroupData groupData : groupDataList) {
                    List<OptAdInfoInner> adInfoInnerList = groupData.getAdList();
                    if (adInfoInnerList != null && !adInfoInnerList.isEmpty()) {
                        List<OptAdInfoInner> group = new ArrayList<>();
                        for (OptAdInfoInner optAdInfoInner : adInfoInnerList) {
                            if (optAdInfoInner.getBidType() != 0) {
                                optAdInfoInnerBidList.add(optAdInfoInner);
                            } else {
                                optAdInfoInnerList.add(optAdInfoInner);
                                group.add(optAdInfoInner);
                            }
                        }
                        if (!group.isEmpty()) {
                            groups.add(group);
                        }
                    }
                }
            }
        }
        //去除高价保底: 最后一个分组的最后一个广告, 将其取出来,放在流程外单独处理
        if (!groups.isEmpty()) {
            // Example: groups [[a,b],[c]] give floor c. The last group is then empty and removed,
            // leaving [[a,b]], while the flat list still holds a, b and c.
            List<List<OptAdInfoInner>> tempGroups = groups;
            List<OptAdInfoInner> group = tempGroups.get(tempGroups.size() - 1);
            if (group != null && !group.isEmpty()) {
                floorAdInfoInner = group.get(group.size() - 1);
                group.remove(floorAdInfoInner);
            }
            //从分组中移除高价保底,假如分组中没有了其他广告,release
            if (group.isEmpty()) {
                groups.remove(group);
            }
        }
    }

    /**
     * A full round. The callback's list only decides whether the round goes on, because
     * organizeAdData then clears optAdInfoInnerList and rebuilds it from controllerData's groups.
     */
    private void checkCacheOverall(Context context, ControllerData controllerData) {
        //WF
        WaterFallV2Util.doWaterFall(context, controllerData, optAdInfoInnerList -> {
            // Locks on the list object, as checkCacheWaterFall and onInstanceLoadResult do when
            // they change it.
            synchronized (BaseAdCustomLoader.this.optAdInfoInnerList) {
                BaseAdCustomLoader.this.optAdInfoInnerList.clear();
                BaseAdCustomLoader.this.optAdInfoInnerList.addAll(optAdInfoInnerList);
                if (BaseAdCustomLoader.this.optAdInfoInnerList.isEmpty()) {
                    AdLog.d(TAG, "BaseCachePoolManager WF缓存 没有可用的广告list : " + placementId);
                    // No usable ads: the round ends with a failure callback and no start event is
                    // sent.
                    onLoadingProgressComplete(context, true);
                    return;
                }
                organizeAdData(context, controllerData);
            }
            //事件 - 开始加载: 有有效广告List
            AdEventUtil.onWFStartLoad(strategyId, country, placementId, uuid, controllerData.getAdType(), adExtraInfo);
            // Baseline for the durations reported in onWaterFallEnd.
            startLoadTime = System.currentTimeMillis();
            startCacheOverall(context, controllerData);
        });
    }

    /**
     * A serial round over the remembered list. Ads that earlier failed with -2009 are added back
     * if they are not already present, the list is re-sorted, and the bid step runs over it before
     * loading starts.
     */
    private void checkCacheWaterFall(Context context, ControllerData controllerData) {
        if (!adSingleCacheDataInfoList.isEmpty()) {
            synchronized (optAdInfoInnerList) {
                for (OptAdInfoInner adInfoInner : adSingleCacheDataInfoList) {
                    if (!optAdInfoInnerList.contains(adInfoInner)) {
                        optAdInfoInnerList.add(adInfoInner);
                    }
                }
                CloudSmithV2Util.sortByEcpm(optAdInfoInnerList);
            }
            // Each remembered ad is re-added once. A later failure with -2009 puts it back through
            // onInstanceLoadResult.
            adSingleCacheDataInfoList.clear();//前面已经把这个数据添加到optAdInfoInnerList里面了， 这里把此数据清空

        }
        //WF
        WaterFallV2Util.doBidDirect(context, controllerData, optAdInfoInnerList, optAdInfoInnerList -> {
            // The lambda parameter shadows the field, so this check reads the loader's own list.
            if (BaseAdCustomLoader.this.optAdInfoInnerList.isEmpty()) {
                AdLog.d(TAG, "BaseCachePoolManager WF缓存 没有可用的广告list : " + placementId);
                onLoadingProgressComplete(context, true);
                return;
            }
            //事件 - 开始加载: 有有效广告List
            AdEventUtil.onWFStartLoad(strategyId, country, placementId, uuid, controllerData.getAdType(), adExtraInfo);
            startLoadTime = System.currentTimeMillis();
            startCacheWaterFall(context);
        });
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void startCacheOverall(final Context context, final ControllerData controllerData) {
        // The Sync variants block on latches, so on the main thread they are handed to the
        // executor. On any other thread they run inline.
        if (!isMainThread()) {//is not main thread
            startCacheOverallSync(context, controllerData);
            return;
        }
        //如果是主线程 使用线程池搞活
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startCacheOverallSync(context, controllerData);
            }
        });
    }

    private void startCacheWaterFall(final Context context) {
        if (!isMainThread()) {//is not main thread
            startCacheWaterFallSync(context);
            return;
        }
        //如果是主线程 使用线程池搞活
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startCacheWaterFallSync(context);
            }
        });
    }

    /**
     * Waits first on each group in turn, then on the bid and floor branches. Example: groups
     * [[a,b],[d]] with a floor set cacheAdGate to 2 and the first group latch to 2. Once a and b
     * report, [d] is skipped if the cache is full.
     */
    private void startCacheOverallSync(Context context, final ControllerData controllerData) {
        overAllCheckCacheStartTimestamp = System.currentTimeMillis();
        if (floorAdInfoInner != null) {
            cacheAdGate = new CountDownLatch(2);
        } else {
            cacheAdGate = new CountDownLatch(1);
        }
        // The bid branch accounts for one count of cacheAdGate, and the floor branch for the
        // second.
        readyBidCacheAd(context, controllerData);
        if (floorAdInfoInner != null) {
            List<OptAdInfoInner> singleAppLovinMaxList = new ArrayList<>();
            singleAppLovinMaxList.add(floorAdInfoInner);
            // The floor is loaded as a one-element concurrent, non-group list, so it counts down
            // cacheAdGate and not the group latch.
            threadCacheAd(context, singleAppLovinMaxList, true, false);
        }
        synchronized (groups) {
            for (List<OptAdInfoInner> group : groups) {
                // Each ad gets its own one-element list, so a failure ends that ad's branch
                // instead of moving on to the next ad. Each ad counts the group latch down once.
                cacheGroupAdGate = new CountDownLatch(group.size());
                for (OptAdInfoInner adData : group) {
                    List<OptAdInfoInner> adInfoInnerList = new ArrayList<>();
                    adInfoInnerList.add(adData);
                    threadCacheAd(context, adInfoInnerList, true, true);
                }
                try {
                    cacheGroupAdGate.await();
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on to the full-cache check.
                    e.printStackTrace();
                }
                // Later groups are skipped once the target count is reached.
                if (isCacheFull()) {
                    break;
                }
            }
        }
        try {
            cacheAdGate.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        onWaterFallEnd(context);
    }

    /**
     * The whole list is passed with isConcurrent false. Ads are tried one by one until one
     * succeeds or the list runs out, and either outcome counts the single latch down.
     */
    private void startCacheWaterFallSync(Context context) {
        AdLog.d(TAG, "BaseCachePoolManager 串行瀑布开始: " + placementId);
        cacheAdGate = new CountDownLatch(1);
        // The field itself is passed, so the removals in onInstanceLoadResult shrink this same
        // list.
        threadCacheAd(context, optAdInfoInnerList, false, false);
        try {
            cacheAdGate.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdLog.d(TAG, "BaseCachePoolManager 串行瀑布结束: " + placementId);
        onWaterFallEnd(context);
    }

    /**
     * The bid step runs over the bid list, and the callback checks that list again before loading
     * it as one concurrent, non-group chain. Every path ends in exactly one countdown of
     * cacheAdGate.
     */
    private void readyBidCacheAd(final Context context, final ControllerData controllerData) {

        if (!optAdInfoInnerBidList.isEmpty() && isWorking) {
            WaterFallV2Util.doBidDirect(context, controllerData, optAdInfoInnerBidList, optAdInfoInnerList -> {
                if (optAdInfoInnerBidList.isEmpty()) {
                    onThreadCacheAdEnd(context,false);
                } else {
                    threadCacheAd(context, optAdInfoInnerBidList, true, false);
                }
            });
        } else {
            onThreadCacheAdEnd(context,false);
        }
    }

    /**
     * Each branch started against a latch must reach here exactly once. The awaits have no
     * timeout, so a missing countdown leaves the worker thread blocked.
     */
    private void onThreadCacheAdEnd(Context context, boolean isGroup) {
        if (isGroup) {
            cacheGroupAdGate.countDown();
        } else {
            cacheAdGate.countDown();
        }
    }

    /**
     * Loads only the first entry of the list. The result comes back through the bean listener into
     * onInstanceLoadResult, which on failure removes that entry and calls this method again for
     * the next one.
     */
    private void threadCacheAd(final Context context, final List<OptAdInfoInner> optAdInfoInnerList, final boolean isConcurrent, final boolean isGroup) {
        if (optAdInfoInnerList == null || optAdInfoInnerList.isEmpty() || !isWorking) {
            onThreadCacheAdEnd(context,isGroup);
            return;
        }
        final OptAdInfoInner optAdInfoInner = optAdInfoInnerList.get(0);
        // In concurrent mode a full cache ends the branch before another ad is created.
        if (isConcurrent && isCacheFull()) {
            onThreadCacheAdEnd(context,isGroup);
            return;
        }
        // An entry whose bid payload is "not init" ends the whole branch without trying the
        // remaining entries.
        if (optAdInfoInner.getBidInfo() != null &&
                optAdInfoInner.getBidInfo().getPayLoad() != null &&
                optAdInfoInner.getBidInfo().getPayLoad().equals("not init")) {
            onThreadCacheAdEnd(context, isGroup);
            return;
        }
        // For platform id 20 the floor is the weight eCPM of the cached bean at index 1 if there
        // are at least two, otherwise index 0, otherwise 0. For example, cached [5.0, 3.0] gives
        // 3.0, [5.0] gives 5.0 and an empty cache gives 0.
        if (optAdInfoInner.getPlatformId() == 20) {
            List<T> cache = getCacheMgr().getCache(placementId);
            double ecpm = 0;
            if (cache.size() > 1) {
                ecpm = cache.get(1).getWeightEcpm();
            } else if (cache.size() > 0) {
                ecpm = cache.get(0).getWeightEcpm();
            }
            optAdInfoInner.setCpmValueForFloor(ecpm);
        }
        AdLog.d(TAG, "BaseCachePoolManager 缓存 开始加载广告 : " + optAdInfoInner.getInstanceId() + " PlacementId = " + placementId);
        // The bean is created with a null listener, and the real one is set on the next line.
        final T createBean = createCacheBean(context, strategyId, country, placementId, optAdInfoInner, null);
        createBean.setAdCacheBeanListener(new AdCacheBeanListener() {

            @Override
            public void loadAdSuccess(final int platformId, final String actualUid, final OptAdInfoInner optAdInfoInner, final ActualAd actualAd) {
                onInstanceLoadResult(context, optAdInfoInner, createBean, optAdInfoInnerList, true, isConcurrent, 0, isGroup);
            }

            // Only adds the late bean to the cache. It reports no result and counts down no latch.
            @Override
            public void loadAdSuccessTimeOut() {
                //超时缓存
                getCacheMgr().addCache(placementId, createBean);
            }

            @Override
            public void loadAdFail(final int platformId, final int orgCode, final String actualUid) {
                // The captured entry is used because this callback carries no ad argument.
                // Failures other than -2009 notify a bid loss, with the next list entry as the
                // competitor if one exists.
                BidInfo bidInfo = optAdInfoInner.getBidInfo();
                if (bidInfo != null && bidInfo.getBidNotify() != null) {
                    if (orgCode != -2009) {
                        //通知bid竞胜失败（缓存是优先级低的）
                        if (optAdInfoInnerList.size() > 1) {
                            bidInfo.getBidNotify().notifyLose(optAdInfoInner, optAdInfoInnerList.get(1), BidLoseReason.AD_LOAD_FAIL);
                        } else {
                            bidInfo.getBidNotify().notifyLose(optAdInfoInner, null, BidLoseReason.AD_LOAD_FAIL);
                        }

                    }
                }
                onInstanceLoadResult(context, optAdInfoInner, null, optAdInfoInnerList, false, isConcurrent, orgCode, isGroup);
            }

            @Override
            public void onBannerRefresh(OptAdInfoInner optAdInfoInner, ActualAd actualAd) {
            }

            // Reports a bid win when the ad is shown, with the next entry of the list as the
            // runner-up, or null if there is none.
            @Override
            public void onShowAd(final int platformId, final OptAdInfoInner optAdInfoInner, final ActualAd actualAd) {
                // bid matching the winner
                if (optAdInfoInner != null) {
                    BidInfo bidInfo = optAdInfoInner.getBidInfo();
                    if (bidInfo != null && bidInfo.getBidNotify() != null) {
                        if (optAdInfoInnerList.size() > 1) {
                            bidInfo.getBidNotify().notifyWin(optAdInfoInner, optAdInfoInnerList.get(1));
                        } else {
                            bidInfo.getBidNotify().notifyWin(optAdInfoInner, null);
                        }
                    }
                }

            }

            @Override
            public void onUserEarnedReward(int platformId, OptAdInfoInner optAdInfoInner, ActualAd actualAd, int rewardType) {

            }

            @Override
            public void close(int platformId, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

            }

            @Override
            public void onClickedAd(int platformId, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

            }

            @Override
            public void onADPPaid(AdPaid adPaid, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

            }

            @Override
            public void onNativeAdOpen(OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

            }

            @Override
            public void onAdExpired(int platformId, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

            }

            @Override
            public void onShowAdError(int platformId, OptAdInfoInner optAdInfoInner, ActualAd actualAd, int errorId, int errorSubId, String errorMsg) {

            }
        });
        //加载广告
        createBean.loadAd();
    }

    /**
     * On success the branch ends. On failure the ad is removed from both the round's list and the
     * branch list, -2009 failures are remembered for the next serial round, and the next entry is
     * tried until the list is empty.
     */
    private void onInstanceLoadResult(Context context, OptAdInfoInner optAdInfoInner, T createBean,
                                      List<OptAdInfoInner> optAdInfoInnerList, boolean success,
                                      boolean isConcurrent, int orgCode, boolean isGroup) {
        try {
            onInstanceLoadResultCommon(context, optAdInfoInner, createBean, success);
            if (success) {
                onThreadCacheAdEnd(context,isGroup);
            } else {
                if (this.optAdInfoInnerList.contains(optAdInfoInner) || optAdInfoInnerList.contains(optAdInfoInner)) {
                    synchronized (this.optAdInfoInnerList) {
                        this.optAdInfoInnerList.remove(optAdInfoInner);
                    }
                    // In a serial round both references are the same list, so this second remove
                    // finds nothing and changes nothing.
                    optAdInfoInnerList.remove(optAdInfoInner);
                    if (orgCode == -2009 && !adSingleCacheDataInfoList.contains(optAdInfoInner)) {
                        adSingleCacheDataInfoList.add(optAdInfoInner);
                    }
                    //判断是否结束
                    if (optAdInfoInnerList.isEmpty()) {
                        onThreadCacheAdEnd(context,isGroup);
                        return;
                    }
                    threadCacheAd(context, optAdInfoInnerList, isConcurrent, isGroup);
                }
            }
        } catch (Exception e) {
            // An exception still ends the branch, so the waiting latch is released.
            onThreadCacheAdEnd(context,isGroup);
        }
    }

    /**
     * 缓存 加载广告 失败/成功 都会执行
     */
    private void onInstanceLoadResultCommon(Context context, OptAdInfoInner optAdInfoInner, T createBean, boolean success) {
        // Stores the bean with the ad's weight eCPM, fires onAdLoadFirst once per round, and
        // records the round's first success and its time for the result event.
        if (success) {
            //将ActualAd注入广告池
            createBean.setWeightEcpm(optAdInfoInner.getWeightEcpm());
            getCacheMgr().addCache(placementId, createBean);
            AdLog.d(TAG, "BaseCachePoolManager 缓存 加载广告 : " + optAdInfoInner.getInstanceId() + " PlacementId = " + placementId + " 成功");
            historyWFHasSuccess = true;
            if (!currentWFHasSuccess) {
                //注册成功回调, 只执行一次
                if (loadListener != null) {
                    loadListener.onAdLoadFirst(createBean.getActualAd().getOptAdInfo());
                }
            }
            currentWFHasSuccess = true;
            //记录当前WF第一个加载成功的广告, 只设置一次
            if (currentWFFirstLoadedOptAdInfoInner == null) {
                currentWFFirstLoadedOptAdInfoInner = optAdInfoInner;
                firstLoadedAdDataTime = System.currentTimeMillis();
            }
        } else {
            AdLog.d(TAG, "BaseCachePoolManager 缓存 加载广告 : " + optAdInfoInner.getInstanceId() + " PlacementId = " + placementId + " 失败");
        }
        //回收已经无用的广告实例
        getCacheMgr().checkExpire();
    }

    private void onLoadingProgressComplete(Context context, boolean needCallback) {
        onLoadingProgressComplete(context, needCallback, false);
    }

    /**
     * The result is success if it is forced or if anything loaded in this round. The flag is
     * cleared before the callbacks, so a listener that calls checkCache can start a new round.
     */
    private void onLoadingProgressComplete(Context context, boolean needCallback, boolean force) {
        boolean success = force || currentWFHasSuccess;
        // kill loading flag
        isInLoadingProgress.set(false);

        if (needCallback) {
            // check result
            if (success) {
                List<T> cache = getCacheMgr().getCache(placementId);
                // Success with an empty cache, for example when checkExpire has removed the loaded
                // beans, is reported as a failure.
                if (cache == null || cache.size() == 0) {
                    // 都成功了, 为什么缓存里面没有????
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                                new OptAdError(
                                        OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(),
                                        0,
                                        OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                    }
                } else {
                    if (loadListener != null) {
                        // Reports the info of the bean at index 0 of the cache.
                        loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, cache.get(0).getActualAd().getOptAdInfo(), null);
                    }
                }
            } else {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                            new OptAdError(
                                    OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(),
                                    0,
                                    OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                }
            }
        }
        //假如在工作中
        if (isWorking) {
            //删除定时器, 别浪费资源
            RunnableScheduledFuture<?> runnableScheduledFuture = scheduledFuture;
            if (runnableScheduledFuture != null) {
                WorkExecutor.remove(runnableScheduledFuture);
            }
            // A pending external request takes priority over the 30-second automatic retry. When
            // none is pending and auto-load is on, the next inner check is scheduled 30 seconds
            // out.
            if (autoLoad && retryTime == 0) {
                scheduledFuture = WorkExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        checkCache(true);
                    }
                }, 30, TimeUnit.SECONDS);
            } else if (retryTime > 0) {
                retryTime--;
                if (retryTime < 0) {
                    retryTime = 0;
                }
                checkCache(false);
            }
        }
        // Cleared so the next round starts without a stale first-load time.
        firstLoadedAdDataTime = 0L;
    }

    /**
     * 刷新广告池 - 过期的移除
     */
    private void refreshCache(Context context) {
        // Expired beans are removed here so that isCacheFull counts only live ones.
        getCacheMgr().checkExpire();
    }

    /**
     * 广告池是否满了
     */
    private boolean isCacheFull() {
        // The cache is full once it holds cacheNum or more beans. For example, cacheNum 2 with 2
        // beans is full.
        return getCacheMgr().getCache(placementId).size() >= cacheNum;
    }

    protected abstract R getCacheMgr();

    protected abstract T createCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, AdCacheBeanListener adCacheBeanListener);

    /**
     * 都加载完成以后, 上报WF加载结果并结束本次加载
     */
    private void onWaterFallEnd(Context context) {
        //还不满
        if (currentWFHasSuccess && autoLoad && !isCacheFull()) {
            // The round loaded something but the target is still unmet, so another inner round is
            // queued on the executor.
            checkCache(true);
        }
        // Losses are reported before the result event and the completion.
        notifyBidData();
        // 假如当前可工作状态
        if (isWorking) {
            //事件 - 加载完成
            AdEventUtil.onWFLoadResult(
                    strategyId,
                    country,
                    placementId,
                    uuid,
                    currentWFFirstLoadedOptAdInfoInner,
                    adType,
                    System.currentTimeMillis() - startLoadTime,
                    currentWFHasSuccess,
                    firstLoadedAdDataTime - startLoadTime,
                    adExtraInfo);
            onLoadingProgressComplete(context, true);
        } else {
            //已经停止了,不需要消耗回调
            onLoadingProgressComplete(context, false);
        }
    }

    /**
     * The first non-null entry is treated as the winner, and every later non-null entry that has a
     * bid notifier gets LOST_TO_HIGHER_BIDDER against it. For example, [a, null, b, c] makes b and
     * c lose to a.
     */
    private void notifyBidData() {
        if (!optAdInfoInnerList.isEmpty()) {
            OptAdInfoInner optAdInfoInner = null;
            int j = 0;
            for (OptAdInfoInner optAdInfoInnerTemp : optAdInfoInnerList) {
                if (optAdInfoInnerTemp == null) {
                    continue;
                }
                if (j == 0) {
                    optAdInfoInner = optAdInfoInnerTemp;
                }
                if (j > 0) {
                    BidInfo bidInfo = optAdInfoInnerTemp.getBidInfo();
                    if (bidInfo != null && bidInfo.getBidNotify() != null) {
                        //bid竞胜失败
                        bidInfo.getBidNotify().notifyLose(optAdInfoInnerTemp, optAdInfoInner, BidLoseReason.LOST_TO_HIGHER_BIDDER);
                    }
                }
                j++;
            }
        }
    }

    /**
     * A full round is chosen when both lists are empty (as on the first run), when the interval
     * has passed, when CloudSmithV2Util asks for one, or when the cache is empty. For example, a
     * non-empty list, one cached bean and 30 seconds since the last full round give a serial
     * round, while 90 seconds gives a full one.
     */
    private boolean needCheckCacheOverall(ControllerData controllerData) {
        boolean needCheckOverAll = false;
        //超时,或者 此轮次list为空的话, 执行计算填充,更新上轮填充数据
        if (optAdInfoInnerList.isEmpty() && adSingleCacheDataInfoList.isEmpty()) {
            needCheckOverAll = true;
        } else if (System.currentTimeMillis() - overAllCheckCacheStartTimestamp > overAllCheckCacheInterval) {
            needCheckOverAll = true;
        }
        if (CloudSmithV2Util.waterfallNeedOverall()) {
            needCheckOverAll = true;
        }
        //缓存为空时, 执行填充
        if (getCacheMgr().getCache(placementId).size() == 0) {
            needCheckOverAll = true;
        }
        return needCheckOverAll;
    }
}
