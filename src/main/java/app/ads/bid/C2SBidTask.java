/*
 * Runs one batch of C2S bids for a placement and reports it once to the collector. run keeps
 * entries with bid type 2 whose platform adapter offers a bid config, sets pendingCount to that
 * number, and initialises each platform. PlatformInitCallback then starts the bid and arms a 10
 * second timeout on the main thread. Successes, failures and timeouts all pass through methods
 * locked on finished; these record one outcome per instance id and call finish when the count
 * reaches pendingCount. Bids that succeed after the batch has finished are told they lost, with
 * reason TIMEOUT.
 */
package app.ads.bid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import app.adaction.AdapterCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 单个竞价任务
 */
public class C2SBidTask implements Runnable {
    public final String placementId;
    public final List<OptAdInfoInner> inners;
    public final C2SBidManager.BidResultListener resultListener;
    /**
     * Holds only successful bids, keyed by instance id; this array is what the collector receives.
     */
    public final LongSparseArray<BidInfo> bidInfos = new LongSparseArray<>();
    /**
     * One outcome per instance id: true for success, false for failure or timeout. Its size is
     * compared with pendingCount to detect the end of the batch.
     */
    public final ConcurrentHashMap<Long, Boolean> bidResults = new ConcurrentHashMap<>();
    /**
     * Pending timeout runnables per instance id, removed when that instance reports.
     */
    public final ConcurrentHashMap<Long, TimeoutTask> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * Written once in run before any platform is initialised, then only read inside the finished
     * lock.
     */
    public int pendingCount = 0;
    public final AtomicBoolean finished = new AtomicBoolean(false); // 当前批量的竞价是否完成，超时或者都成功响应
    /**
     * Timeouts are posted to the main looper, so TimeoutTask.run executes on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());


    public C2SBidTask(Context context, String placementId, List<OptAdInfoInner> adList, C2SBidManager.BidResultListener resultListener) {
        this.placementId = placementId;
        this.inners = adList;
        this.resultListener = resultListener;
    }

    public static C2SBidManager.BidResultListener getResultListener(C2SBidTask task) {
        return task.resultListener;
    }

    public static void notifyBidSuccess(C2SBidTask task, OptAdInfoInner instance, BidInfo bidInfo) {
        task.onBidSuccess(instance, bidInfo);
    }

    public static void notifyBidFailure(C2SBidTask task, OptAdInfoInner instance, String msg) {
        task.onBidFailed(instance, msg);
    }

    public static String getPlacementId(C2SBidTask task) {
        return task.placementId;
    }


    // 启动超时任务
    public static void scheduleTimeout(C2SBidTask task, OptAdInfoInner instance) {
        // Reuses an existing runnable for the instance id instead of creating a second object, but
        // each call still posts it once more for 10000 ms.
        TimeoutTask timeoutTask = task.timeoutTasks.get(instance.getInstanceId());
        if (timeoutTask == null) {
            timeoutTask = task.new TimeoutTask(instance);
            task.timeoutTasks.put(instance.getInstanceId(), timeoutTask);
        }
        task.handler.postDelayed(timeoutTask, 10000L);
    }

    @Override
    public void run() {

        // An empty list reports null to the collector so that its C2S side still completes.
        if (inners == null || inners.isEmpty()) {
            if (resultListener != null) {
                ((C2SResultForwarder)resultListener).collector.onC2SComplete(null);
            }
            return;
        }

        // 获取所有支持C2S竞价的适配器
        Map<OptAdInfoInner, BaseBidConfig> supportedAdapters = new HashMap<>();
        for (OptAdInfoInner optAdInfo : inners) {
            if (optAdInfo.getBidType() == 2) {
                BaseActualAdAdapter adapter = AdapterCache.getAdapter(optAdInfo.getPlatformId());
                if (adapter != null) {
                    BaseBidConfig bidConfig = adapter.getBaseBidConfig();
                    if (bidConfig != null) {
                        supportedAdapters.put(optAdInfo, bidConfig);
                    }
                }
            }
        }

        pendingCount = supportedAdapters.size();
        // When no entry qualifies, the batch completes immediately with null instead of waiting.
        if (pendingCount == 0) {
            if (resultListener != null) {
                ((C2SResultForwarder)resultListener).collector.onC2SComplete(null);
            }
            return;
        }

        // 执行竞价
        for (Map.Entry<OptAdInfoInner, BaseBidConfig> entry : supportedAdapters.entrySet()) {
            OptAdInfoInner bidInfoHolder = entry.getKey();
            BaseBidConfig bidConfig = entry.getValue();
            IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(bidInfoHolder.getPlatformId());
            // Bidding starts only from the platform's init callback. An init failure is reported
            // as a failed bid, so pendingCount is still reached.
            adPlatform.init(new PlatformInitCallback(this, bidConfig, bidInfoHolder));
        }
    }
    // 竞价成功
    public final void onBidSuccess(OptAdInfoInner bidInfoHolder, BidInfo bidInfo) {
        // Locking on finished serialises success, failure and timeout reports with finish. This
        // keeps the pending-count check and the single call to the collector from interleaving.
        synchronized (finished) {
            // 如果已经超时，则通知外部竞价失败
            if (finished.get()) {
                if (bidInfo.getBidNotify() != null) {
                    bidInfo.getBidNotify().notifyLose(bidInfoHolder, null, BidLoseReason.TIMEOUT);
                }
                return;
            }

            // The outcome is recorded before the count check. For example, with pendingCount 3 and
            // two outcomes already stored, this third entry makes the sizes match and finishes the
            // batch.
            bidResults.put(bidInfoHolder.getInstanceId(), true);
            bidInfos.put(bidInfoHolder.getInstanceId(), bidInfo);
            cancelTimeout(bidInfoHolder);
            // 如果竞价结果已经完成所有的竞价结果，则触发回调
            if (pendingCount == bidResults.size()) {
                finish();
            }
        }

    }

    // 竞价失败, 没有竞价结果
    public final void onBidFailed(OptAdInfoInner bidInfoHolder, String msg) {
        synchronized (finished) {
            AdLog.d("bidFailed | placementId : " + placementId
                    + " | " + "InstanceId : " + bidInfoHolder.getInstanceId()
                    + "" + bidInfoHolder.getAdId()
                    + " | error : " + msg);

            // A failure stores false for the instance and counts toward pendingCount the same way
            // a success does, but it stores no BidInfo.
            bidResults.put(bidInfoHolder.getInstanceId(), false);
            cancelTimeout(bidInfoHolder);
            if (pendingCount == bidResults.size()) {
                finish();
            }
        }
    }

    public final void finish() {
        // compareAndSet lets only the first caller deliver bidInfos, so a late outcome after
        // completion cannot report the batch twice.
        if (finished.compareAndSet(false, true)) {
            if (resultListener != null) {
                ((C2SResultForwarder)resultListener).collector.onC2SComplete(bidInfos);
            }
        }
    }

    public final void cancelTimeout(OptAdInfoInner bidInfoHolder) {
        // Removes the posted timeout so it does not later record a failure for an instance that
        // has already reported.
        TimeoutTask task = timeoutTasks.get(bidInfoHolder.getInstanceId());
        if (task != null) {
            handler.removeCallbacks(task);
            timeoutTasks.remove(bidInfoHolder.getInstanceId());
        }
    }

    // 内部类：超时任务
    private class TimeoutTask implements Runnable {
        public final OptAdInfoInner bidInfoHolder;

        public TimeoutTask(OptAdInfoInner bidInfoHolder) {
            this.bidInfoHolder = bidInfoHolder;
        }

        @Override
        public void run() {
            // A timeout is handled exactly like a bid failure, with a timeout message.
            notifyBidFailure(C2SBidTask.this, bidInfoHolder, "C2S Bid Failed: timeout");
        }
    }
}
