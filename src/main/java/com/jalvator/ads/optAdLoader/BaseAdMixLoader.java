/*
 * Runs ad loading for one placement. checkCache posts checkCacheSync to WorkExecutor, and
 * checkCacheSync takes an atomic load lock, reads the controller config, expires stale cache
 * entries, and then either rebuilds the waterfall or loads the remaining entries one after
 * another. In a rebuild, bid entries form one group and each non-bid platform forms its own group;
 * all groups load at the same time and each counts down a shared CountDownLatch when it is done.
 * The worker waiting on that latch then calls onWaterFallEnd, which reports, notifies bidders,
 * releases the lock and schedules the next round. Subclasses supply the cache bean factory and the
 * cache manager that stores loaded ads per placement.
 */
package com.jalvator.ads.optAdLoader;

import android.content.Context;
import android.os.Looper;

import androidx.collection.ArraySet;

import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.AdExtraPlatformInfo;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.SaveLogFileUtil;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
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
 * 描述：瀑布流调度器, 负责广告加载、瀑布流调度、瀑布流缓存逻辑, 支持自动加载、手动加载
 */
public abstract class BaseAdMixLoader<T extends BaseCacheBean<?>, R extends BaseCacheMgr<T>> {
    /**
     * Log tag, also written as a prefix into SaveLogFileUtil entries.
     */
    private final String TAG = BaseAdMixLoader.class.getSimpleName();

    /**
     * 竞价平台所用ID
     */
    public static final int BID_PLATFORM_ID = 1001;
    /**
     * Admob 并发时的起始平台ID
     */
    public static final int ADMOB_CONCURRENT_START_PLATFORM_ID = 2001;

    /**
     * cs  瀑布流刷新间隔默认  ： 7分钟
     */
    private static final long CS_OVER_ALL_CHECK_CACHE_INTERVAL = 7 * 60 * 1000;

    /**
     * 老的策略路径 ： 18分钟
     */
    private static final long NORMAL_OVER_ALL_CHECK_CACHE_INTERVAL = 18 * 60 * 1000;

    /**
     * adType
     * 与服务器一致
     */
    private int adType;

    /**
     * strategy ID
     */
    private long strategyId;

    /**
     * country
     */
    private String country;

    /**
     * ad Extra Info
     */
    private AdExtraInfo adExtraInfo;
    /**
     * key 是 平台ID默认用platformId, 当开启 Admob 并发，另算
     */
    private int admobConcurrentPlatformId = ADMOB_CONCURRENT_START_PLATFORM_ID;

    /**
     * controller 提供
     * 瀑布流广告数据
     * 进行排序的
     */
    private final List<OptAdInfoInner> optAdInfoInnerList = new ArrayList<>();

    /**
     * 加载失败码为 -2009 的广告，下次瀑布流时重新加入
     */
    private final List<OptAdInfoInner> adSingleCacheDataInfoList = new ArrayList<>();

    /**
     * 竞价广告列表
     */
    private final List<OptAdInfoInner> optAdInfoInnerBidList = new ArrayList<>();

    /**
     * 非竞价广告
     * 按平台分组
     */
    private final List<List<OptAdInfoInner>> platformNonBidAdDataInfoList = new ArrayList<>();

    /**
     * 平台 集合
     */
    private final Set<Integer> platformSet = new ArraySet<>();

    /**
     * 等待各加载线程结束的计数门
     */
    private CountDownLatch cacheAdGate;

    /**
     * 当前瀑布流结束后，等待时间后启动下一个
     */
    private RunnableScheduledFuture<?> scheduledFuture;

    /**
     * 停止工作后延迟释放加载锁
     */
    private RunnableScheduledFuture<?> scheduledFutureEnd;

    /**
     * 瀑布流开始后延迟释放加载锁
     */
    private RunnableScheduledFuture<?> scheduledFutureStart;

    /**
     * 整体广告刷新时间
     */
    private long overAllCheckCacheInterval = NORMAL_OVER_ALL_CHECK_CACHE_INTERVAL;

    /**
     * 整体广告刷新开始时间戳
     */
    private long overAllCheckCacheStartTimestamp = 0;


    /**
     * 是否处于业务开启中
     */
    private volatile boolean isWorking = false;

    /**
     * 防止重叠进入 加锁标志位
     */
    private final AtomicBoolean isInLoadingProgress = new AtomicBoolean(false);
    /**
     * UUID ， 瀑布流事件唯一标识符
     */
    protected final UUID uuid = UUID.randomUUID();

    /**
     * 瀑布流开始时间
     */
    private long startLoadTime = 0;


    /**
     * 本次开启业务，历史以来状态，只要有一次就都是true
     */
    private volatile boolean historyWFHasSuccess = false;
    /**
     * 本次瀑布流刷新全流程瀑布流状态
     */
    private volatile boolean currentWFHasSuccess = false;

    /**
     * 本次瀑布流成功缓存的广告， 下发的第一个
     */
    private volatile OptAdInfoInner currentWFFirstLoadedOptAdInfoInner = null;

    /**
     * 第一个加载广告的时间
     */
    private long firstLoadedAdDataTime = 0;

    /**
     * 是否是自动加载
     */
    protected boolean autoLoad;

    /**
     * 用于做自动刷新时候，判断controller 下发列表是否发生变化
     */
    private String lastControllerInstanceId = "";

    /**
     * 广告位Id
     */
    protected String placementId;

    /**
     * 缓存个数
     */
    private int cacheNum = 1;

    /**
     * 分组瀑布流
     * 并发 限制个数
     */
    private int concurrencyLimit = 1;

    /**
     * 业务配置
     */
    private int binaryConfig = 2;

    /**
     * 回调监听
     */
    protected OptAdLoadListener loadListener;

    /**
     * 瀑布流结束、并且没有处理过的，可以再次加载几次
     */
    private int retryTime = 0;

    /**
     * 是否首次进行初始化
     */
    private boolean isFirstInit = false;

