/*
 * Chooses which ad instances of a placement may be requested and in what order, and keeps a
 * per-slot choice of instance in shared preferences that shifts with load results. doCloudSmith
 * splits the placement's groups by the platform id of each group's first ad. When cloud smith is
 * enabled, it picks one instance per slot from a stored id or the group's default level. It steps
 * past instances that isInstanceLimited rejects, pads the picks and sorts everything with
 * WeightEcpmComparator. notifyLoadResult counts successes and failures per stored slot and, once
 * enough results exist, calls tryDemote or tryUpgrade, which rewrite the slot through
 * saveInstanceId. The comma-joined keys built here are split back apart by collectUnusedKeys and
 * notifyLoadResult, so their format must stay four parts.
 */
package ad.request.limit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ads.request.AdConfigCache;
import app.ads.strategy.AdStrategyCache;
import app.revenue.AdRevenueUtil;
import app.util.StringHelper;

import com.jalvator.ads.ad.data.ConsumptionConfig;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Triple;

public class CloudSmith {
    /**
     * Used only as a prefix on debug log lines.
     */
    public static final String TAG = "b";
    /**
     * Set to true by tryUpgrade and tryDemote whenever a stored slot instance changes; nothing in
     * this class sets it back to false.
     */
    public static boolean hasUpgraded;

