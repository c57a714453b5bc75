/*
 * Builds the ordered ad instance list for a placement and records each instance's load and show
 * results. doWaterFall runs the CloudSmith filter over a placement's configuration, reports the
 * input, final and removed lists as one event, and passes the result to a WaterFallCallBack.
 * doBidDirect takes such a list, drops limited instances, runs S2S and C2S bidding through
 * BidHelper, and puts the bidding instances back by weighted eCPM before calling back. The
 * onInstance methods pass load and show outcomes to the request, failure, frequency and
 * consumption trackers, and delUnUseSPKey removes shared preference keys for instances that are no
 * longer configured.
 */
package com.jalvator.ads.admanager.wf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.common.ADSharedPrefV2;
import com.jalvator.ads.ad.common.UIUtil;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.config.AdConfigBean;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidCallBack;
import com.jalvator.ads.bid.BidHelper;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WaterFallV2Util {
    private static final String TAG = WaterFallV2Util.class.getSimpleName();

    /**
     * 开始瀑布流
     */
    public static void doWaterFall(Context context, ControllerData controllerData, WaterFallCallBack callBack) {
        AdLog.d(TAG + "===============start===========================");
        // With no configuration the callback still fires, with an empty list, so callers are not
        // left waiting.
        if (controllerData == null) {
            if (callBack != null) {
                callBack.onWaterFallComplete(Collections.emptyList());
            }
            return;
        }
        StringBuilder filterLog = new StringBuilder();
        // filterLog collects CloudSmith's filter output, which is reported below as remove_list.
        List<OptAdInfoInner> instanceList = CloudSmithV2Util.doCloudSmith(context, controllerData, filterLog);
        String finalList = getAdConfigStr(instanceList);
        AdLog.d(TAG + "  doCloudSmith 返回的完整结果 : " + finalList);
        AdLog.d(TAG + "===============end===========================");
        String removeList = "";
        // The last character of the filter log is cut off before reporting. An empty log leaves
        // remove_list as an empty string, because substring with an end index of -1 would throw.
        if (filterLog.length() > 0) {
            removeList = filterLog.substring(0, filterLog.length() - 1);
        }
        // Reporting runs only when an ad interface is registered, and any failure is swallowed so
        // that the callback below is still reached.
        try {
            if (AdConfigManager.getInstance().getAdInterface() != null) {
                // in_list reports the ids from getAllAdDataInfo next to the filtered final_list.
                String inList = getAdConfigStr(CloudSmithV2Util.getAllAdDataInfo(controllerData));
                AdEventUtil.onWaterfallMsg(context, "placementId=" + controllerData.getPlacementId() + ";"
                        + "in_list=" + inList + ";"
                        + "final_list=" + finalList + ";"
                        + "remove_list=" + removeList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (callBack != null) {
            callBack.onWaterFallComplete(instanceList);
        }
    }

    /**
     * DirectBid Logic
     */
    public static void doBidDirect(Context context, ControllerData controllerData, List<OptAdInfoInner> currentInstanceLists, WaterFallCallBack callBack) {
        // 处理限制及初始化
        StringBuilder filterLog = new StringBuilder();
        // Limited instances are removed from the caller's list in place. The removal goes through
        // the iterator so the loop does not throw ConcurrentModificationException.
        Iterator<OptAdInfoInner> iterator = currentInstanceLists.iterator();
        while (iterator.hasNext()) {
            OptAdInfoInner instance = iterator.next();
            boolean isLimit = CloudSmithV2Util.isLimit(context, controllerData.getPlacementId(), instance, filterLog);
            if (isLimit) {
                iterator.remove();
            }
            // platform 10: mark as "not init" while its SDK is not initialized
            if (instance.getPlatformId() == 10) {
                IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
                // A null platform falls to the else branch, so any earlier placeholder is cleared.
                if (adPlatform != null && !adPlatform.isInitSucceed()) {
                    // The placeholder bid of 0.0001 USD with payload "not init" keeps the instance
                    // through bid completion below, even if it returns no real bid.
                    BidInfo bidInfo = new BidInfo(0.0001, "USD", "not init", null);
                    instance.setBidInfo(bidInfo);
                } else if (instance.getBidInfo() != null
                        && instance.getBidInfo().getPayLoad() != null
                        && instance.getBidInfo().getPayLoad().equals("not init")) {
                    // Once the SDK has initialized, a placeholder left from an earlier round is
                    // dropped, so the instance is kept only if it returns a real bid.
                    instance.setBidInfo(null);
                }
            }
        }
        // This callback runs once both the S2S and C2S sides are done, possibly on another thread,
        // and it reorders the same list object that was passed in.
        BidHelper.doBid(controllerData.getPlacementId(), currentInstanceLists, new BidCallBack() {
            @Override
            public void onBidComplete(LongSparseArray<BidInfo> bidInfoMap) {
                AdLog.d(TAG + " onBidComplete");
                List<OptAdInfoInner> bidInfos = new ArrayList<>();
                List<OptAdInfoInner> noBidInfos = new ArrayList<>();
                try {
                    for (OptAdInfoInner instance : currentInstanceLists) {
                        // bidType 0 instances stay in the list in their existing order. Every
                        // other instance is moved into bidInfos or noBidInfos.
                        if (instance.getBidType() != 0) {
                            if (bidInfoMap.get(instance.getInstanceId()) != null) {
                                // A returned bid replaces whatever BidInfo the instance held,
                                // including a "not init" placeholder.
                                instance.setBidInfo(bidInfoMap.get(instance.getInstanceId()));
                                bidInfos.add(instance);
                            } else {
                                if (instance.getBidInfo() != null && instance.getBidInfo().getPayLoad() != null && instance.getBidInfo().getPayLoad().equals("not init")) {
                                    bidInfos.add(instance);
                                    continue;
                                }
                                // A bidding instance with neither a bid nor a placeholder is
                                // dropped from the result.
                                noBidInfos.add(instance);
                            }
                        }
                    }
                    // After both removals only bidType 0 instances remain, and the bidders are
                    // then inserted back one at a time.
                    currentInstanceLists.removeAll(bidInfos);
                    currentInstanceLists.removeAll(noBidInfos);
                    int size = bidInfos.size();
                    for (int i = 0; i < size; i++) {
                        OptAdInfoInner instance = bidInfos.remove(0);
                        int index = currentInstanceLists.size();
                        for (int u = 0; u < currentInstanceLists.size(); u++) {
                            // Each bidder goes before the first remaining instance with a strictly
                            // lower weightEcpm, or at the end, so ties go after. Example: with
                            // weights 5, 3, 1, a bidder of 3 stops at index 2, giving 5, 3, 3, 1.
                            if (instance.getWeightEcpm() > currentInstanceLists.get(u).getWeightEcpm()) {
                                index = u;
                                break;
                            }
                        }
                        currentInstanceLists.add(index, instance);
                    }
                    if (AdLog.isShowDLog()) {
                        AdLog.d(TAG + "  DirectBid后返回的结果 : " + getAdConfigStr(currentInstanceLists));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onWaterFallComplete(currentInstanceLists);
                }
            }
        });
    }

    /**
     * Collects every instance id from every group of every placement in parent, then passes each
     * stored preference key to four helpers, which decide whether to add it to delKeys. With a
     * null parent the id list is empty.
     */
    public static void delUnUseSPKey(Context context, AdConfigBean parent) {
        List<Long> useKeyList = new ArrayList<>();
        if (parent != null) {
            Map<String, ControllerData> adDataMap = parent.getAdDataMap();
            if (adDataMap != null) {
                for (ControllerData Controller : adDataMap.values()) {
                    List<GroupData> groups = Controller.getGroups();
                    if (groups == null || groups.isEmpty()) {
                        continue;
                    }
                    for (GroupData group : groups) {
                        List<OptAdInfoInner> adList = group.getAdList();
                        if (adList == null || adList.isEmpty()) {
                            continue;
                        }
                        for (OptAdInfoInner adInfo : adList) {
                            useKeyList.add(adInfo.getInstanceId());
                        }
                    }
                }
            }
        }

        SharedPreferences sharedPreferences = ADSharedPrefV2.getSharedPreferences(context);
        Map<String, ?> map = sharedPreferences.getAll();
        Set<String> keySet = map.keySet();

        List<String> delKeys = new ArrayList<>();
        // Deletion waits until the scan ends, so the key set is not changed while it is being
        // iterated.
        for (String key : keySet) {
            CloudSmithV2Util.delUnusedCloudSmith(parent, key, delKeys);
            InstanceRequestLimitsUtil.delUnusedInstanceRequestInfo(useKeyList, key, delKeys);
            InstanceLoadFailLimitsUtil.delUnusedInstanceLoadFailInfo(useKeyList, key, delKeys);
            ShowFrequencyLimitsUtil.delUnusedInstanceShowFrequency(useKeyList, key, delKeys);
        }

        if (!delKeys.isEmpty()) {
            AdLog.d(TAG + "delUnusedInstanceRequestInfo 删除无用key size : " + delKeys.size());
            for (String delKey : delKeys) {
                ADSharedPrefV2.removeKey(context, delKey);

            }
        }
    }

    /**
     * Records a load attempt for request limiting. Errors are reported as exception code -5004,
     * and the inner try stops a failure in that report from reaching the caller.
     */
    public static void onInstanceLoadStart(String placement, OptAdInfoInner instance) {
        if (instance == null) {
            return;
        }
        try {
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            InstanceRequestLimitsUtil.notifyLoadStart(context, placement, instance);
        } catch (Throwable throwable) {
            try {
                AdEventUtil.onAdException(-5004, throwable, placement, instance.getAdType(), instance.getInstanceId(), instance.getPlatformId(), null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a successful load, tells CloudSmith the result for this session, counts it for
     * consumption, and passes 0 to updateIsFailTimeAndCount, where onInstanceLoadFail passes 1.
     * Errors are reported as code -5005 with an empty placement.
     */
    public static void onInstanceLoadSuccess(long instanceId, int platformId, int adType, UUID sessionId) {
        try {
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            CloudSmithV2Util.notifyLoadResult(context, instanceId, sessionId, true);
            AdnConsumptionUtil.onAdLoadSuccess(context, platformId, adType, instanceId);
            InstanceLoadFailLimitsUtil.updateIsFailTimeAndCount(context, instanceId, 0);
        } catch (Throwable throwable) {
            AdEventUtil.onAdException(-5005, throwable, "", adType, instanceId, platformId, null);
        }
    }

    /**
     * Failures are recorded only while a network is available, so offline failures are not
     * counted. The ad type and platform are not known here and are reported as 0 with code -5006.
     */
    public static void onInstanceLoadFail(long instanceId, UUID sessionId) {
        try {
            if (UIUtil.isAvailableNetwork()) {
                Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                CloudSmithV2Util.notifyLoadResult(context, instanceId, sessionId, false);
                InstanceLoadFailLimitsUtil.updateIsFailTimeAndCount(context, instanceId, 1);
            }
        } catch (Throwable throwable) {
            AdEventUtil.onAdException(-5006, throwable, "", 0, instanceId, 0, null);
        }
    }

    /**
     * Counts a show for consumption and for show frequency limits. Errors are reported as code
     * -5007.
     */
    public static void onInstanceShow(int platformId, int adType, long instanceId, OptAdInfoInner instance) {
        try {
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            AdnConsumptionUtil.onAdShowSuccess(context, platformId, adType, instanceId);
            ShowFrequencyLimitsUtil.getInstance().onAdShowSuccess(instance);
        } catch (Throwable throwable) {
            AdEventUtil.onAdException(-5007, throwable, "", adType, instanceId, platformId, null);
        }
    }

    /**
     * Joins instance ids with commas: ids 101 and 205 give "101,205". Null or empty input returns
     * an empty string before the final trim can run on an empty builder.
     */
    public static String getAdConfigStr(List<OptAdInfoInner> adInfoList) {
        if (adInfoList == null || adInfoList.isEmpty()) {
            return "";
        }
        StringBuilder summary = new StringBuilder();
        for (OptAdInfoInner adInfo : adInfoList) {
            summary.append(adInfo.getInstanceId());
            summary.append(",");
        }
        return summary.substring(0, summary.length() - 1);
    }

    /**
     * Receives the ordered instance list from doWaterFall or doBidDirect.
     */
    public interface WaterFallCallBack {
        void onWaterFallComplete(List<OptAdInfoInner> instanceLists);
    }
}