    /**
     * @param placementId 广告位Id
     */
    public BaseAdMixLoader(String placementId) {
        // While this flag is true, the next checkCacheSync skips its cache-full early exit, so the
        // first check after construction always runs a waterfall; checkCacheSync then clears the
        // flag.
        this.isFirstInit = true;

        this.placementId = placementId;

        // getCacheMgr is called from the superclass constructor, so a subclass must return a
        // usable manager before its own fields are set. When a cached ad is used, an inner check
        // starts only if auto-loading is on and work is active; the return value tells the manager
        // whether that happened.
        getCacheMgr().setOnCacheUsedListener(placementId, new BaseCacheMgr.OnCacheUsedListener() {
            @Override
            public boolean onCacheUsed() {
                if (autoLoad && isWorking) {
                    checkCache(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 开始自动缓存, 目前由placement内部缓存元素数量少于cacheNum
     */
    public void startWork(boolean isInner) {
        // Locking on this keeps startWork and stopWork from interleaving their reads and writes of
        // isWorking and scheduledFuture. checkCache only posts a task, so the lock is held only
        // briefly.
        synchronized (this) {
            if (!isWorking) {
                isWorking = true;
            }
            // This runs on every call, even when already working, because checkCacheSync's load
            // lock is what rejects an overlapping round.
            checkCache(isInner);
        }
    }

    /**
     * 停止自动缓存
     */
    public void stopWork() {
        // 10秒后释放加载锁
        scheduledFutureEnd = WorkExecutor.execute(() -> {
            // This delayed release lets a round that is still running when work stops keep the
            // lock for up to 10 seconds. The next checkCacheSync cancels this timer at its start.
            isInLoadingProgress.set(false);
            AdLog.d(TAG, "stopWork10s后结束瀑布流");
        }, 10, TimeUnit.SECONDS);
        synchronized (this) {
            if (isWorking) {
                // This cancels the pending next-round timer. Loads already in flight see isWorking
                // as false at their next threadCacheAd call and count their groups down without
                // loading more.
                if (scheduledFuture != null) {
                    WorkExecutor.remove(scheduledFuture);
                }
                scheduledFuture = null;
                isWorking = false;
            }

        }
    }

    /**
     * 开始瀑布流检查
     * 并启动广告缓存
     *
     * @param isInner 瀑布流检查来自于 内部
     */
    public void checkCache(final boolean isInner) {
        // The application context is taken on the calling thread; all loading work then runs on a
        // WorkExecutor thread.
        final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkCacheSync(context, isInner);
            }
        });
    }

    /**
     * 开始瀑布流检查
     * 并启动广告缓存
     *
     * @param isInner 瀑布流检查来自于 内部
     */
    public void checkCacheSync(Context context, boolean isInner) {
        // This cancels a pending stop-release so that it cannot free the lock of the round that is
        // about to start.
        if (scheduledFutureEnd != null) {
            WorkExecutor.remove(scheduledFutureEnd);
        }
        SaveLogFileUtil.saveToFile(TAG + " 调用检查缓存方法checkCache PlacementId = " + placementId);
        AdLog.d(TAG, "调用检查缓存方法checkCache PlacementId = " + placementId);
        // When work is not active, the call does nothing at all: no lock is taken and no listener
        // is called.
        if (isWorking) {
            // Only one round runs at a time. The lock is released by onLoadingProgressComplete, by
            // the 50-second timer below, or by the 10-second timer from stopWork.
            if (isInLoadingProgress.compareAndSet(false, true)) {// 防止重叠进入
                // 移除上一次的计时器
                if (scheduledFuture != null) {
                    WorkExecutor.remove(scheduledFuture);
                }

                if (scheduledFutureStart != null) {
                    WorkExecutor.remove(scheduledFutureStart);
                }
                // 50秒后强制释放加载锁
                scheduledFutureStart = WorkExecutor.execute(() -> {
                    isInLoadingProgress.set(false);
                    AdLog.d(TAG, "50s后直接结束瀑布流");
                }, 50, TimeUnit.SECONDS);

                AdLog.d(TAG, "缓存模组开始检查缓存 PlacementId = " + placementId);

                // Per-round state is reset here. The success flag and the first loaded entry feed
                // the onAdLoadFirst callback and the onWFLoadResult report.
                currentWFHasSuccess = false;
                currentWFFirstLoadedOptAdInfoInner = null;
                firstLoadedAdDataTime = 0;

                try {
                    // A null config ends the round with notifyListener true and no success, so the
                    // listener gets ERROR_LOAD_WF_NO_AD and the next round or retry is still
                    // scheduled.
                    ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
                    if (controllerData == null) {// 获取配置异常
                        AdLog.d(TAG, "获取配置异常 PlacementId = " + placementId);
                        onLoadingProgressComplete(context, true);
                        return;
                    }

                    // adType 放置
                    adType = controllerData.getAdType();
                    //strategyId 放置
                    strategyId = controllerData.getStrategyId();
                    //country 放置
                    country = controllerData.getCountry();
                    //ad extra 放置
                    adExtraInfo = controllerData.getAdExtraInfo();

                    //业务配置
                    this.concurrencyLimit = controllerData.getCountInGroup();
                    // binaryConfig is a bit set decoded by the isMode helpers: bit 0 is
                    // all-restart, bit 1 is less-request, bit 2 is Admob concurrency and bit 3 is
                    // one-cache.
                    this.binaryConfig = controllerData.getBinaryConfig();

                    /**
                     * 刷新缓存
                     */
                    refreshCache(context);

                    // The full check uses optAdInfoInnerList and platformSet from the previous
                    // round, because they are rebuilt only later, in checkCacheOverall and
                    // organizeAdData.
                    if (isCacheFull() && !isFirstInit) {
                        AdLog.d(TAG, "BaseCachePoolManager 缓存已满, 当前瀑布流加载结束 : " + placementId);
                        // 当前缓存已满，瀑布流结束
                        onLoadingProgressComplete(context, !isInner, true);
                        return;
                    }

                    isFirstInit = false;
                    // 需要整体刷新时重建广告池，否则逐个缓存
                    if (needCheckCacheOverall(controllerData)) {
                        // 发令, 立即重建广告池缓存所有广告
                        checkCacheOverall(context, controllerData);
                    } else {
                        // 逐个缓存队列里还未缓存的广告
                        checkCacheWaterFall(context, controllerData);
                    }
                } catch (Throwable e) {
                    // Any throwable from config or setup ends the round as a failure, which
                    // releases the load lock and keeps the scheduling going.
                    e.printStackTrace();
                    AdLog.d(TAG, "BaseCachePoolManager 报错, 当前瀑布流加载结束 : " + ThrowableLogHelper.exception(e));
                    onLoadingProgressComplete(context, true);
                }
            } else {
                // This branch means another round holds the lock.
                AdLog.d(TAG, "缓存模组检查缓存中断，在运行中 PlacementId = " + placementId);
                // 当前正在加载中，暂不需要启动加载
                if (loadListener != null && !isInner) {
                    // Only external callers hear about the collision; inner, timer-driven checks
                    // are dropped silently.
                    loadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }
                // Each rejected manual call adds one retry. Example: two rejected calls make
                // retryTime 2; the next round end lowers it to 1 and starts checkCache(false), and
                // the round after that lowers it to 0.
                if (!isInner && !autoLoad) {//手动，记录重试
                    retryTime++;
                }
            }
        }
    }

    private void refreshCache(Context context) {
        // The context is not used; this only makes the cache manager drop expired entries before
        // the full check and the rebuild decision.
        getCacheMgr().checkExpire();
    }

    /**
     * 广告缓存结束
     *
     * @param notifyListener    是否通知业务方回调，仅在缓存停止时没有
     * @param fakeCacheComplete 假性缓存完成：缓存已满，本次未加载
     */
    private void onLoadingProgressComplete(Context context, boolean notifyListener, boolean fakeCacheComplete) {
        AdLog.d(TAG, "BaseCachePoolManager onLoadingProgressComplete : " + placementId);
        // The round counts as a success if it cached at least one ad, or if it ended early because
        // the cache was already full.
        boolean isSuccess = currentWFHasSuccess || fakeCacheComplete;

        // The lock is released before the listener callbacks and the rescheduling, so a checkCache
        // started from either of them can take the lock.
        this.isInLoadingProgress.set(false);
        if (scheduledFutureStart != null) {
            WorkExecutor.remove(scheduledFutureStart);
        }

        if (notifyListener) {// 不是以“任务停止而结束”的
            if (isSuccess) {
                // 取出第一个广告对象, 返回给业务方
                final List<T> cacheBeanList = getCacheMgr().getCache(placementId);
                if (cacheBeanList != null && cacheBeanList.size() != 0) {
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(
                                OptStatus.STATUS_SUCCESS,
                                cacheBeanList.get(0).getActualAd().getOptAdInfo(),
                                null);
                    }
                } else {
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(
                                OptStatus.STATUS_FAILED,
                                null,
                                new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0,
                                        OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                    }
                }
            } else {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(
                            OptStatus.STATUS_FAILED,
                            null,
                            new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0,
                                    OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                }
            }
        }

        // Nothing is rescheduled after stopWork has cleared isWorking.
        if (isWorking) {
            // 移除上一次的计时器
            if (scheduledFuture != null) {
                WorkExecutor.remove(scheduledFuture);
            }
            // In auto mode with no pending retries, the next check runs 30 seconds after the round
            // ends.
            if (autoLoad && retryTime == 0) {//已经是自主加载了，走正常下一轮加载
                scheduledFuture = WorkExecutor.execute(() -> {
                    checkCache(true);
                }, 30, TimeUnit.SECONDS);
            } else {//立刻处理重试，仅仅进行一次处理，下一次走自主加载
                // In manual mode with no retries pending, nothing is scheduled, so the loader
                // waits for the next external call.
                if (retryTime > 0) {
                    retryTime--;
                    if (retryTime < 0) {
                        retryTime = 0;
                    }
                    checkCache(false);//立刻执行
                }
            }
        }
        // This is reset after onWaterFallEnd has already used the value for its report.
        this.firstLoadedAdDataTime = 0;
    }

    /**
     * 广告缓存结束
     *
     * @param notifyListener 是否通知业务方回调，仅在缓存停止时没有
     */
    private void onLoadingProgressComplete(Context context, boolean notifyListener) {
        onLoadingProgressComplete(context, notifyListener, false);
    }

    /**
     * 判断是否是主线程
     *
     * @return false子线程  true 主线程
     */
    private boolean isMainThread() {
        // A worker method is on the main thread when the current thread is the main Looper's
        // thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 判断缓存是否已满
     * 会检查广告顺序和广告源
     */
    private boolean isCacheFull() {
        // The cache manager's list is used as the lock object, so the code iterates it only while
        // synchronized on it; a non-null list is assumed.
        final List<T> cacheBeanList = getCacheMgr().getCache(placementId);
        // In one-cache mode the cache is full only when the top entry of the waterfall list,
        // matched by ad id, is already cached. Example: list [A, B] with cache [B] is not full;
        // with cache [A] it is full.
        if (isModeOneCache()) {
            synchronized (cacheBeanList) {
                if (cacheBeanList.size() >= 1) {
                    boolean cacheFirstModeOnNode = false;

                    for (T cacheBean : cacheBeanList) {
                        final OptAdInfoInner cacheBeanOptAdInfoInner = cacheBean.getAdDataInfo();
                        if (optAdInfoInnerList.size() > 0 && optAdInfoInnerList.get(0).getAdId() != null
                                && optAdInfoInnerList.get(0).getAdId().equals(cacheBeanOptAdInfoInner.getAdId())) {
                            cacheFirstModeOnNode = true;
                            break;
                        }
                    }
                    if (cacheFirstModeOnNode) {
                        AdLog.d(TAG, "开启单一缓存模式，第一名在缓存中，缓存满:" + cacheBeanList.size() + ", 第一名是：" + optAdInfoInnerList.get(0).getAdId());
                        return true;
                    }
                }
            }
            if (optAdInfoInnerList.size() > 0 && optAdInfoInnerList.get(0).getAdId() != null) {
                AdLog.d(TAG, "开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是：" + optAdInfoInnerList.get(0).getAdId());
            } else {
                AdLog.d(TAG, "开启单一缓存模式，第一名不在缓存中，缓存不满");
            }
            return false;
        } else {

            Set<Integer> platformIdSet = new ArraySet<>();
            synchronized (cacheBeanList) {
                // 少请求模式：前两名都已在缓存中，则缓存满
                if (isModeLessRequest() && cacheBeanList.size() >= 2 && optAdInfoInnerList.size() >= 2) {
                    CloudSmithV2Util.sortByEcpm(optAdInfoInnerList);
                    boolean cacheFirstModeOnNode = false;
                    boolean cacheSecondNode = false;
                    for (T cacheBean : cacheBeanList) {
                        final OptAdInfoInner cacheBeanOptAdInfoInner = cacheBean.getAdDataInfo();

                        if (optAdInfoInnerList.get(0).getAdId() != null
                                && optAdInfoInnerList.get(0).getAdId().equals(cacheBeanOptAdInfoInner.getAdId())) {
                            if (cacheFirstModeOnNode) {
                                cacheSecondNode = true;
                            }
                            cacheFirstModeOnNode = true;
                        }

                        if (optAdInfoInnerList.get(1).getAdId() != null
                                && optAdInfoInnerList.get(1).getAdId().equals(cacheBeanOptAdInfoInner.getAdId())) {
                            cacheSecondNode = true;
                        }

                        if (cacheFirstModeOnNode && cacheSecondNode) {
                            return true;
                        }
                    }
                }


                // Each cached bean is mapped to its derived platform id, with all bid ads sharing
                // 1001. Two cached ads on the same derived id mean the cache is full.
                for (T cacheBean : cacheBeanList) {
                    int platformId = getCachePlatformId(cacheBean);

                    if (!platformIdSet.contains(platformId)) {
                        platformIdSet.add(platformId);
                    } else {
                        AdLog.d(TAG, "BaseCachePoolManager 满，库存够了，同一平台有两个 : " + placementId);
                        return true;
                    }
                }

                // 全部为单一缓存平台时，缓存存在一个即满
                boolean isAllSingle = !optAdInfoInnerList.isEmpty();
                for (OptAdInfoInner optAdInfoInner : optAdInfoInnerList) {
                    if (!isSingleCachePlatform(optAdInfoInner)) {
                        isAllSingle = false;
                        break;
                    }
                }
                if (isAllSingle && cacheBeanList.size() >= 1) {//通用单广告，只要缓存存在一个
                    return true;
                }
            }

            // limit is the number of platforms from the last organizeAdData call. Example:
            // platformSet {1001, 5} with one cached bid ad and one platform-5 ad gives 2 >= 2, so
            // the cache is full. With fewer than two platforms this rule never applies.
            int limit = platformSet.size();
            if (platformIdSet.size() >= limit && limit >= 2) { // 配置少于两个平台, 采用退化瀑布流
                AdLog.d(TAG, "BaseCachePoolManager 满，库存够了，每个平台均有一个 : " + placementId);
                return true;
            }

            AdLog.d(TAG, "BaseCachePoolManager 没满，库存不够 : " + placementId);
            return false;
        }
    }


    /**
     * 是否需要整体刷新广告池：
     * 列表为空、全量重启模式、刷新间隔已到、服务器要求、缓存为空或 controller 下发列表发生变化
     */
    private boolean needCheckCacheOverall(ControllerData controllerData) {
        // Empty waterfall and -2009 lists, as on the first round, require a full rebuild.
        boolean doOverall = optAdInfoInnerList.isEmpty() && adSingleCacheDataInfoList.isEmpty();
        if (isModeAllRestart()) {
            doOverall = true;
        }

        // The start timestamp begins at 0, so the first check always exceeds the interval. The
        // interval is 7 or 18 minutes, chosen in startCacheOverallSync.
        if ((System.currentTimeMillis() - overAllCheckCacheStartTimestamp) > overAllCheckCacheInterval) {
            doOverall = true;
        }

        if (CloudSmithV2Util.waterfallNeedOverall()) {
            doOverall = true;
        }

        // An empty cache always forces a full rebuild rather than continuing the old list.
        if (getCacheMgr().getCache(placementId).size() == 0){
            //无缓存，进行刷新
            doOverall = true;
        }
        // A change in the controller's instance-id string triggers a rebuild and is stored for the
        // next comparison; a null value is stored as an empty string.
        if (lastControllerInstanceId != null && !lastControllerInstanceId.equals(controllerData.getInstanceIds())) {
            if (controllerData.getInstanceIds() == null) {
                lastControllerInstanceId = "";
            } else {
                lastControllerInstanceId = controllerData.getInstanceIds();
            }
            doOverall = true;
        }

        return doOverall;
    }

    private boolean isModeLessRequest() {
        // Bit 1. With the default binaryConfig of 2, (2 >> 1) & 1 = 1, so less-request mode is on,
        // while 2 & 1 = 0 leaves all-restart off.
        return ((binaryConfig >> 1) & 0x01) == 1;
    }

    private boolean isModeAllRestart() {
        return (binaryConfig & 0x01) == 1;
    }

    private boolean isModeAdmobConcurrent() {
        return ((binaryConfig >> 2) & 0x01) == 1;
    }

    private boolean isModeOneCache() {
        return ((binaryConfig >> 3) & 0x01) == 1;
    }

    /**
     * 是否是单一缓存平台
     */
    private boolean isSingleCachePlatform(OptAdInfoInner optAdInfoInner) {
        // A null entry is not single-cache.
        if (optAdInfoInner == null) {
            return false;
        }
        // Entries with these platform ids, and platform 20 only when adType is 4, count as
        // single-cache. isCacheFull treats a config made only of such entries as full once one ad
        // is cached.
        return optAdInfoInner.getPlatformId() == 10 ||
                optAdInfoInner.getPlatformId() == 24 ||
                optAdInfoInner.getPlatformId() == 12 ||
                optAdInfoInner.getPlatformId() == 22 ||
                optAdInfoInner.getPlatformId() == 7 ||
                optAdInfoInner.getPlatformId() == 23 ||
                (optAdInfoInner.getAdType() == 4 &&
                        optAdInfoInner.getPlatformId() == 20);
    }

    /**
     * Controller配置里是否启用 cloudsmith
     */
    private boolean isEnableCloudSmith(ControllerData controllerData) {
        // Only the value 1 enables it; this selects the 7-minute overall refresh interval.
        return controllerData.getCloudSmithEnable() == 1;
    }

    /**
     * 注意这个不等于平台Id
     */
    private int getCachePlatformId(T cacheBean) {
        // This is the cache-side counterpart of calculatePlatformId. In concurrent mode a
        // platform-4 bean uses the admobConcurrentId stored on its entry, and because the bid
        // check comes last, any bid entry maps to 1001 whatever its platform.
        final OptAdInfoInner cacheBeanOptAdInfoInner = cacheBean.getAdDataInfo();
        int platformId = cacheBeanOptAdInfoInner.getPlatformId();

        if (isModeAdmobConcurrent() && platformId == 4
                && cacheBeanOptAdInfoInner.getAdExtraPlatformInfo() != null) {
            platformId = cacheBeanOptAdInfoInner.getAdExtraPlatformInfo().getAdmobConcurrentId();
        }

        // 竞价广告统一使用竞价平台ID
        if (cacheBeanOptAdInfoInner.getBidInfo() != null
                && cacheBeanOptAdInfoInner.getBidType() != 0) {
            platformId = BID_PLATFORM_ID;
        }
        return platformId;
    }

    /**
     * 注意这个不等于平台Id
     *
     * @param optAdInfoInner optAdInfoInner
     */
    private int calculatePlatformId(OptAdInfoInner optAdInfoInner) {
        // In Admob-concurrent mode each platform-4 entry gets its own id counting up from 2001,
        // stored on the entry so cached beans can be mapped back. Example: three platform-4
        // entries get 2001, 2002 and 2003 and form three separate groups. The counter is reset in
        // organizeAdData.
        int platformId = optAdInfoInner.getPlatformId();
        if (isModeAdmobConcurrent() && platformId == 4) {
            if (optAdInfoInner.getAdExtraPlatformInfo() == null) {
                optAdInfoInner.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
            }
            platformId = admobConcurrentPlatformId;
            optAdInfoInner.getAdExtraPlatformInfo().setAdmobConcurrentId(admobConcurrentPlatformId);
            admobConcurrentPlatformId++;
        }
        return platformId;
    }

    /**
     * 发令 瀑布流
     * 缓存ConfigBean里所有的广告
     */
    private void checkCacheOverall(final Context context, final ControllerData controllerData) {
        // The callback delivers the newly ordered list. startCacheOverall moves the blocking work
        // off the main thread if the callback arrives there.
        WaterFallV2Util.doWaterFall(context, controllerData, list -> {
            synchronized (optAdInfoInnerList) {
                // A full rebuild discards the -2009 retry list, since the new list replaces all
                // earlier entries.
                adSingleCacheDataInfoList.clear();
                optAdInfoInnerList.clear();
                optAdInfoInnerList.addAll(list);
                // An empty result ends the round as a failure with the listener notified.
                if (optAdInfoInnerList.isEmpty()) {// 当前对象无可用广告对象
                    AdLog.d(TAG, "BaseCachePoolManager WF缓存" + " 没有可用的广告list : " + placementId);
                    onLoadingProgressComplete(context, true);
                    return;
                }
                int i = 0;
                for (OptAdInfoInner optAdInfoInner1 : optAdInfoInnerList) {
                    // Each entry's index records its position in the delivered order.
                    optAdInfoInner1.setIndex(i++);
                }

                organizeAdData();
            }

            // 上报所有平台开始瀑布流
            AdEventUtil.onWFStartLoad(strategyId, country, placementId, uuid, controllerData.getAdType(), adExtraInfo);

            // The start time is used by onWaterFallEnd for the total duration and the time to the
            // first loaded ad.
            startLoadTime = System.currentTimeMillis();
            startCacheOverall(context, controllerData);
        });
    }

    /**
     * 广告数据预处理
     * 平台归类
     */
    private void organizeAdData() {
        if (optAdInfoInnerList.isEmpty()) {
            return;
        }

        // This map holds the highest cached weightEcpm for each derived platform id.
        // organizeAdData uses it to skip entries that would not beat an ad already cached.
        Map<Integer, Double> cachePlatformCPMMap = new HashMap<>();
        final List<T> cacheBeanList = getCacheMgr().getCache(placementId);

        synchronized (cacheBeanList) {
            for (T cacheBean : cacheBeanList) {
                int platformId = getCachePlatformId(cacheBean);
                double weightEcpm = cacheBean.getWeightEcpm();

                if (cachePlatformCPMMap.containsKey(platformId)) {
                    Double max = cachePlatformCPMMap.get(platformId);
                    if (max != null) {
                        if (weightEcpm > max) {
                            cachePlatformCPMMap.put(platformId, weightEcpm);
                        }
                    }
                } else {
                    cachePlatformCPMMap.put(platformId, weightEcpm);
                }
            }
        }
        // Concurrent Admob ids restart at 2001 on every rebuild, and the group and platform
        // collections are rebuilt from scratch.
        this.admobConcurrentPlatformId = ADMOB_CONCURRENT_START_PLATFORM_ID;
        this.platformNonBidAdDataInfoList.clear();
        this.platformSet.clear();
        this.optAdInfoInnerBidList.clear();
        Map<Integer, Integer> platformListData = new HashMap<>();
        int index = 0;
        for (OptAdInfoInner optAdInfoInner : optAdInfoInnerList) {

            if (optAdInfoInner == null) {
                continue;
            }
            // All bid entries share one group. An entry is dropped if its weightEcpm is not above
            // the best cached bid. Example: with a best cached bid of 3.0, an entry at 2.5 is
            // skipped and one at 3.5 is kept.
            if (optAdInfoInner.getBidType() != 0) {
                platformSet.add(BID_PLATFORM_ID);
                //bid 对价进行比较筛选
                if (cachePlatformCPMMap.containsKey(BID_PLATFORM_ID)) {
                    Double cpm = cachePlatformCPMMap.get(BID_PLATFORM_ID);
                    if (cpm != null && optAdInfoInner.getWeightEcpm() <= cpm) {
                        continue;
                    }
                }
                optAdInfoInnerBidList.add(optAdInfoInner);
            } else {
                int platformId = calculatePlatformId(optAdInfoInner);
                // The platform is recorded even when its entries are skipped below, so
                // platformSet, which isCacheFull uses as limit, also counts platforms that already
                // have a cached ad.
                platformSet.add(platformId);
                if (cachePlatformCPMMap.containsKey(platformId)) {
                    Double cpm = cachePlatformCPMMap.get(platformId);
                    if (cpm != null && optAdInfoInner.getWeightEcpm() <= cpm) {
                        continue;
                    }
                }

                // platformListData maps each platform id to its group index. Groups keep the order
                // in which their platforms first appear, and entries inside a group keep list
                // order.
                if (!platformListData.containsKey(platformId)) {
                    platformListData.put(platformId, index);
                    List<OptAdInfoInner> optAdInfoInnerList = new ArrayList<>();
                    platformNonBidAdDataInfoList.add(optAdInfoInnerList);
                    optAdInfoInnerList.add(optAdInfoInner);
                    index++;
                } else {
                    Integer i = platformListData.get(platformId);
                    if (i != null && i < platformNonBidAdDataInfoList.size()) {
                        platformNonBidAdDataInfoList.get(i).add(optAdInfoInner);
                    }
                }
            }
        }
    }

    /**
     * 将 adSingleCacheDataInfoList 合并回瀑布流列表后逐个缓存
     */
    private void checkCacheWaterFall(final Context context, final ControllerData controllerData) {
        // Entries that failed with -2009 are added back if missing, and the merged list is
        // re-sorted by eCPM.
        if (!adSingleCacheDataInfoList.isEmpty()) {
            synchronized (optAdInfoInnerList) {
                for (OptAdInfoInner adSingleCacheDataInfo : adSingleCacheDataInfoList) {
                    if (!optAdInfoInnerList.contains(adSingleCacheDataInfo)) {
                        optAdInfoInnerList.add(adSingleCacheDataInfo);
                    }
                }

                CloudSmithV2Util.sortByEcpm(optAdInfoInnerList);
            }

            adSingleCacheDataInfoList.clear();
        }

        // The callback checks and loads optAdInfoInnerList itself, not the list it receives.
        WaterFallV2Util.doBidDirect(context, controllerData, optAdInfoInnerList, list -> {
            if (optAdInfoInnerList.isEmpty()) {// 当前对象无可用广告对象
                AdLog.d(TAG, "BaseCachePoolManager WF缓存" + " 没有可用的广告list : " + placementId);
                onLoadingProgressComplete(context, true);
                return;
            }
            int index = 0;
            for (OptAdInfoInner optAdInfoInner1 : optAdInfoInnerList) {
                // Entries are reindexed, because failures and re-added entries change their
                // positions.
                optAdInfoInner1.setIndex(index++);
            }

            // 上报所有平台开始瀑布流
            AdEventUtil.onWFStartLoad(strategyId, country, placementId, uuid, controllerData.getAdType(), adExtraInfo);

            startLoadTime = System.currentTimeMillis();
            startCacheWaterFall(context);
        });
    }

    /**
     * 开始并发缓存, 主线程时切到工作线程
     */
    private void startCacheOverall(final Context context, final ControllerData controllerData) {
        // The Sync method blocks on a latch, so it must not run on the main thread; off the main
        // thread it runs inline.
        if (!isMainThread()) {
            startCacheOverallSync(context, controllerData);
        } else {
            WorkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    startCacheOverallSync(context, controllerData);
                }
            });
        }
    }

