/*
 * Runs one client-side bid round for a placement. run keeps the bidType 2 instances whose platform
 * adapter supplies a bid config, then initializes each platform and starts its bid with a
 * ten-second timeout on the main looper. Each success, failure, init failure or timeout records a
 * result for that instance id. When the number of results matches the number of bidders, the
 * collected bids are delivered once, and any success that arrives later is told it lost by
 * timeout. isCallBack guards that single delivery and is the lock the result methods share.
 */
package com.jalvator.ads.bid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdAdapterControl;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BidC2SRunnable implements Runnable {

    private final String placementId;
    private final List<OptAdInfoInner> optAdInfoInnerList;
    /**
     * Successful bids keyed by instance id. This same array is handed to the callback.
     */
    private final LongSparseArray<BidInfo> bidInfoMap = new LongSparseArray<>();
    /**
     * Instance ids that have finished, true on success and false on failure. Its size is compared
     * with bidCount to detect completion.
     */
    private final ConcurrentHashMap<Long, Boolean> bidResult = new ConcurrentHashMap<>();

    private final BidC2SManager.BidC2SCallBack callBack;
    /**
     * Pending timeout runnables keyed by instance id, so each result can cancel its own timeout.
     */
    private final ConcurrentHashMap<Long, BidTimeout> bidTimeoutRunnable = new ConcurrentHashMap<>();
    /**
     * Set once in run before any bid starts; it is the number of instances expected to report.
     */
    private int bidCount = 0;
    private final AtomicBoolean isCallBack = new AtomicBoolean(false);
    /**
     * Timeouts are posted to the main thread's looper whatever thread run executes on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BidC2SRunnable(Context context, String placementId, List<OptAdInfoInner> list, BidC2SManager.BidC2SCallBack callBack) {
        this.placementId = placementId;
        this.optAdInfoInnerList = list;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        if (optAdInfoInnerList == null || optAdInfoInnerList.isEmpty()) {
            if (callBack != null) {
                callBack.onBidC2SComplete(null);
            }
            return;
        }
        Map<OptAdInfoInner, BaseBidConfig> bidConfigMap = new HashMap<>();
        for (OptAdInfoInner inner : optAdInfoInnerList) {
            // Only bidType 2 instances bid here. Those without an adapter or a bid config are
            // skipped and not counted.
            if (inner.getBidType() != 2) {
                continue;
            }
            BaseActualAdAdapter adapter = ActualAdAdapterControl.getAdn(inner.getPlatformId());
            if (adapter == null) {
                continue;
            }
            BaseBidConfig bidConfig = adapter.getBaseBidConfig();
            if (bidConfig == null) {
                continue;
            }
            bidConfigMap.put(inner, bidConfig);
        }

        bidCount = bidConfigMap.size();
        // When no bidder is eligible, the round completes at once with null instead of waiting.
        if (bidCount == 0) {
            if (callBack != null) {
                callBack.onBidC2SComplete(null);
            }
            return;
        }

        for (Map.Entry<OptAdInfoInner, BaseBidConfig> entry : bidConfigMap.entrySet()) {
            OptAdInfoInner optAdInfoInner = entry.getKey();
            BaseBidConfig bidConfig = entry.getValue();
            IAdPlatform platform = OptAdPlatformMgr.getInstance().getAdPlatform(optAdInfoInner.getPlatformId());
            platform.init(new IPlatformInitListener() {
                @Override
                public void onInitSuccess(int platformId) {
                    bidConfig.executeC2SBid(OptAdGlobalConfig.getInstance().getApplicationContext(), placementId, optAdInfoInner, new C2SBidCallback() {
                        @Override
                        public void bidSuccess(BidInfo bidInfo) {
                            BidC2SRunnable.this.bidSuccess(optAdInfoInner, bidInfo);
                        }

                        @Override
                        public void bidFailed(String errorMsg) {
                            BidC2SRunnable.this.bidFailed(optAdInfoInner, errorMsg);
                        }
                    });
                    startTimeout(optAdInfoInner);
                }

                @Override
                public void onInitFailure(int platformId, InitError error) {
                    // Counted as this instance's failed bid, so the round still completes once.
                    BidC2SRunnable.this.bidFailed(optAdInfoInner, "platform init failed");
                }
            });
        }
    }

    private void bidSuccess(OptAdInfoInner optAdInfoInner, BidInfo bidInfo) {
        synchronized (isCallBack) {
            // A bid that arrives after delivery is not added, and its notifier is told it lost
            // with reason TIMEOUT.
            if (isCallBack.get()) {
                if (bidInfo.getBidNotify() != null) {
                    bidInfo.getBidNotify().notifyLose(optAdInfoInner, null, BidLoseReason.TIMEOUT);
                }
                return;
            }
            bidResult.put(optAdInfoInner.getInstanceId(), true);
            bidInfoMap.put(optAdInfoInner.getInstanceId(), bidInfo);
            stopTimeout(optAdInfoInner);
            if (isBidComplete()) {
                callbackBidResult();
            }
        }
    }

    private void bidFailed(OptAdInfoInner optAdInfoInner, String errorMsg) {
        synchronized (isCallBack) {
            AdLog.d("bidFailed | placementId : " + placementId + " | InstanceId : " + optAdInfoInner.getInstanceId() + " | AdId : " + optAdInfoInner.getAdId() + " | error : " + errorMsg);
            bidResult.put(optAdInfoInner.getInstanceId(), false);
            stopTimeout(optAdInfoInner);
            if (isBidComplete()) {
                callbackBidResult();
            }
        }
    }

    private boolean isBidComplete() {
        // Example: with 3 bidders, delivery happens when the third distinct instance id records a
        // result, whether true or false.
        return bidCount == bidResult.size();
    }

    private void callbackBidResult() {
        // compareAndSet makes the delivery happen at most once.
        if (isCallBack.compareAndSet(false, true)) {
            if (callBack != null) {
                callBack.onBidC2SComplete(bidInfoMap);
            }
        }
    }

    private void startTimeout(OptAdInfoInner instance) {
        BidTimeout timeout = bidTimeoutRunnable.get(instance.getInstanceId());
        if (timeout == null) {
            timeout = new BidTimeout(instance);
            bidTimeoutRunnable.put(instance.getInstanceId(), timeout);
        }
        // 10 * 1000 ms gives each bidder ten seconds, and an existing timeout for the same id is
        // reused.
        handler.postDelayed(timeout, 10 * 1000);
    }

    private void stopTimeout(OptAdInfoInner instance) {
        BidTimeout timeout = bidTimeoutRunnable.get(instance.getInstanceId());
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            bidTimeoutRunnable.remove(instance.getInstanceId());
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    private class BidTimeout implements Runnable {
        private final OptAdInfoInner mOptAdInfoInner;

        BidTimeout(OptAdInfoInner optAdInfoInner) {
            mOptAdInfoInner = optAdInfoInner;
        }

        @Override
        public void run() {
            // A timeout counts as a failure for that instance, so a bidder that never answers
            // cannot hold up the round.
            bidFailed(mOptAdInfoInner, "C2S Bid Failed: timeout");
        }
    }
}