    /**
     * Returns true when any of four checks limits the instance, and appends "instanceId:reason,"
     * to instanceReqDetail, which must then be non-null. The checks run in a fixed order and only
     * the first one that matches is recorded; later limiters are not consulted. Every call with a
     * non-null instance also rewrites that instance's show-rate limit through
     * AdRevenueUtil.updateInstanceLimit.
     */
    public static boolean isInstanceLimited(Context context, String placementId, OptAdInfoInner instance, StringBuilder instanceReqDetail) {
        boolean adRevLimit = false;
        if(instance != null) {
            int platformId = instance.getPlatformId();
            int adType = instance.getAdType();
            long instanceId = instance.getInstanceId();

            String date = AdRevenueUtil.todayDate();
            // The stored date marks the day the counters below belong to; counters from any other
            // day are ignored and the limit is cleared.
            String lastDate = AdRevenueUtil.getStringPref(context, AdRevenueUtil.showRateKey(platformId, adType, instanceId));
            // 只有成功算出展示率时才按计算结果更新限制，其余情况都清除限制
            boolean limitUpdated = false;
            if (!TextUtils.isEmpty(lastDate) && TextUtils.equals(date, lastDate)) {
                // impressionCount holds the load-success count and impCount holds the show count,
                // so the rate computed below is shows per successful load.
                int impressionCount = AdRevenueUtil.getLoadSuccessCount(context, platformId, adType, instanceId);
                int impCount= AdRevenueUtil.getShowCount(context, platformId, adType, instanceId);

                if(impressionCount != 0) {

                    ConsumptionConfig consumptionConfig = AdRevenueUtil.getConsumptionConfig(platformId, adType);
                    // With no consumption config, at least 3 successful loads are needed before
                    // the rate is judged.
                    int successThreshold = consumptionConfig != null ? consumptionConfig.getSuccessThreshold() : 3;

                    if (impressionCount >= successThreshold) {
                        ConsumptionConfig cConfig = AdRevenueUtil.getConsumptionConfig(platformId, adType);
                        double sceneImprRate = cConfig != null ? cConfig.getSceneImprRate() : 0.0;

                        // A configured rate of zero or less turns this check off, which also
                        // clears the limit below.
                        if (!(sceneImprRate <= 0.0)) {
                            try {
                                BigDecimal impr = new BigDecimal(impCount);
                                BigDecimal req = new BigDecimal(impressionCount);
                                // Example: 2 shows over 7 loads gives 0.286 after rounding to
                                // three places; against a sceneImprRate of 0.3 the diff is -0.014,
                                // so the instance is limited. A rate exactly equal to the target
                                // also counts as limited.
                                double v = impr.divide(req, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
                                AdLog.e("d: " + v);

                                double diff = v - sceneImprRate;
                                AdLog.e("diff: " + diff);
                                boolean limited = diff <= 0.00;
                                AdRevenueUtil.updateInstanceLimit(context, instance, limited);
                                adRevLimit = limited;
                                limitUpdated = true;
                            } catch (Exception e) {
                                // After an exception limitUpdated stays false, so the limit is
                                // cleared below instead of keeping an old value.
                                AdLog.e(StringHelper.newBuilder("admob show load rate error: ").append(e.getMessage()).toString());
                            }
                        }
                    }
                }
            }
            // Reached for a different day, zero loads, too few loads, a disabled rate or a failed
            // calculation; each of these stores "not limited".
            if (!limitUpdated) {
                AdRevenueUtil.updateInstanceLimit(context, instance, false);
            }
        }
        // The show-rate result takes priority; the load-fail, request-count and show-frequency
        // limiters are asked only while no earlier check has matched.
        if (adRevLimit) {
            AdLog.d(TAG + "  doCloudSmith 平台被限制 : " + instance.getInstanceId());
            instanceReqDetail.append(instance.getInstanceId()).append(":");
            instanceReqDetail.append("platform_req,");
        } else if (InstanceLoadFailLimit.isInstanceLoadLimited(context, instance)) {
            AdLog.d(TAG + "  doCloudSmith 单个instance请求失败的限制 : " + instance.getInstanceId());
            instanceReqDetail.append(instance.getInstanceId()).append(":");
            instanceReqDetail.append("ins_fail,");
        } else if (!InstanceRequestFrequency.canRequestInstance(context, placementId, instance)) {
            AdLog.d(TAG + "  doCloudSmith 单个instance请求次数的限制 : " + instance.getInstanceId());
            instanceReqDetail.append(instance.getInstanceId()).append(":");
            instanceReqDetail.append("ins_req,");
        } else if(ShowFrequencyLimiter.getInstance().isLimited(instance)) {
            AdLog.d(TAG + "  doCloudSmith 展示频率过高的限制 : " + instance.getInstanceId());
            instanceReqDetail.append(instance.getInstanceId()).append(":");
            instanceReqDetail.append("ins_show_frequency,");
        } else {
            return false;
        }
        return true;
    }

    /**
     * 云筛选分层
     */
    public static List<OptAdInfoInner> doCloudSmith(Context context, ControllerData controllerData, StringBuilder instanceReqDetail) {
        // Declared here but assigned only on the path where cloud smith is off.
        List<OptAdInfoInner> allAds;
        // A missing config or empty group list returns Collections.emptyList(), which is
        // immutable, so callers must not add to the result.
        if (controllerData == null || controllerData.getGroups() == null || controllerData.getGroups().isEmpty()) {
            if (controllerData == null) {
                AdLog.d(TAG + "  doCloudSmith controllerData为null");
            } else if (controllerData.getGroups() == null) {
                AdLog.d(TAG + "  doCloudSmith controllerData.getGroups() 为null : " + controllerData.getPlacementId());
            } else {
                AdLog.d(TAG + "  doCloudSmith controllerData.getGroups() size为0 : " + controllerData.getPlacementId());
            }
            return Collections.emptyList();
        }
        List<OptAdInfoInner> list = new ArrayList<>();
        // A flag value of 1 selects the slot-based selection; any other value filters every ad of
        // every group and sorts them.
        if (controllerData.getCloudSmithEnable() == 1) {
            String placementId = controllerData.getPlacementId();
            // The three maps are keyed by platform id and hold, in config order, each group's ad
            // list, its zero-based default level and its group id.
            Triple<Map<Integer, List<List<OptAdInfoInner>>>, Map<Integer, List<Integer>>, Map<Integer, List<Long>>> triple = getAds(controllerData);
            Map<Integer, List<List<OptAdInfoInner>>> adsMap = triple.getFirst();
            Map<Integer, List<Integer>> levelsMap = triple.getSecond();
            Map<Integer, List<Long>> groupsMap = triple.getThird();

            // Platforms are handled independently and in HashMap order; the final sortAds call
            // decides the order across platforms.
            for (Map.Entry<Integer, List<List<OptAdInfoInner>>> entry : adsMap.entrySet()) {
                Integer key = entry.getKey();
                List<List<OptAdInfoInner>> lists = entry.getValue();
                List<Integer> levels = levelsMap.get(key);
                List<Long> groups = groupsMap.get(key);
                List<OptAdInfoInner> result = null;
                if (!levels.isEmpty() && !lists.isEmpty()) {
                    result = new ArrayList<>();
                    int size = 0;
                    //所有组内广告的集合
                    List<OptAdInfoInner> allAdsList = new ArrayList<>();
                    List<Integer> combinedLevels = new ArrayList<>();
                    // Two or more groups for one platform are flattened into one list and reduced
                    // to one pick per slot. A single group instead keeps all its ads that pass
                    // isInstanceLimited.
                    if (lists.size() > 1) {
                        //第一步，获取组内广告的集合
                        for (int i=0;i<lists.size();i++) {
                            // combinedLevels turns each group's default level into a position in
                            // the flattened list. Example: groups of 3 and 4 ads with default
                            // levels 1 and 2 give positions [1, 5] in a list indexed 0 to 6.
                            combinedLevels.add(levels.get(i) + size);
                            for(int k=0;k<lists.get(i).size();k++) {
                                // These setters write onto the ad objects held by controllerData,
                                // and the steps below rely on them. notifyLoadResult writes the
                                // same fields when it flattens the groups again.
                                lists.get(i).get(k).setCsGroupIndex(i);
                                lists.get(i).get(k).setCsListIndex(size);
                                size += 1;
                            }
                            allAdsList.addAll(lists.get(i));
                        }
                        //第二步的步骤，去掉过滤的
                        List<OptAdInfoInner> result1 = new ArrayList<>();
                        // There is one slot for each group except the last. The last group only
                        // contributes its final ad, which is appended after filtering.
                        for (int i=0;i<lists.size() -1;i++) {
                            OptAdInfoInner ad = null;
                            //第二步的步骤，先获取缓存的广告ID，第二步的步骤和下面的请求结果对应，请求结果是一个，第二步的请求也是一个
                            long instanceId = getStoredInstanceId(context, placementId, key, i);
                            //第二步的步骤，如果获取到了缓存的广告ID，则在广告集合里面找对应的广告
                            if (instanceId >= 0) {
                                // The stored id is searched across all groups of the platform, so
                                // a slot can point into a group other than group i.
                                for (OptAdInfoInner optAdInfoInner : allAdsList) {
                                    if (optAdInfoInner.getInstanceId() == instanceId) {
                                        ad = optAdInfoInner;
                                        break;
                                    }
                                }
                            }
                            //第二步的步骤，如果在集合中没找到，则找默认的对应的广告
                            if (ad == null) {
                                // Falling back to the default position also stores that ad for the
                                // slot, which resets the slot's success and failure counters.
                                ad = allAdsList.get(combinedLevels.get(i));
                                saveInstanceId(context, placementId, key, i, ad.getInstanceId());
                            }
                            //第二步的步骤-广告展示条件过滤
                            while (isInstanceLimited(context, placementId, ad, instanceReqDetail)) {
                                //如果一直限，则返回空
                                if (ad.getCsListIndex() + 1 >= allAdsList.size() - 2) {
                                    ad = null;
                                    break;
                                } else {
                                    ad = allAdsList.get(ad.getCsListIndex() + 1);
                                }
                            }
                            //最后把广告添加
                            if (ad != null) {
                                // Two slots can resolve to the same ad; contains, based on equals,
                                // keeps only the first.
                                if (!result1.contains(ad)) {
                                    result1.add(ad);
                                }
                            }
                        }
                        // Padding is applied for every platform id except 4.
                        if (key != 4) {
                            // For the first pair of picks that sit next to each other in the
                            // flattened list, the last ad of the previous group is put at the
                            // front, unless the earlier pick is in group 0. Example: picks at
                            // positions 3 and 4 with the first in group 1 prepend the last ad of
                            // group 0. The break stops the scan because the insertion shifts the
                            // indices.
                            for (int i = 1; i < result1.size(); i++) {
                                OptAdInfoInner onAd = result1.get(i - 1);
                                OptAdInfoInner nextAd = result1.get(i);
                                if (onAd.getCsListIndex() + 1 == nextAd.getCsListIndex()) {
                                    if (onAd.getCsGroupIndex() != 0) {
                                        result1.add(0, lists.get(onAd.getCsGroupIndex() - 1).get(lists.get(onAd.getCsGroupIndex() - 1).size() - 1));
                                    }
                                    break;
                                }
                            }
                            // With at least two picks, the ad right after the last pick is added.
                            // Then each later group, except the final one, adds its default-level
                            // ad.
                            if (result1.size() > 1) {
                                OptAdInfoInner lastAd = result1.get(result1.size() - 1);
                                if (lastAd != null) {
                                    // Example: with 7 ads, a last pick at index 4 adds index 5,
                                    // while a last pick at index 5 adds nothing here.
                                    if (lastAd.getCsListIndex() < allAdsList.size() - 2) {
                                        OptAdInfoInner optAdInfoInner = allAdsList.get(lastAd.getCsListIndex() + 1);
                                        if (optAdInfoInner != null) {
                                            if (!result1.contains(optAdInfoInner)) {
                                                result1.add(optAdInfoInner);
                                            }
                                        }
                                    }
                                    // The bound lists.size() - 1 leaves out the final group,
                                    // matching the slot loop above.
                                    for (int i = lastAd.getCsGroupIndex() + 1; i < lists.size() - 1; i++) {
                                        OptAdInfoInner ad = lists.get(i).get(levels.get(i));
                                        if (ad != null) {
                                            if (!result1.contains(ad)) {
                                                result1.add(ad);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        // Ads added by padding have not been checked yet, so the whole list is
                        // filtered again. This repeats isInstanceLimited's side effects and detail
                        // text for picks that were already checked.
                        Iterator<OptAdInfoInner> iterator = result1.iterator();
                        while (iterator.hasNext()) {
                            if (isInstanceLimited(context, placementId, iterator.next(), instanceReqDetail)) {
                                iterator.remove();
                            }
                        }
                        // The final ad of the flattened list is appended after the filtering, so
                        // it is included whatever its limit state.
                        result1.add(allAdsList.get(allAdsList.size() - 1));
                        result.addAll(result1);
                    } else {
                        // A single group has no slots; each of its ads is kept unless limited.
                        result.addAll(lists.get(0));
                        Iterator<OptAdInfoInner> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            if (isInstanceLimited(context, placementId, iterator.next(), instanceReqDetail)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                if (result != null) {
                    list.addAll(result);
                }
            }
            // Sorting by WeightEcpmComparator replaces slot order with the comparator's order over
            // all platforms together.
            list = sortAds(list);
        } else {
            // Without cloud smith there are no slots or stored ids; every configured ad is only
            // checked for limits.
            allAds = getAllAds(controllerData);
            for (OptAdInfoInner instance : allAds) {
                if (!isInstanceLimited(context, controllerData.getPlacementId(), instance, instanceReqDetail)) {
                    list.add(instance);
                }
            }
            list = sortAds(list);
        }
        return list;
    }

    //保存智能云的广告ID
    public static void saveInstanceId(Context context, String placementId, Integer platformId, Integer level, long instanceId) {
        // The key joins placement, platform id and slot index with commas; the matching getter
        // reads the same key.
        String keyStr = instanceIdKey(placementId, platformId, level);
        SharedPreferences prefs = AdRevenueUtil.getPrefsV2(context);
        // getPrefsV2 may return null, in which case nothing is stored, though the counter resets
        // below are still attempted.
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(keyStr, instanceId);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so getStoredInstanceId sees the new id immediately.
            editor.apply();
        }
        //记录成功和失败的次数都要清空
        setSucceededCount(context, placementId, platformId, level, 0);
        setFailedCount(context, placementId, platformId, level, 0);
    }

    //获取智能云的广告ID
    public static long getStoredInstanceId(Context context, String placementId, Integer platformId, Integer level) {
        // doCloudSmith treats any value of 0 or more as a stored id, so -1 is the only "nothing
        // stored" marker.
        String keyStr = instanceIdKey(placementId, platformId, level);
        SharedPreferences prefs = AdRevenueUtil.getPrefsV2(context);
        if (null != prefs) {
            return prefs.getLong(keyStr, -1);
        }
        return -1;
    }

    //设置智能云的成功次数(用于统计)
    public static void setSucceededCount(Context context, String placementId, Integer platformId, Integer level, int count) {
        // Counters are kept per slot (placement, platform, slot index), not per instance, so
        // saveInstanceId resets them whenever the slot's instance changes.
        String keyStr = succeededCountKey(placementId, platformId, level);
        SharedPreferences prefs = AdRevenueUtil.getPrefsV2(context);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(keyStr, count);
            editor.apply();
        }
    }

    //设置智能云的失败次数(用于统计)
    public static void setFailedCount(Context context, String placementId, Integer platformId, Integer level, int count) {
        // Same per-slot key scheme as the success counter; notifyLoadResult adds the two counters
        // to get the request total.
        String keyStr = failedCountKey(placementId, platformId, level);
        SharedPreferences prefs = AdRevenueUtil.getPrefsV2(context);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(keyStr, count);
            editor.apply();
        }
    }

    //记录成功的次数的Key
    public static String succeededCountKey(String placementId, Integer platformId, Integer level) {
        // The four comma-separated parts must stay in this order for split(",") to work elsewhere.
        // A placement id that contains a comma gives more than four parts, which collectUnusedKeys
        // removes as malformed and notifyLoadResult skips.
        return "key_could_smith_ad_succeeded_count," + placementId + "," + platformId + "," + level;
    }

    //记录失败的次数的Key
    public static String failedCountKey(String placementId, Integer platformId, Integer level) {
        // Mirrors succeededCountKey with a different prefix; collectUnusedKeys rebuilds both
        // counter keys from a parsed instance-id key.
        return "key_could_smith_ad_failed_count," + placementId + "," + platformId + "," + level;
    }

    //记录广告的ID的Key
    public static String instanceIdKey(String placementId, Integer platformId, Integer level) {
        // This prefix is also matched with startsWith when scanning all preferences.
        return "key_could_smith_instance_id," + placementId + "," + platformId + "," + level;
    }

    // 收集无用的key用于清理cache
    public static void collectUnusedKeys(AdStrategyCache adStrategyCache, String key, List<String> removeKeyList) {
        // CloudSmith实例ID的key
        if(key.startsWith("key_could_smith_instance_id")) {
            // A well-formed key is kept while its placement still has a group whose first ad has
            // the same platform id. Otherwise the key and both of its counter keys are queued for
            // removal. Keys of any other shape are queued alone.
            String[] split = key.split(",");
            if(split.length == 4) {
                String placementId = split[1];
                String platformId = split[2];
                String index = split[3];
                ControllerData controllerData = adStrategyCache.controllerDataByPlacement.get(placementId);
                if(controllerData != null && controllerData.getGroups() != null) {
                    for (GroupData group : controllerData.getGroups()) {
                        // Only the first ad of a group is compared, the same way getAds assigns a
                        // group to a platform. The slot index is not checked against the number of
                        // groups.
                        if(group.getAdList() != null && !group.getAdList().isEmpty() && String.valueOf(group.getAdList().get(0).getPlatformId()).equals(platformId)){
                            return;
                        }
                    }
                }
                removeKeyList.add(key);
                // Integer.parseInt throws NumberFormatException if the platform or index part is
                // not an integer.
                removeKeyList.add(succeededCountKey(placementId, Integer.parseInt(platformId),
                        Integer.parseInt(index)));
                removeKeyList.add(failedCountKey(placementId, Integer.parseInt(platformId),
                        Integer.parseInt(index)));
            } else {
                AdLog.d(TAG + "delUnusedCloudSmith 添加无用key : " + key);
                removeKeyList.add(key);
            }
        }
    }

    /**
     * Builds three maps keyed by platform id whose lists grow together, one entry per non-empty
     * group, in config order. Groups with a null or empty ad list are skipped entirely.
     */
    private static Triple<Map<Integer, List<List<OptAdInfoInner>>>, Map<Integer, List<Integer>>, Map<Integer, List<Long>>> getAds(ControllerData controllerData) {
        Map<Integer, List<List<OptAdInfoInner>>> adsMapGroupByPlatform = new HashMap<>();
        Map<Integer, List<Integer>> minimumLevelsMapGroupByPlatform = new HashMap<>();

        Map<Integer, List<Long>> groupIdsGroupByPlatform = new HashMap<>();

        List<GroupData> groups = controllerData.getGroups();
        if (null == groups || groups.isEmpty()) {
            return new Triple<>(adsMapGroupByPlatform, minimumLevelsMapGroupByPlatform, groupIdsGroupByPlatform);
        }

        for (GroupData group : controllerData.getGroups()) {
            List<OptAdInfoInner> ads = group.getAdList();
            if (null == ads || ads.isEmpty()) {
                continue;
            }
            int platformId = ads.get(0).getPlatformId();
            // The configured default level is treated as one-based and converted to zero-based.
            // Values below 1 or past the group's end fall back to 0; for example, a level of 3 on
            // a group of 2 ads becomes 0.
            int defaultLevel = group.getCloudsmith() != null ? group.getCloudsmith().getDefaultLevel() - 1 : 0;
            if (defaultLevel < 0) {
                defaultLevel = 0;
            }
            if (defaultLevel >= ads.size()) {
                defaultLevel = 0;
            }
            // The first group seen for a platform creates all three lists at once, so later groups
            // always find all of them.
            if (!adsMapGroupByPlatform.containsKey(platformId)) {
                List<List<OptAdInfoInner>> adsGroup = new ArrayList<>();
                adsMapGroupByPlatform.put(platformId, adsGroup);
                adsGroup.add(ads);

                List<Integer> minimumLevels = new ArrayList<>();
                minimumLevelsMapGroupByPlatform.put(platformId, minimumLevels);
                minimumLevels.add(defaultLevel);

                List<Long> groupIds = new ArrayList<>();
                groupIdsGroupByPlatform.put(platformId, groupIds);
            } else {
                List<List<OptAdInfoInner>> adsGroup = adsMapGroupByPlatform.get(platformId);
                if (null != adsGroup) {
                    adsGroup.add(ads);
                }
                List<Integer> minimumLevels = minimumLevelsMapGroupByPlatform.get(platformId);
                if (null != minimumLevels) {
                    minimumLevels.add(defaultLevel);
                }
                List<Long> groupIds = groupIdsGroupByPlatform.get(platformId);
                if (null == groupIds) {
                    continue;
                }
            }
            // Group ids are added for both the first and later groups, keeping this list the same
            // length as the other two.
            groupIdsGroupByPlatform.get(platformId).add(group.getGroupId());
        }
        return new Triple<>(adsMapGroupByPlatform, minimumLevelsMapGroupByPlatform, groupIdsGroupByPlatform);
    }

    /**
     * Flattens every non-empty group in config order without filtering; controllerData must be
     * non-null.
     */
    public static List<OptAdInfoInner> getAllAds(ControllerData controllerData) {
        List<OptAdInfoInner> ads = new ArrayList<>();
        if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
            for (GroupData group : controllerData.getGroups()) {
                if (group.getAdList() != null && !group.getAdList().isEmpty()) {
                    ads.addAll(group.getAdList());
                }
            }
        }
        return ads;
    }

    /**
     * Runs when a slot's success rate is too low. If the ad one position later is not already
     * stored for slot level + 1, it is stored for this slot, reported with event type 2, and the
     * slot's counters are reset.
     */
    public static void tryUpgrade(Context context, ControllerData controllerData, List<OptAdInfoInner> adInfos, int currentLevel, String placementId, Integer platformId, Integer level, UUID uuid) {
        // Example: with 7 ads, positions 5 and 6 return at once, matching the walk limit in
        // doCloudSmith.
        if (currentLevel >= adInfos.size() - 2) {
            return;
        }
        // Comparing against the next slot's stored id stops two neighbouring slots from holding
        // the same instance.
        long storedInstanceId = getStoredInstanceId(context, placementId, platformId, level + 1);
        OptAdInfoInner nextAd = adInfos.get(currentLevel + 1);
        if (nextAd != null && nextAd.getInstanceId() != storedInstanceId) {
            OptAdInfoInner currentAd = adInfos.get(currentLevel);
            if (currentAd != null) {
                AdEventUtil.onInstanceRequestUpgrade(controllerData.getStrategyId(), controllerData.getCountry(), placementId, currentAd, uuid, nextAd, 2);
            }
            saveInstanceId(context, placementId, platformId, level, nextAd.getInstanceId());
            hasUpgraded = true;
        }
    }

    /**
     * Runs when a slot's success rate is high, moving the slot to the ad one position earlier. It
     * returns the new position when it moves and the unchanged position otherwise, including at
     * position 0.
     */
    public static int tryDemote(Context context, ControllerData controllerData, List<OptAdInfoInner> adInfos, int currentLevel, String placementId, Integer platformId, Integer level, UUID uuid) {
        if (currentLevel == 0) {
            return currentLevel;
        }
        long storedInstanceId = getStoredInstanceId(context, placementId, platformId, level - 1);
        OptAdInfoInner preAd = adInfos.get(currentLevel - 1);
        // No move is made when the earlier ad is already stored for slot level - 1, so
        // neighbouring slots keep different instances.
        if (preAd == null || preAd.getInstanceId() == storedInstanceId) {
            return currentLevel;
        }
        OptAdInfoInner currentAd = adInfos.get(currentLevel);
        if (currentAd != null) {
            // Reported with event type 1, against type 2 used by tryUpgrade.
            AdEventUtil.onInstanceRequestUpgrade(controllerData.getStrategyId(), controllerData.getCountry(), placementId, currentAd, uuid, preAd, 1);
        }
        saveInstanceId(context, placementId, platformId, level, preAd.getInstanceId());
        hasUpgraded = true;
        return currentLevel - 1;
    }

    /**
     * Sorts the given list in place and returns the same object; null passes through as null.
     */
    public static List<OptAdInfoInner> sortAds(List<OptAdInfoInner> list) {
        if (list == null) {
            return null;
        }
        WeightEcpmComparator comparator = new WeightEcpmComparator();
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * 请求结果上报，根据成功率对缓存的广告ID进行升降级
     * @param context
     * @param instanceId
     * @param uuid
     * @param isSucceeded
     */
    public static void notifyLoadResult(Context context, long instanceId, UUID uuid, boolean isSucceeded) {
        // Every stored slot whose saved id equals instanceId is updated, so one load result can
        // affect several placements or slots.
        AdLog.d(TAG + "notifyLoadResult instanceId : " + instanceId + " | isSucceeded : " + isSucceeded);
        SharedPreferences prefs = AdRevenueUtil.getPrefsV2(context);
        Map<String, ?> all = prefs.getAll();
        if(all != null) {
            Set<String> keySet = all.keySet();
            for (String key : keySet) {
                if(key.startsWith("key_could_smith_instance_id")) {
                    String[] split = key.split(",");
                    if(split.length == 4) {
                        String placementId = split[1];
                        String platformId = split[2];
                        String index = split[3];
                        long prefsInstanceId = -1l;
                        // The preferences object is fetched again for each key before the stored
                        // id is read; a missing object leaves the id at -1.
                        prefs = AdRevenueUtil.getPrefsV2(context);
                        if (null != prefs) {
                            prefsInstanceId = prefs.getLong(key, -1);
                        }
                        if(instanceId == prefsInstanceId) {
                            Integer key1 = Integer.parseInt(platformId);
                            Integer key2 = Integer.parseInt(index);
                            // The placement's current config is needed to rebuild the groups; if
                            // it is missing, this key is skipped and the scan goes on.
                            ControllerData placementConfig = AdConfigCache.getInstance().getController(context, placementId);
                            if(placementConfig == null) {
                                continue;
                            }
                            if (placementConfig.getCloudSmithEnable() == 1) {
                                // Rebuilds, for platform key1 only, the same group lists, default
                                // levels and group ids that getAds produces.
                                List<List<OptAdInfoInner>> adsGroup = new ArrayList<>();
                                List<Integer> minimumLevels = new ArrayList<>();
                                List<Long> groupIds = new ArrayList<>();
                                if (null != placementConfig.getGroups() && !placementConfig.getGroups().isEmpty()) {
                                    for (GroupData group : placementConfig.getGroups()) {
                                        List<OptAdInfoInner> ads = group.getAdList();
                                        if (null == ads || ads.isEmpty()) {
                                            continue;
                                        }
                                        if (ads.get(0).getPlatformId() == key1) {
                                            int defaultLevel = group.getCloudsmith() != null ? group.getCloudsmith().getDefaultLevel() - 1 : 0;
                                            if (defaultLevel < 0) {
                                                defaultLevel = 0;
                                            }
                                            if (defaultLevel >= ads.size()) {
                                                defaultLevel = 0;
                                            }
                                            adsGroup.add(ads);
                                            minimumLevels.add(defaultLevel);
                                            groupIds.add(group.getGroupId());
                                        }
                                    }
                                }
                                Triple<List<List<OptAdInfoInner>>, List<Integer>, List<Long>> triple = new Triple<>(adsGroup, minimumLevels, groupIds);
                                List<List<OptAdInfoInner>> adGroupData = triple.getFirst();
                                List<Integer> minimumLevelsData = triple.getSecond();
                                List<Long> groupIdsData = triple.getThird();
                                List<OptAdInfoInner> allAds = new ArrayList<>();
                                int size = 0;
                                int middle = 0;
                                int finalLevel = 0;
                                // Platforms with a single group have no slots, so their results
                                // are neither counted nor used to move slots.
                                if (adGroupData.size() > 1) {
                                    //第一步，获取组内广告的集合
                                    for (int i=0;i<adGroupData.size();i++) {
                                        for(int k=0;k<adGroupData.get(i).size();k++) {
                                            adGroupData.get(i).get(k).setCsGroupIndex(i);
                                            adGroupData.get(i).get(k).setCsListIndex(size);
                                            // middle becomes the group holding the instance and
                                            // finalLevel its flattened position. If the instance
                                            // is not found both stay 0; if it appears more than
                                            // once, the last match wins.
                                            if(adGroupData.get(i).get(k).getInstanceId() == instanceId) {
                                                middle = i;
                                                finalLevel = size;
                                            }
                                            size += 1;
                                        }
                                        allAds.addAll(adGroupData.get(i));
                                    }
                                    // Thresholds come from the group that contains the reported
                                    // instance, not from the slot's own group.
                                    long groupId = groupIdsData.get(middle);
                                    GroupData finalGroupData = null;
                                    if(placementConfig.getGroups() != null) {
                                        for (GroupData groupData : placementConfig.getGroups()) {
                                            if (groupData.getGroupId() == groupId) {
                                                finalGroupData = groupData;
                                                break;
                                            }
                                        }
                                    }
                                    if(finalGroupData != null) {
                                        int succeededTimes = 0;
                                        String succeededCountKeyStr = succeededCountKey(placementId, key1, key2);
                                        SharedPreferences prefs1 = AdRevenueUtil.getPrefsV2(context);
                                        if (null != prefs1) {
                                            succeededTimes = prefs1.getInt(succeededCountKeyStr, 0);
                                        }
                                        int failedTimes = 0;
                                        String failedCountKeyStr = failedCountKey(placementId, key1, key2);
                                        SharedPreferences prefs2 = AdRevenueUtil.getPrefsV2(context);
                                        if (null != prefs2) {
                                            failedTimes = prefs2.getInt(failedCountKeyStr, 0);
                                        }
                                        // Only the counter that matches the result is incremented
                                        // and written back; the other is used as read.
                                        if (isSucceeded) {
                                            succeededTimes += 1;
                                            setSucceededCount(context, placementId, key1, key2, succeededTimes);
                                        } else {
                                            failedTimes += 1;
                                            setFailedCount(context, placementId, key1, key2, failedTimes);
                                        }
                                        int totalNumber = failedTimes + succeededTimes;
                                        int minRequestCount = 0;
                                        if (finalGroupData.getCloudsmith() != null) {
                                            minRequestCount = finalGroupData.getCloudsmith().getRequestBaseThreshold();
                                        }
                                        // A missing or non-positive base threshold means 10
                                        // results are needed before the rate is judged.
                                        if (minRequestCount <= 0) {
                                            minRequestCount = 10;
                                        }
                                        AdLog.d(TAG + "getMinRequestCount : " + minRequestCount + " | groupId : " + finalGroupData.getGroupId());
                                        if (totalNumber >= minRequestCount) {
                                            double rate = 0.0;
                                            try {
                                                BigDecimal succededTimesBigDecimal = new BigDecimal(succeededTimes);
                                                BigDecimal totalNumberBigDecimal = new BigDecimal(totalNumber);
                                                // Example: 9 successes out of 10 give 0.90, above
                                                // the default 0.8, so tryDemote moves the slot one
                                                // position earlier. 2 out of 10 give 0.20, below the
                                                // default 0.3, so tryUpgrade moves it one position
                                                // later. Rates between the two thresholds change
                                                // nothing.
                                                rate = succededTimesBigDecimal.divide(totalNumberBigDecimal, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                                AdLog.d(TAG + "notifyLoadResult 成功率计算结果 rate: " + rate);
                                                // Each threshold falls back to its default (0.8
                                                // here, 0.3 below) when the group has no cloudsmith
                                                // config or the value is zero or negative.
                                                if (rate > (finalGroupData.getCloudsmith() != null ? finalGroupData.getCloudsmith().getPromoteThreshold() <= 0 ? 0.8 : finalGroupData.getCloudsmith().getPromoteThreshold() :0.8)) {
                                                    finalLevel = tryDemote(context, placementConfig, allAds, finalLevel, placementId, key1, key2, uuid);
                                                } else if (rate < (finalGroupData.getCloudsmith() != null ? finalGroupData.getCloudsmith().getDemoteThreshold() <= 0 ? 0.3 : finalGroupData.getCloudsmith().getDemoteThreshold() :0.3)) {
                                                    tryUpgrade(context, placementConfig, allAds, finalLevel, placementId, key1, key2, uuid);
                                                }
                                            } catch (Throwable e) {
                                                // A failure here is only printed; the counters
                                                // already written stay as they are.
                                                e.printStackTrace();
                                            }
                                        }
                                        // After a success, each later slot, up to the
                                        // second-to-last group, looks for its stored instance at
                                        // or beyond the position just past this one. When found,
                                        // that slot is moved one position earlier through
                                        // tryDemote, without checking its own counters.
                                        if (isSucceeded) {
                                            finalLevel++;
                                            // Example: with three groups and key2 of 0, only slot
                                            // 1 is visited, since the loop runs while i < 2.
                                            for (int i = 1 + key2; i < adGroupData.size() - 1; i++) {
                                                long instanceId1 = getStoredInstanceId(context, placementId, key1, i);
                                                for (int j = finalLevel; j < allAds.size() - 1; j++) {
                                                    if(instanceId1 == allAds.get(j).getInstanceId()) {
                                                        finalLevel = j;
                                                        finalLevel += 1;
                                                        // The return value of tryDemote is ignored. The
                                                        // search for the next slot always restarts just past
                                                        // the position where the stored id was found.
                                                        tryDemote(context, placementConfig, allAds, j, placementId, key1, i, uuid);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                AdLog.d(TAG + "notifyLoadResult 由于没有启用CloudSmith不进行结果统计和升降级");
                            }
                        }
                    }
                }
            }
        }
    }
}
