/*
 * Cleans a placement's waterfall and drives bidding for it. filterWaterfall runs CloudSmith over
 * the placement's ControllerData, reports the input, final and removed instance ids, then hands
 * the kept list to a ResultCallback. requestBidding drops limited instances, splits the rest into
 * S2S and C2S lists, and gathers both bid results through one BidResultSorter. The record methods
 * feed show, load-start, load-success and load-failure events into the per-instance counters and
 * limiters, and each catches its own errors and turns them into an ad exception event.
 * deleteUnusedInstanceRequests prunes stored preference keys whose instance ids no longer appear
 * in the strategy cache.
 */
package ad.request.limit;

import app.ads.bid.BidResultCollector;
import app.ads.bid.C2SBidManager;
import app.ads.bid.C2SResultForwarder;
import app.ads.bid.S2SBidManager;
import app.ads.bid.S2SResultForwarder;
import app.ads.strategy.AdStrategyCache;
import app.revenue.AdRevenueUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @desc 瀑布流清洗 ,整理成最终的填充顺序
 */
public class WaterfallHelper {

    public static final String TAG = "";

    /**
     * Gathers every instance id in the strategy cache, across all placements and groups, then
     * scans every preference key and lets each limiter add the keys it no longer needs. A null
     * cache or null map leaves the id list empty, so both show-frequency checks below mark every
     * matching key as unused.
     */
    public static void deleteUnusedInstanceRequests(Context context, AdStrategyCache strategyCache) {
        List<Long> allInstanceIds = new ArrayList<>();

        if (strategyCache != null && strategyCache.controllerDataByPlacement != null) {
            for (ControllerData controllerData : strategyCache.controllerDataByPlacement.values()) {
                List<GroupData> groups = controllerData.getGroups();
                if (groups == null || groups.isEmpty()) {
                    continue;
                }
                for (GroupData groupData : groups) {
                    List<OptAdInfoInner> optAdInfoList = groupData.getAdList();
                    if (optAdInfoList == null || optAdInfoList.isEmpty()) {
                        continue;
                    }
                    for (OptAdInfoInner optAdInfo : optAdInfoList) {
                        allInstanceIds.add(optAdInfo.getInstanceId());
                    }
                }
            }
        }

        // Removal happens after the scan finishes, so the key set being looped over is never
        // edited during the loop.
        List<String> unusedKeys = new ArrayList<>();
        Map<String, ?> all = AdRevenueUtil.getPrefsV2(context).getAll();
        for (String key : all.keySet()) {

            // 1. 找出未使用的 cloud_smith
            CloudSmith.collectUnusedKeys(strategyCache, key, unusedKeys);

            // 2. 找出未使用的 instance_request
            InstanceRequestFrequency.collectUnusedRequestKeys(allInstanceIds, key, unusedKeys);

            // 3. 找出未使用的 instance_load_fail_limit
            InstanceLoadFailLimit.collectUnusedLoadFailKeys(allInstanceIds, key, unusedKeys);


            // 4. 找出未使用的 show_frequency_instance
            if (key.startsWith("show_frequency_instance")) {
                // Keys have the form prefix,instanceId. For example, show_frequency_instance,42
                // splits into two parts and is dropped when 42 is not a cached id. Keys with more
                // or fewer commas are left alone. A non-numeric suffix makes parseLong throw out
                // of this method before anything is removed.
                String[] keys = key.split(",");
                if (keys.length == 2) {
                    String instanceID = keys[1];
                    if (!allInstanceIds.contains(Long.parseLong(instanceID))) {
                        unusedKeys.add("show_frequency_instance" + "," + instanceID);
                    }
                }
            }


            // 5. 找出未使用的 show_frequency_last_limit
            if (key.startsWith("key_ad_show_frequency_last_limit")) {
                // The last-show limit keys follow the same prefix,instanceId rule as the keys
                // above.
                String[] keys = key.split(",");
                if (keys.length == 2) {
                    String instanceID = keys[1];
                    if (!allInstanceIds.contains(Long.parseLong(instanceID))) {
                        unusedKeys.add("key_ad_show_frequency_last_limit" + "," + instanceID);
                    }
                }
            }
        }

        if (!unusedKeys.isEmpty()) {
            AdLog.d(TAG + "delUnusedInstanceRequestInfo 删除无用key size : " + unusedKeys.size());
            // Each key is removed with its own edit and apply. Because apply writes
            // asynchronously, the removals may not be on disk when this method returns.
            for (String key : unusedKeys) {
                SharedPreferences sp = AdRevenueUtil.getPrefsV2(context);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(key);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Filters limited instances out of the caller's list in place, then sends S2S (bid type 1) and
     * C2S (bid type 2) entries to their bid managers. The callback receives the result through
     * BidResultSorter, and receives it at once with empty results when neither list has entries.
     * Entries with any other bid type are not sent to either manager.
     */
    public static void requestBidding(Context context, ControllerData controllerData, List<OptAdInfoInner> OptAdInfoList, ResultCallback processBiddingCallback) {
        StringBuilder sb = new StringBuilder();
        Iterator<OptAdInfoInner> iterator = OptAdInfoList.iterator();
        while (iterator.hasNext()) {
            OptAdInfoInner optAdInfo = iterator.next();
            // The list passed in is modified: limited entries are removed through the iterator,
            // and sb collects whatever isInstanceLimited appends.
            if (CloudSmith.isInstanceLimited(context, controllerData.getPlacementId(), optAdInfo, sb)) {
                iterator.remove(); // 从列表中移除
            }

            // 平台 10 未初始化时标记为 "not init"，初始化后清除该标记
            if (optAdInfo.getPlatformId() == 10) {
                // When the platform is initialised and the stored bid is not a "not init" marker,
                // continue leaves the bid untouched. When it is initialised and the marker is
                // present, bidInfo stays null and the marker is cleared. A null platform also
                // takes the else branch.
                BidInfo bidInfo = null;
                IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
                if (adPlatform != null && !adPlatform.isInitSucceed()) {
                    // The marker bid has price 0.0001 and no notifier.
                    bidInfo = new BidInfo(0.0001, "", "not init"
                            , null);
                } else {
                    if (optAdInfo.getBidInfo() == null || optAdInfo.getBidInfo().getPayLoad() == null || !optAdInfo.getBidInfo().getPayLoad().equals("not init")) {
                        continue;
                    }
                }
                optAdInfo.setBidInfo(bidInfo);
            }
        }

        String placementId = controllerData.getPlacementId();
        // One collector is created for the whole call, so both forwarders share it and its single
        // merged result map.
        BidResultCollector bidResultCollector = new BidResultSorter(OptAdInfoList, processBiddingCallback);

        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        List<OptAdInfoInner> s2sOptAdInfoList = new ArrayList<>();
        List<OptAdInfoInner> c2sOptAdInfoList = new ArrayList<>();
        // 竞价类型: 1 为 S2S, 2 为 C2S
        for (OptAdInfoInner optAdInfo : OptAdInfoList) {
            if (optAdInfo.getBidType() == 2) {
                c2sOptAdInfoList.add(optAdInfo);
            } else if (optAdInfo.getBidType() == 1) {
                s2sOptAdInfoList.add(optAdInfo);
            }
        }

        // With nothing to bid on, onComplete is called directly on this thread with an empty
        // array.
        if (s2sOptAdInfoList.isEmpty() && c2sOptAdInfoList.isEmpty()) {
            LongSparseArray<BidInfo> emptyResults = new LongSparseArray<>();
            bidResultCollector.onComplete(emptyResults);
        } else {
            boolean hasS2S = s2sOptAdInfoList.isEmpty() == false;
            // Both flags are set before either request starts. If one side finished before the
            // other's flag was set, isAllComplete would treat the other side as absent and
            // complete early.
            bidResultCollector.hasS2S.set(hasS2S);
            bidResultCollector.hasC2S.set(c2sOptAdInfoList.isEmpty() == false);
            if (!s2sOptAdInfoList.isEmpty()) {
                // S2S bids go through the S2S manager singleton, while executeBid queues the C2S
                // batch on a worker pool.
                S2SBidManager.INSTANCE.requestBids(applicationContext, placementId, s2sOptAdInfoList, new S2SResultForwarder(bidResultCollector));
            }
            if (!c2sOptAdInfoList.isEmpty()) {
                C2SBidManager.getInstance().executeBid(applicationContext, placementId, c2sOptAdInfoList, new C2SResultForwarder(bidResultCollector));
            }
        }
    }


    public static String joinInstanceIds(List<OptAdInfoInner> list) {
        // Joins ids with commas. For example, ids 7 and 9 build "7,9," and setLength trims it to
        // "7,9". A null or empty list returns an empty string before setLength could be given -1.
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (OptAdInfoInner inner : list) {
            sb.append(inner.getInstanceId()).append(",");
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    public static void recordShow(int platformId, int adType, long instanceId, OptAdInfoInner optAdInfo) {
        // Counts a show in the revenue store and in the show-frequency limiter. A throw from
        // either is reported as exception event -5007 and not rethrown.
        try {
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            AdRevenueUtil.incrementShowCount(context, platformId, adType, instanceId);
            ShowFrequencyLimiter.getInstance().recordShow(optAdInfo);
        } catch (Throwable throwable) {
            AdEventUtil.onAdException(-5007, throwable, "", adType, instanceId, platformId, null);
        }
    }


    public static void recordLoadSuccess(long instanceId, int platformId, int adType, UUID requestId) {
        // A successful load is reported to CloudSmith with its request id, counted, and passed to
        // InstanceLoadFailLimit with 0, whereas recordLoadFailure passes 1 for the same instance
        // id.
        try {
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            CloudSmith.notifyLoadResult(context,instanceId,requestId,true);
            AdRevenueUtil.incrementLoadCount(context, platformId, adType, instanceId);
            InstanceLoadFailLimit.recordLoadFailure(context, instanceId, 0);
        } catch (Throwable throwable) {
            AdEventUtil.onAdException(-5005, throwable, "", adType, instanceId, platformId, null);
        }
    }

    public static void recordLoadFailure(long instanceId, UUID requestId) {
        // Failures are recorded only while the network is available, so failures while offline
        // never reach CloudSmith or the fail limit. The exception event carries 0 for ad type and
        // platform because neither is known here.
        try {
            if (AdRevenueUtil.isNetworkAvailable()) {
                Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                CloudSmith.notifyLoadResult(context,instanceId,requestId,false);
                InstanceLoadFailLimit.recordLoadFailure(context, instanceId, 1);
            }
        } catch (Throwable throwable) {
            AdEventUtil.onAdException(-5006, throwable, "", 0, instanceId, 0, null);
        }
    }

    public static void filterWaterfall(Context context, ControllerData controllerData, ResultCallback resultCallback) {
        // A null ControllerData yields an empty list at once. Otherwise the CloudSmith result is
        // reported and then delivered, and a thrown reporting error is printed without stopping
        // delivery.
        AdLog.d(TAG + "===============start===========================");
        if (controllerData == null) {
            if (resultCallback != null) {
                resultCallback.onComplete(Collections.emptyList());
            }
            return;
        }

        StringBuilder unUsedList = new StringBuilder();
        // CloudSmith returns the kept entries and writes the removed ones into unUsedList.
        List<OptAdInfoInner> optAdInfoList = CloudSmith.doCloudSmith(context, controllerData, unUsedList);
        String finalList = joinInstanceIds(optAdInfoList);

        AdLog.d(TAG + "  doCloudSmith 返回的完整结果 : " + finalList);
        AdLog.d(TAG + "===============end===========================");

        // Drops the final character of the collected text when there is any; an empty builder
        // gives an empty string.
        String removedIds = unUsedList.length() > 0 ? unUsedList.substring(0, unUsedList.length() - 1) : "";
        try {
            if (AdConfigManager.getInstance().getAdInterface() != null) {
                // The message is sent only when an ad interface is configured. It is built as
                // semicolon-separated key=value pairs for placement, input list, final list and
                // removed list.
                AdEventUtil.onWaterfallMsg(context,"placementId"+"="+controllerData.getPlacementId()+";"
                        +"in_list"+"="+joinInstanceIds(CloudSmith.getAllAds(controllerData))+";"+"final_list"+"="+finalList+";"+"remove_list"+"="+removedIds+"");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (resultCallback != null) {
            resultCallback.onComplete(optAdInfoList);
        }
    }

    public static void recordLoadStart(String placementId, OptAdInfoInner adInfo) {
        // Null ad info is ignored. A failure while recording, or while reporting that failure, is
        // caught, so this method never throws.
        if (adInfo == null) {
            return;
        }
        try {
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            InstanceRequestFrequency.notifyLoadStart(context, placementId, adInfo);
        } catch (Throwable throwable) {
            try {
                AdEventUtil.onAdException(-5004, throwable, placementId, adInfo.getAdType(), adInfo.getInstanceId(), adInfo.getPlatformId(), null);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    /**
     * Receives the final list; filterWaterfall passes an empty list rather than null when there is
     * no controller data.
     */
    public interface ResultCallback {
        void onComplete(List<OptAdInfoInner> result);
    }
}