    private void startCacheOverallSync(final Context context, final ControllerData controllerData) {
        //仅仅用作是否需要整体刷新
        if (isEnableCloudSmith(controllerData)) {
            // This only sets how soon needCheckCacheOverall forces the next rebuild, 7 minutes
            // with CloudSmith and 18 without, counted from the timestamp below.
            overAllCheckCacheInterval = CS_OVER_ALL_CHECK_CACHE_INTERVAL;
        } else {
            overAllCheckCacheInterval = NORMAL_OVER_ALL_CHECK_CACHE_INTERVAL;
        }
        overAllCheckCacheStartTimestamp = System.currentTimeMillis();
        // 竞价一组，加每个非竞价平台一组
        int size = platformNonBidAdDataInfoList.size() + 1;
        if (size > 0) {
            // The latch must be assigned before any group starts, because the groups count down on
            // whatever cacheAdGate refers to.
            cacheAdGate = new CountDownLatch(size);// 赋予锁对象
            AdLog.d(TAG, "BaseCachePoolManager Bid并发: " + placementId);
            readyBidCacheAd(context, controllerData);// 缓存竞价类型的广告
            for (List<OptAdInfoInner> optAdInfoInnerList1 : platformNonBidAdDataInfoList) {
                AdLog.d(TAG, "BaseCachePoolManager 平台并发: " + placementId);
                // Each platform group loads its ads one at a time: threadCacheAd tries the head
                // entry and moves on only after a failure.
                threadCacheAd(context, optAdInfoInnerList1, true);// 缓存平台广告池
            }

            try {
                // This blocks the worker until every group has counted down. On interruption the
                // code simply continues with the rest of the round.
                cacheAdGate.await();// 挂起线程池
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After the concurrent pass, an auto-load round that is still not full runs one serial
        // pass over the whole remaining list; manual rounds stop here.
        if (autoLoad && !isCacheFull()) {// 自动加载且缓存未满, 继续串行瀑布流
            AdLog.d(TAG, "BaseCachePoolManager 平台并发，完，库存不够，开始串行: " + placementId);
            WaterFallV2Util.doBidDirect(context, controllerData, optAdInfoInnerList, list -> {
                if (optAdInfoInnerList.isEmpty()) {// 当前对象无可用广告对象
                    onWaterFallEnd(context);
                    return;
                }

                startCacheWaterFall(context);
            });
        } else {
            AdLog.d(TAG, "BaseCachePoolManager 平台并发，完，库存够了 或者非 auto，结束: " + placementId + ", auto:" + autoLoad);
            onWaterFallEnd(context);
        }
    }

    /**
     * 剩余广告
     */
    private void startCacheWaterFall(final Context context) {
        if (!isMainThread()) {// 当前不是主线程
            startCacheWaterFallSync(context);
        } else {
            WorkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    startCacheWaterFallSync(context);
                }
            });
        }
    }

    private void startCacheWaterFallSync(final Context context) {
        AdLog.d(TAG, "BaseCachePoolManager 串行瀑布流开始: " + placementId);
        // The serial pass is a single group walking optAdInfoInnerList itself, so a new latch of 1
        // replaces the concurrent one.
        cacheAdGate = new CountDownLatch(1);// 赋予锁对象
        threadCacheAd(context, optAdInfoInnerList, false);// 缓存平台广告池
        try {
            cacheAdGate.await();// 挂起线程池
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdLog.d(TAG, "BaseCachePoolManager 串行瀑布流结束: " + placementId);
        // 瀑布流结束
        onWaterFallEnd(context);
    }

    /**
     * 先处理bid 预加载
     */
    private void readyBidCacheAd(final Context context, final ControllerData controllerData) {
        // With no bids, or after stopWork, the bid group ends at once so the latch can still reach
        // zero.
        if (optAdInfoInnerBidList.isEmpty() || !isWorking) {// 当前广告源
            onThreadCacheAdEnd(context);// 当前平台无广告可缓存, 移除挂起线程
            return;
        }

        // doBidDirect refreshes the bid list; if nothing is left afterward, the group ends without
        // loading.
        WaterFallV2Util.doBidDirect(context, controllerData, optAdInfoInnerBidList, list -> {
            if (optAdInfoInnerBidList.isEmpty()) {// 当前广告源无可用广告
                onThreadCacheAdEnd(context);// 当前平台无广告可缓存, 移除挂起线程
                return;
            }

            threadCacheAd(context, optAdInfoInnerBidList, true);
        });
    }

    /**
     * 缓存平台广告池
     */
    private void threadCacheAd(final Context context, final List<OptAdInfoInner> optAdInfoInnerList, final boolean isConcurrent) {
        // A group ends when its list is empty or work has stopped. Failed entries are removed from
        // the list, so an empty list here means every entry has been tried.
        if (optAdInfoInnerList == null ||
                optAdInfoInnerList.isEmpty() ||
                !isWorking) {// 当前广告源
            onThreadCacheAdEnd(context);// 当前平台无广告可缓存
            return;
        }
        // 取出当前平台的广告池的第一个广告对象
        final OptAdInfoInner optAdInfoInner = optAdInfoInnerList.get(0);
        // The eCPM interrupt applies only in concurrent groups, not in the serial pass.
        if (isConcurrent && isThreadCacheInterrupt(optAdInfoInner)) { // 并发时缓存中已有足够高价广告, 停止
            onThreadCacheAdEnd(context);
            return;
        }

        // 竞价未初始化，直接结束
        if (optAdInfoInner.getBidInfo() != null && optAdInfoInner.getBidInfo().getPayLoad() != null
                && optAdInfoInner.getBidInfo().getPayLoad().equals("not init")) {
            onThreadCacheAdEnd(context);
            return;
        }
        // 平台 20 以缓存中的价格作为底价
        if (optAdInfoInner.getPlatformId() == 20) {
            // For platform 20 the floor is the eCPM of the second cached ad, or of the only one,
            // or 0 when the cache is empty. Example: cached eCPMs [5.0, 3.0] give a floor of 3.0.
            List<T> cacheBeanList = getCacheMgr().getCache(placementId);
            double cpm = 0;
            if (cacheBeanList.size() > 1) {
                cpm = cacheBeanList.get(1).getWeightEcpm();
            } else if (cacheBeanList.size() > 0) {
                cpm = cacheBeanList.get(0).getWeightEcpm();
            }
            optAdInfoInner.setCpmValueForFloor(cpm);
        }
        AdLog.d(TAG, "BaseCachePoolManager 缓存" + " 开始加载广告 : " + optAdInfoInner.getInstanceId() + " PlacementId = " + placementId);
        // 创建缓存对象并加载
        final T instance = createCacheBean(context, strategyId, country, placementId, optAdInfoInner, null);
        instance.setAdCacheBeanListener(new AdCacheBeanListener() {
            @Override
            public void loadAdSuccess(int realPlatformId, String rspId, OptAdInfoInner creativeAdInfo, ActualAd actualAd) {
                // A success is recorded with the creative info that the platform reports, not
                // necessarily the entry that was requested.
                onInstanceLoadResult(context, creativeAdInfo, instance, optAdInfoInnerList, true, isConcurrent, 0);
            }

            @Override
            public void loadAdSuccessTimeOut() {
                // A success that arrives after the timeout only adds the bean to the cache; it
                // does not count down the latch or move the group forward.
                getCacheMgr().addCache(placementId, instance);
            }

            @Override
            public void loadAdFail(int realPlatformId, int code, String errorMsg) {
                // 如存在bid info属性, 通知竞价失败
                final BidInfo bidInfo = optAdInfoInner.getBidInfo();
                // Failures other than -2009 are reported to the bidder as a loss, using the next
                // entry in the group as the competing entry when there is one.
                if (bidInfo != null && bidInfo.getBidNotify() != null && code != -2009) {
                    if (optAdInfoInnerList.size() > 1) {// 当前博弈时的下个广告
                        bidInfo.getBidNotify().notifyLose(optAdInfoInner, optAdInfoInnerList.get(1),
                                BidLoseReason.AD_LOAD_FAIL);
                    } else {
                        bidInfo.getBidNotify().notifyLose(optAdInfoInner, null, BidLoseReason.AD_LOAD_FAIL);
                    }
                }
                onInstanceLoadResult(context, optAdInfoInner, null, optAdInfoInnerList, false, isConcurrent, code);
            }

            @Override
            public void onClickedAd(int realPlatformId, OptAdInfoInner creativeAdInfo, ActualAd ad) {

            }

            @Override
            public void close(int realPlatformId, OptAdInfoInner creativeAdInfo, ActualAd actualAd) {

            }

            @Override
            public void onAdExpired(int realPlatformId, OptAdInfoInner creativeAdInfo, ActualAd actualAd) {

            }

            @Override
            public void onShowAd(int realPlatformId, OptAdInfoInner creativeAdInfo, ActualAd actualAd) {

                // When the ad is shown, the bidder is told it won, with the second entry of the
                // group at that moment as the runner-up.
                if (creativeAdInfo != null) {
                    final BidInfo bidInfo = creativeAdInfo.getBidInfo();
                    if (bidInfo != null && bidInfo.getBidNotify() != null) {
                        if (optAdInfoInnerList.size() > 1) {
                            bidInfo.getBidNotify().notifyWin(creativeAdInfo, optAdInfoInnerList.get(1));
                        } else {
                            bidInfo.getBidNotify().notifyWin(creativeAdInfo, null);
                        }
                    }

                }

            }

            @Override
            public void onShowAdError(int realPlatformId, OptAdInfoInner creativeAdInfo, ActualAd ad, int errorCode, int adErrorCode, String adErrorMessage) {

            }

            @Override
            public void onUserEarnedReward(int realPlatformId, OptAdInfoInner creativeAdInfo, ActualAd actualAd, int rewardMark) {

            }

            @Override
            public void onADPPaid(AdPaid paid, OptAdInfoInner creativeAdInfo, ActualAd actualAd) {

            }

            @Override
            public void onBannerRefresh(OptAdInfoInner creativeAdInfo, ActualAd actualAd) {

            }

            @Override
            public void onNativeAdOpen(OptAdInfoInner creativeAdInfo, ActualAd actualAd) {

            }
        });
        // Loading starts only after the listener is set, so no result can be missed.
        instance.loadAd();
    }

    private void onInstanceLoadResult(Context context, OptAdInfoInner optAdInfoInner, T adBean, List<OptAdInfoInner> optAdInfoInnerList, boolean loadAdSuccess, boolean isConcurrent, int errorCode) {
        try {
            // The shared bookkeeping runs first: on success it caches the bean and updates the
            // round's success flags.
            onInstanceLoadResultCommon(context, optAdInfoInner, adBean, loadAdSuccess);
            if (loadAdSuccess) {
                // A success ends the group, so each group caches at most one ad per pass.
                onThreadCacheAdEnd(context);// 当前广告对象缓存完毕, 移除挂起线程
            } else {
                // On failure the entry is removed from both the master list and the group list;
                // the group list may be the master list itself (serial pass) or the bid list.
                if (this.optAdInfoInnerList.contains(optAdInfoInner) || optAdInfoInnerList.contains(optAdInfoInner)) {
                    synchronized (this.optAdInfoInnerList) {
                        this.optAdInfoInnerList.remove(optAdInfoInner);
                    }
                    optAdInfoInnerList.remove(optAdInfoInner);

                    // 失败码 -2009 的广告留到下次瀑布流
                    if (errorCode == -2009 && !adSingleCacheDataInfoList.contains(optAdInfoInner)) {
                        adSingleCacheDataInfoList.add(optAdInfoInner);
                    }
                    // 平台缓存失败后, 缓存当前平台继续下一个广告
                    if (optAdInfoInnerList.isEmpty()) {// 当前平台无可缓存广告, 移除挂起线程
                        onThreadCacheAdEnd(context);
                    } else {
                        // This continues with the next entry on the same thread, through
                        // recursion.
                        threadCacheAd(context, optAdInfoInnerList, isConcurrent);// 接着加载当前平台的广告对象
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the group so the waiting worker is released.
            onThreadCacheAdEnd(context);// 当前广告对象缓存完毕, 移除挂起线程
        }
    }

    /**
     * 单一线程广告缓存结束
     */
    private void onThreadCacheAdEnd(Context context) {
        // This counts down whichever latch cacheAdGate currently refers to.
        cacheAdGate.countDown();// 移除一个线程挂起
    }

    /**
     * 瀑布流结束
     */
    private void onWaterFallEnd(Context context) {
        // Bid losses are sent before the round is reported and the lock is released.
        notifyBidData();
        if (isWorking) {// 未停止缓存
            // The report includes the total duration of the round and the time from its start to
            // the first cached ad.
            AdEventUtil.onWFLoadResult(
                    strategyId,
                    country,
                    placementId,
                    uuid,
                    currentWFFirstLoadedOptAdInfoInner,
                    adType,
                    (System.currentTimeMillis() - startLoadTime),
                    currentWFHasSuccess,
                    (firstLoadedAdDataTime - startLoadTime),
                    adExtraInfo);
            // The listener is notified only while work is active; after stopWork the round ends
            // quietly but still releases the lock.
            onLoadingProgressComplete(context, true);// 当前瀑布流缓存结束, 返回true
        } else { // 当前瀑布流被主动停止并未缓存, 返回false
            onLoadingProgressComplete(context, false);
        }
        // After this round is reported and completed (which frees the lock), queues a new check.
        if (currentWFHasSuccess && autoLoad && !isCacheFull()) {// 当前瀑布流有请求到广告且缓存未满, 主动开始另一次广告缓存
            checkCache(true);
        }
    }

    /**
     * 少请求模式下，缓存中已有两个及以上不低于当前广告价格的广告时中断
     *
     * @return true 中断当前平台缓存
     */
    private boolean isThreadCacheInterrupt(OptAdInfoInner optAdInfoInner) {
        // A null entry stops the group.
        if (optAdInfoInner == null) {
            return true;
        }

        if (isModeLessRequest()) {
            // 判断长度, 缓存池大于等于2, 检查最小对价
            final List<T> cacheBeanList = getCacheMgr().getCache(placementId);
            // In less-request mode, a group stops once two cached ads are worth at least the
            // candidate. Example: a candidate at 2.0 with cache [3.0, 2.5, 1.0] reaches a count of
            // 2 at the second bean and stops.
            if (cacheBeanList.size() >= 2) {
                int size = 0;
                for (T t : cacheBeanList) {
                    if (optAdInfoInner.getWeightEcpm() <= t.getWeightEcpm()) {
                        size++;
                    }
                    if (size > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onInstanceLoadResultCommon(Context context, OptAdInfoInner optAdInfoInner, T instance, boolean loadAdSuccess) {
        if (loadAdSuccess) {// 广告对象缓存成功, push到全局管理里
            // The cached bean takes its weight from the config entry; organizeAdData and
            // isThreadCacheInterrupt compare against this value.
            instance.setWeightEcpm(optAdInfoInner.getWeightEcpm());
            getCacheMgr().addCache(placementId, instance);
            AdLog.d(TAG, "BaseCachePoolManager 缓存" +
                    " 加载广告 : " + optAdInfoInner.getInstanceId() +
                    " PlacementId = " + placementId + " 成功");
            historyWFHasSuccess = true;
            // onAdLoadFirst fires only for the first success in a round, because the flag is reset
            // at each checkCacheSync.
            if (!currentWFHasSuccess){
                //当前瀑布流有源能加载出图，第一个进行回调
                if (loadListener != null){
                    loadListener.onAdLoadFirst(instance.getActualAd().getOptAdInfo());
                }
            }
            currentWFHasSuccess = true;

            //本次瀑布流结束时统计用
            if (currentWFFirstLoadedOptAdInfoInner == null){
                // Only the first success of the round is kept, together with its time, for
                // onWFLoadResult.
                currentWFFirstLoadedOptAdInfoInner = optAdInfoInner;
                firstLoadedAdDataTime = System.currentTimeMillis();
            }
        } else { // 广告对象缓存失败
            AdLog.d(TAG, "BaseCachePoolManager 缓存" +
                    " 加载广告 : " + optAdInfoInner.getInstanceId() +
                    " PlacementId = " + placementId + " 失败");
        }

        // 校验当前缓存池里是否有过期的广告
        getCacheMgr().checkExpire();
    }

    /**
     * 瀑布流结束后，通知除第一名以外的竞价实例竞价失败
     */
    private void notifyBidData() {
        // The first non-null entry left in the list is treated as the winner; every later entry
        // with a bid notifier is told it lost to that entry.
        if (optAdInfoInnerList.isEmpty()) {
            return;
        }
        boolean isFirst = true;
        OptAdInfoInner optAdInfoInner0 = null;
        for (OptAdInfoInner optAdInfoInner : optAdInfoInnerList) {
            if (optAdInfoInner == null) {
                continue;
            }
            if (isFirst) {
                optAdInfoInner0 = optAdInfoInner;
            }

            if (!isFirst) {
                final BidInfo bidInfo = optAdInfoInner.getBidInfo();
                if (bidInfo != null && bidInfo.getBidNotify() != null) {
                    bidInfo.getBidNotify().notifyLose(optAdInfoInner, optAdInfoInner0, BidLoseReason.LOST_TO_HIGHER_BIDDER);
                }
            }
            isFirst = false;
        }
    }

    /**
     * 是否加载结束
     */
    public boolean isLoadComplete() {
        // The lock flag is false between rounds, or after the 50-second or stop timers have
        // released it.
        return !isInLoadingProgress.get();
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Builds a cache bean for one waterfall entry; this class then sets its listener and calls
     * loadAd.
     */
    protected abstract T createCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, AdCacheBeanListener adCacheBeanListener);

    /**
     * Must return the manager that holds this placement's cache; it is also called from the
     * constructor.
     */
    protected abstract R getCacheMgr();
}
