/*
 * Chooses which ad instances to request for a placement, and moves each group slot's chosen
 * instance up or down a flattened list based on recorded load results. doCloudSmith is the entry
 * point. With the feature off it returns every instance that passes isLimit, sorted by weighted
 * eCPM. With it on it splits groups by platform, resolves one stored or default instance per slot
 * through getPlatformCSResultData, and adds neighbouring instances before the final sort.
 * notifyLoadResult runs the other way: each result updates success and failure counters kept in
 * shared preferences under comma-joined keys, and may shift a slot's stored instance, which the
 * next doCloudSmith call reads back and which raises the flag consumed by waterfallNeedOverall.
 */
package com.jalvator.ads.admanager.wf;

import android.content.Context;

import com.jalvator.ads.ad.common.ADSharedPrefV2;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.config.AdConfigBean;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Triple;

public class CloudSmithV2Util {
    private static final String TAG = CloudSmithV2Util.class.getSimpleName();

    /**
     * Raised whenever a slot's stored instance moves up or down; being static it is shared by all
     * placements and is cleared only by waterfallNeedOverall.
     */
    private static boolean isLevelChanged = false;

    /**
     * Read-and-clear: returns true once after any level change since the previous call, then false
     * until another change happens.
     */
    public static boolean waterfallNeedOverall() {
        if (isLevelChanged) {
            isLevelChanged = false;
            return true;
        }
        return false;
    }

    // 是否开启CloudSmith
    private static boolean isEnableCloudSmith(ControllerData controllerData) {
        // Only the exact value 1 enables the feature; any other value makes doCloudSmith return a
        // plain eCPM-sorted list and makes checkLoadResultInfo skip counting.
        return controllerData.getCloudSmithEnable() == 1;
    }


    // 最小请求Instance的次数
    private static int getMinRequestCount(GroupData groupData){
        // Falls back to 10 when the group has no cloudsmith settings or a non-positive threshold,
        // so the result is always at least 1; checkLoadResultInfo judges the success rate only
        // once successes plus failures reach it.
        int requestBaseThreshold = groupData.getCloudsmith() != null ? groupData.getCloudsmith().getRequestBaseThreshold() : 0;
        if (requestBaseThreshold <= 0) {
            requestBaseThreshold = 10;
        }
        AdLog.d(TAG + "getMinRequestCount : " + requestBaseThreshold + " | groupId : " + groupData.getGroupId());
        return requestBaseThreshold;
    }

    // 最小成功率
    private static double getMinSuccessRate(GroupData groupData){
        // Default 0.3 when missing or non-positive; a rounded success rate strictly below this
        // moves the slot one position down.
        double demoteThreshold = groupData.getCloudsmith() != null ? groupData.getCloudsmith().getDemoteThreshold() : 0;
        if (demoteThreshold <= 0) {
            demoteThreshold = 0.3;
        }

        return demoteThreshold;
    }

    // 最大成功率
    private static double getMaxSuccessRate(GroupData groupData){
        // Default 0.8 when missing or non-positive; a rounded rate strictly above this moves the
        // slot one position up, so a rate of exactly 0.8 changes nothing.
        double promoteThreshold = groupData.getCloudsmith() != null ? groupData.getCloudsmith().getPromoteThreshold() : 0;
        if (promoteThreshold <= 0) {
            promoteThreshold = 0.8;
        }

        return promoteThreshold;
    }

    /**
     * Returns the instances to request, highest weighted eCPM first; failInstancesId is only
     * appended to here, never cleared, and receives one "id:reason," entry per rejecting isLimit
     * call.
     */
    public static List<OptAdInfoInner> doCloudSmith(Context context, ControllerData controllerData, final StringBuilder failInstancesId) {
        if (controllerData == null || controllerData.getGroups() == null || controllerData.getGroups().isEmpty()) {
            if (controllerData == null) {
                AdLog.d(TAG + "  doCloudSmith controllerData为null");
            } else if (controllerData.getGroups() == null) {
                AdLog.d(TAG + "  doCloudSmith controllerData.getGroups() 为null : " + controllerData.getPlacementId());
            } else {
                AdLog.d(TAG + "  doCloudSmith controllerData.getGroups() size为0 : " + controllerData.getPlacementId());
            }
            // Collections.emptyList is immutable, so callers must not add to the result in this
            // case.
            return Collections.emptyList();
        }
        List<OptAdInfoInner> orderInstanceList = new ArrayList<>();
        if (!isEnableCloudSmith(controllerData)) {
            // Feature off: every instance of every group is a candidate, filtered only by the load
            // limits.
            List<OptAdInfoInner> allAdData = getAllAdDataInfo(controllerData);
            OptAdInfoInner optAdInfoInner;
            for (Iterator<OptAdInfoInner> iterator = allAdData.iterator(); iterator.hasNext(); ) {
                optAdInfoInner = iterator.next();
                if (!isLimit(context, controllerData.getPlacementId(), optAdInfoInner, failInstancesId)) {
                    orderInstanceList.add(optAdInfoInner);
                }
            }
            return sortByEcpm(orderInstanceList);
        }

        String placementId = controllerData.getPlacementId();
        // The three maps share platform ids as keys and hold parallel lists with one entry per
        // group, in config order.
        Triple<Map<Integer, List<List<OptAdInfoInner>>>, Map<Integer, List<Integer>>, Map<Integer, List<Long>>> mapListTriple = splitPlatformData(controllerData);
        Map<Integer, List<List<OptAdInfoInner>>> platformDataGroups = mapListTriple.getFirst();
        Map<Integer, List<Integer>> levelIndexGroups = mapListTriple.getSecond();
        Map<Integer, List<Long>> groupIdMap = mapListTriple.getThird();

        for (Map.Entry<Integer, List<List<OptAdInfoInner>>> entry : platformDataGroups.entrySet()) {
            Integer platformId = entry.getKey();
            List<List<OptAdInfoInner>> platformData = entry.getValue();
            List<Integer> levelIndex = levelIndexGroups.get(platformId);
            List<Long> groupIds = groupIdMap.get(platformId);
            // A null result, returned for a platform without groups, adds nothing.
            List<OptAdInfoInner> platformCSResultList = getPlatformCSResultData(context, placementId, platformId, platformData, levelIndex, groupIds, failInstancesId);
            if (platformCSResultList != null) {
                orderInstanceList.addAll(platformCSResultList);
            }
        }

        // Per-platform order is discarded here; the merged list is ordered only by weighted eCPM.
        return sortByEcpm(orderInstanceList);
    }

    public static List<OptAdInfoInner> sortByEcpm(List<OptAdInfoInner> list) {
        if (list == null) {
            return null;
        }
        // Sorts in place and returns the same list; a null element counts as eCPM 0. Comparing
        // ecpm2 - ecpm1 gives descending order: for 1.5 against 2.0 the difference is 0.5,
        // positive, so 1.5 goes after 2.0. Equal values keep their input order because
        // Collections.sort is stable.
        Collections.sort(list, new Comparator<OptAdInfoInner>() {
            @Override
            public int compare(OptAdInfoInner o1, OptAdInfoInner o2) {
                double ecpm1 = o1 != null ? o1.getWeightEcpm() : 0;
                double ecpm2 = o2 != null ? o2.getWeightEcpm() : 0;
                double diff = ecpm2 - ecpm1;
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });
        return list;
    }


    //是否为限制加载广告平台
    public static boolean isLimit(Context context, String placementId, OptAdInfoInner optAdInfoInner, final StringBuilder failInstancesId) {
        // 判断平台是否限制了加载
        boolean isAdnLoadLimit = AdnConsumptionUtil.isAdnLoadLimit(context, optAdInfoInner);
        // The checks run in a fixed order and stop at the first that applies, so each call appends
        // at most one entry; the reason tags are platform_req, ins_fail, ins_req and
        // ins_show_frequency.
        if (isAdnLoadLimit) {
            AdLog.d(TAG + "  doCloudSmith 平台被限制 : " + optAdInfoInner.getInstanceId());
            // 剔除单个instance失败记入失败的instanceId
            failInstancesId.append(optAdInfoInner.getInstanceId()).append(":").append("platform_req,");
            return true;
        }


        // 判断instance请求失败的限制
        if(InstanceLoadFailLimitsUtil.isInstanceLoadAdLimit(context,optAdInfoInner)){
            AdLog.d(TAG + "  doCloudSmith 单个instance请求失败的限制 : " + optAdInfoInner.getInstanceId());
            // 剔除单个instance失败记入失败的instanceId
            failInstancesId.append(optAdInfoInner.getInstanceId()).append(":").append("ins_fail,");
            return true;
        }

        // 判断instance请求次数的限制
        if (!InstanceRequestLimitsUtil.canRequestInstance(context, placementId, optAdInfoInner)) {
            AdLog.d(TAG + "  doCloudSmith 单个instance请求次数的限制 : " + optAdInfoInner.getInstanceId());
            // 剔除单个instance失败记入失败的instanceId
            failInstancesId.append(optAdInfoInner.getInstanceId()).append(":").append("ins_req,");
            return true;
        }

        // 判断展示频率的限制
        if (ShowFrequencyLimitsUtil.getInstance().isLoadLimited(optAdInfoInner)) {
            AdLog.d(TAG + "  doCloudSmith 展示频率过高的限制 : " + optAdInfoInner.getInstanceId());
            // 剔除单个instance失败记入失败的instanceId
            failInstancesId.append(optAdInfoInner.getInstanceId()).append(":").append("ins_show_frequency,");
            return true;
        }
        return false;
    }

    /**
     * 获取某个 placementId 所有的广告数据集合
     * @param controllerData
     */
    public static List<OptAdInfoInner> getAllAdDataInfo(ControllerData controllerData) {
        // Concatenates the ad lists of all groups in config order, skipping null or empty ones;
        // controllerData itself must not be null.
        List<OptAdInfoInner> csList = new ArrayList<>();
        if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
            List<GroupData> groups = controllerData.getGroups();
            for (GroupData data : groups) {
                if (data.getAdList() == null || data.getAdList().isEmpty()) {
                    continue;
                }
                List<OptAdInfoInner> adList = data.getAdList();
                csList.addAll(adList);
            }
        }
        return csList;
    }

    /**
     * 解析 Controller 指定平台的数据信息
     * @param controllerData    完整配置信息
     * @param groupPlatformId   指定平台
     * @return  Triple<List<广告数据信息>, List<默认instance所在的等级>, List<groupId>>
     */
    private static Triple<List<List<OptAdInfoInner>>, List<Integer>, List<Long>> parsePlatformData(ControllerData controllerData, Integer groupPlatformId) {

        // Same per-group walk as splitPlatformData, but for one platform only; the three lists
        // stay index-aligned, one entry per matching group.
        List<List<OptAdInfoInner>> platformData = new ArrayList<>();
        List<Integer> platformDefaultLevel = new ArrayList<>();
        List<Long> groupIdList = new ArrayList<>();

        if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
            List<GroupData> groups = controllerData.getGroups();
            for (GroupData data : groups) {
                List<OptAdInfoInner> dataAdList = data.getAdList();
                if (dataAdList == null || dataAdList.isEmpty()) {
                    continue;
                }
                // A group's platform is taken from its first ad only; groupPlatformId is unboxed
                // for the comparison below, so values rather than references are compared.
                int platformId = dataAdList.get(0).getPlatformId();
                // 判断当前数据是否为指定的平台
                if (groupPlatformId != platformId) {
                    continue;
                }

                // 获取当前默认的等级位置
                int defaultLevelIndex = data.getCloudsmith() != null ? data.getCloudsmith().getDefaultLevel() - 1 : 0;
                // defaultLevel is 1-based in the config; after the -1 it is clamped, and an
                // out-of-range value resets to 0 rather than to the last ad: defaultLevel 3 with
                // two ads gives index 2, not below 2, so it becomes 0.
                defaultLevelIndex = defaultLevelIndex < 0 ? 0 : defaultLevelIndex;
                defaultLevelIndex = defaultLevelIndex >= dataAdList.size() ? 0 : defaultLevelIndex;

                platformData.add(dataAdList);
                platformDefaultLevel.add(defaultLevelIndex);
                groupIdList.add(data.getGroupId());
            }
        }
        return new Triple<>(platformData, platformDefaultLevel, groupIdList);
    }

    /**
     * 按平台拆分 Controller 的数据信息
     * @param controllerData    完整配置信息
     * @return  Triple<Map<platformId, List<广告数据信息>>, Map<平台Id, 默认instance所在的等级>, Map<平台Id, groupId>>
     */
    private static Triple<Map<Integer, List<List<OptAdInfoInner>>>, Map<Integer, List<Integer>>, Map<Integer, List<Long>>> splitPlatformData(ControllerData controllerData) {

        // Groups are keyed by their first ad's platform id, and the three maps' lists grow
        // together, so for any platform index i in each list refers to the same group.
        Map<Integer, List<Integer>> levelIndexParentList = new HashMap<>();
        Map<Integer, List<List<OptAdInfoInner>>> groupParentList = new HashMap<>();
        Map<Integer, List<Long>> groupIdParentList = new HashMap<>();

        if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
            List<GroupData> groups = controllerData.getGroups();
            for (GroupData data : groups) {
                List<OptAdInfoInner> dataAdList = data.getAdList();
                if (dataAdList == null || dataAdList.isEmpty()) {
                    continue;
                }
                int platformId = dataAdList.get(0).getPlatformId();

                // 获取当前默认的等级位置
                int defaultLevelIndex = data.getCloudsmith() != null ? data.getCloudsmith().getDefaultLevel() - 1 : 0;
                // Same 1-based clamp as in parsePlatformData.
                defaultLevelIndex = defaultLevelIndex < 0 ? 0 : defaultLevelIndex;
                defaultLevelIndex = defaultLevelIndex >= dataAdList.size() ? 0 : defaultLevelIndex;

                // The first group seen for a platform creates all three lists at once and later
                // groups append, so the null checks in the else branch never fail for keys created
                // here.
                if (!groupParentList.containsKey(platformId)) {
                    List<List<OptAdInfoInner>> platformChildList = new ArrayList<>();
                    groupParentList.put(platformId, platformChildList);
                    platformChildList.add(dataAdList);

                    List<Integer> levelIndexList = new ArrayList<>();
                    levelIndexParentList.put(platformId, levelIndexList);
                    levelIndexList.add(defaultLevelIndex);

                    List<Long> groupIdList = new ArrayList<>();
                    groupIdParentList.put(platformId, groupIdList);
                    groupIdList.add(data.getGroupId());

                } else {
                    List<List<OptAdInfoInner>> lists = groupParentList.get(platformId);
                    if (lists != null) {
                        lists.add(dataAdList);
                    }

                    List<Integer> integers = levelIndexParentList.get(platformId);
                    if (integers != null) {
                        integers.add(defaultLevelIndex);
                    }

                    List<Long> longs = groupIdParentList.get(platformId);
                    if (longs != null) {
                        longs.add(data.getGroupId());
                    }
                }
            }
        }
        return new Triple<>(groupParentList, levelIndexParentList, groupIdParentList);
    }

    /**
     * 获取平台当前还可拉取的instance集合
     * @param context
     * @param placementId   Controller ID
     * @param platformId    平台ID
     * @param adIinstanceGroupSet   所有 instance 实体类列表
     * @param levelIndexSet 所有groups 默认 instance 所在等级位置
     * @param groupIdSet    所有 groups ID
     * @return  当前平台可以请求的 instance 集合
     */
    private static List<OptAdInfoInner> getPlatformCSResultData(
            Context context,
            String placementId, Integer platformId,
            List<List<OptAdInfoInner>> adIinstanceGroupSet,
            List<Integer> levelIndexSet,
            List<Long> groupIdSet,
            final StringBuilder failInstancesId) {

        // The three lists are expected to be the same length, as splitPlatformData builds them.
        if (levelIndexSet.isEmpty() || adIinstanceGroupSet.isEmpty()) {
            return null;
        }

        List<OptAdInfoInner> optAdInfoList = new ArrayList<>();

        // 所有instance集合
            List<OptAdInfoInner> allInstanceList = new ArrayList<>();
        // List当中的index
            List<Integer> listIndexSet = new ArrayList<>();

        // Running position in the flattened list across all groups of this platform.
        int adInstanceIndex = 0;
        int listSize = adIinstanceGroupSet.size();
        // With several groups each group except the last gets a slot whose stored instance is
        // looked up; with a single group every instance in it is offered.
        if (listSize > 1) {
            // 处理instance数据集合
            // 1. 复制组合所有instance集合
            // 2. 创建并更新 listIndexSet
            // 3. 更新下标
            for (int listIndex = 0; listIndex < adIinstanceGroupSet.size(); listIndex++) {
                int indexOffset = levelIndexSet.get(listIndex);
                // Flattened position of this group's default instance. Example: groups of sizes 3
                // and 2 with default indices 1 and 0 give listIndexSet [1, 3] and flattened
                // positions 0 to 4.
                listIndexSet.add(indexOffset + adInstanceIndex);
                for (int groupIndex = 0; groupIndex < adIinstanceGroupSet.get(listIndex).size(); groupIndex++) {
                    OptAdInfoInner optAdInfoInner = adIinstanceGroupSet.get(listIndex).get(groupIndex);
                    // Writes the group and flattened positions onto the instance objects
                    // themselves; the neighbour rules below read these values, so this pass must
                    // run first.
                    optAdInfoInner.setCsGroupIndex(listIndex);
                    optAdInfoInner.setCsListIndex(adInstanceIndex);
                    adInstanceIndex++;
                }
                allInstanceList.addAll(adIinstanceGroupSet.get(listIndex));
            }

            // 遍历 Instance 集合
            for (int listIndex = 0; listIndex < (listSize - 1); listIndex++) {
                // 根据instanceId 获取对应 ListIndex 的 instance 数据
                OptAdInfoInner candidate = null;
                // The slot number is the group position and -1 means nothing is stored; the stored
                // id is searched across all groups because level moves can carry a slot outside
                // its own group.
                long instanceId = getUserInstanceId(context, placementId, platformId, listIndex);
                if (instanceId >= 0) {
                    for (OptAdInfoInner listIndexInstance : allInstanceList) {
                        if (listIndexInstance.getInstanceId() == instanceId) {
                            candidate = listIndexInstance;
                            break;
                        }
                    }
                }

                if (candidate == null) {
                    // No usable stored id: fall back to the group's default and persist it, which
                    // also resets the slot's counters to zero.
                    candidate = allInstanceList.get(listIndexSet.get(listIndex));
                    saveCsData(context, placementId, platformId, listIndex, candidate.getInstanceId());
                }
                // 判断当前 instance 可否请求
                while (isLimit(context, placementId, candidate, failInstancesId)) {
                    // While limited, step to the next flattened position, but never past size - 3:
                    // with 5 instances a candidate can advance only to position 1 or 2, otherwise
                    // the slot contributes nothing.
                    if ((candidate.getCsListIndex() + 1) < (allInstanceList.size() - 2)) {
                        candidate = allInstanceList.get(candidate.getCsListIndex() + 1);
                    } else {
                        candidate = null;
                        break;
                    }
                }

                // Two slots can resolve to the same instance; the contains check keeps a single
                // copy.
                if (candidate != null && !optAdInfoList.contains(candidate)) {
                    optAdInfoList.add(candidate);
                }
            }

            // 平台4只使用上面选出的instance
            if(platformId != 4){
                // 判断请求Instance 是否同组，如果同组在结果集合当中增加上一组的 instance
                for (int index = 1; index < optAdInfoList.size(); index++) {
                    // Only the first pair of picks at neighbouring flattened positions matters: if
                    // the earlier one is outside group 0, the last instance of the group before it
                    // is put at the front, and the loop stops after that first pair either way.
                    OptAdInfoInner previousInstance = optAdInfoList.get(index - 1);
                    OptAdInfoInner nowInstance = optAdInfoList.get(index);
                    if ((previousInstance.getCsListIndex() + 1) == nowInstance.getCsListIndex()) {
                        int groupIndex = previousInstance.getCsGroupIndex();
                        if (groupIndex != 0) {
                            List<OptAdInfoInner> optAdInfoInners = adIinstanceGroupSet.get(groupIndex - 1);
                            optAdInfoList.add(0, optAdInfoInners.get(optAdInfoInners.size() - 1));
                        }
                        break;
                    }
                }

                // With at least two picks, the instance right after the last pick is added when
                // that pick sits before position size - 2, followed by the default instance of
                // each later group that has a slot.
                if (optAdInfoList.size() > 1) {
                    OptAdInfoInner lastInstance = optAdInfoList.get(optAdInfoList.size() - 1);
                    if (lastInstance != null) {
                        if (lastInstance.getCsListIndex() < allInstanceList.size() - 2) {
                            OptAdInfoInner csListInstance = allInstanceList.get(lastInstance.getCsListIndex() + 1);
                            if (csListInstance != null && !optAdInfoList.contains(csListInstance)) {
                                optAdInfoList.add(csListInstance);
                            }
                        }

                        for (int groupIndex = lastInstance.getCsGroupIndex() + 1; groupIndex < (listSize - 1); groupIndex++) {
                            OptAdInfoInner adInfoInner = adIinstanceGroupSet.get(groupIndex).get(levelIndexSet.get(groupIndex));
                            if (adInfoInner != null && !optAdInfoList.contains(adInfoInner)) {
                                optAdInfoList.add(adInfoInner);
                            }
                        }
                    }
                }
            }

            // 再次处理限制条件，剔除无效的instance
            Iterator<OptAdInfoInner> iterator = optAdInfoList.iterator();
            // Added neighbours have not been checked yet, so the whole list is filtered again.
            while (iterator.hasNext()){
                OptAdInfoInner optAdInfoInner = iterator.next();
                // 再次判定，获取 instance 是否可以请求
                if (isLimit(context, placementId, optAdInfoInner, failInstancesId)){
                    iterator.remove();
                }
            }

            // The last instance of the last group is appended without a limit check, so this path
            // always returns at least one instance.
            optAdInfoList.add(allInstanceList.get(allInstanceList.size() - 1));
        } else {
            // Single group: every instance is offered, minus the limited ones.
            optAdInfoList.addAll(adIinstanceGroupSet.get(0));

            Iterator<OptAdInfoInner> iterator = optAdInfoList.iterator();
            while (iterator.hasNext()){
                OptAdInfoInner optAdInfoInner = iterator.next();
                // 再次判定，获取 instance 是否可以请求
                if (isLimit(context, placementId, optAdInfoInner, failInstancesId)){
                    iterator.remove();
                }
            }

        }
        return optAdInfoList;
    }

    /**
     * 保存CloudSmith 的默认数据
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     */
    private static void saveCsData(Context context, String placementId, Integer platformId, Integer groupIndex, long instanceId) {
        // This is the only place a slot's instance id is written, so every change of choice
        // restarts its success and failure counts and rates always describe the current choice.
        setUserInstanceId(context, placementId, platformId, groupIndex, instanceId);
        setSucceededCount(context, placementId, platformId, groupIndex, 0);
        setFailedCount(context, placementId, platformId, groupIndex, 0);
    }

    /**
     * 删除无用的 CS 数据
     * @param bean
     * @param key
     * @param unUsedKey
     */
    public static void delUnusedCloudSmith(AdConfigBean bean, String key, List<String> unUsedKey) {
        // Only instance-id keys are examined; counter keys are queued only together with their
        // instance-id key.
        if (key.startsWith("key_could_smith_instance_id")) {
            String[] arr = key.split(",");
            // A key splits as prefix, placement, platform and slot, e.g.
            // "key_could_smith_instance_id,p1,3,0"; any other part count is queued as malformed,
            // and a non-numeric platform or slot makes Integer.parseInt throw
            // NumberFormatException.
            if (arr.length == 4) {
                String placementId = arr[1];
                String platformId = arr[2];
                String groupIndex = arr[3];
                if (!bean.hasPlatformData(placementId, platformId)) {
                    unUsedKey.add(key);
                    unUsedKey.add(getSucceededCountKey(placementId, Integer.parseInt(platformId), Integer.parseInt(groupIndex)));
                    unUsedKey.add(getFailedCountKey(placementId, Integer.parseInt(platformId), Integer.parseInt(groupIndex)));
                }
            }  else {
                AdLog.d(TAG + "delUnusedCloudSmith 添加无用key : " + key);
                unUsedKey.add(key);
            }
        }
    }

    /**
     * 通知CloudSmith逻辑，Instance广告加载完成
     * @param context
     * @param instanceId
     * @param traceId
     * @param isSuccess
     */
    public static void notifyLoadResult(Context context, long instanceId, UUID traceId, boolean isSuccess) {
        AdLog.d(TAG + "notifyLoadResult instanceId : " + instanceId + " | isSucceeded : " + isSuccess);
        // Every stored key is scanned because the result carries only the instance id; each slot
        // whose stored instance equals it is updated, so one result can count toward several
        // placements, platforms or slots.
        Map<String, ?> all = ADSharedPrefV2.getSharedPreferences(context).getAll();
        if (all == null) {
            return;
        }
        Set<String> strings = all.keySet();
        for (String setItem : strings) {
            if (setItem.startsWith("key_could_smith_instance_id")) {
                String[] split = setItem.split(",");
                if (split.length == 4) {
                    String placementId = split[1];
                    String platformId = split[2];
                    String groupIndex = split[3];
                    if (instanceId == ADSharedPrefV2.getLong(context, setItem, -1L)){
                        checkLoadResultInfo(context, isSuccess, placementId, Integer.parseInt(platformId), Integer.parseInt(groupIndex), instanceId, traceId);
                    }
                }
            }
        }
    }

    /**
     * 处理加载结果的逻辑，判定是否需要升级，还是降级
     * @param context
     * @param isSucceeded
     * @param placementId   Controller ID
     * @param platformId    平台 ID
     * @param groupIndex    指定分组中的索引信息
     * @param instanceId    广告 instanceId
     */
    private static void checkLoadResultInfo(Context context, boolean isSucceeded, String placementId, Integer platformId, Integer groupIndex, long instanceId, UUID traceId) {
        // The config is fetched by placement id; if none is found the result is dropped without
        // counting.
        ControllerData controllerData = OptAdConfigMgr.getInstance().getAndUpdateConfig(context, placementId);
        if (controllerData == null) {
            return;
        }

        // 1. 判定是否开启了 cloudSmith
        if (!isEnableCloudSmith(controllerData)) {
            AdLog.d(TAG + "notifyLoadResult 由于没有启用CloudSmith不进行结果统计和升降级");
            return;
        }

        // 2. 解析指定平台分组数据
        Triple<List<List<OptAdInfoInner>>, List<Integer>, List<Long>> stringMapTriple = parsePlatformData(controllerData, platformId);
        List<List<OptAdInfoInner>> adDataInfoGroup = stringMapTriple.getFirst();
        List<Integer> levelIndexGroup = stringMapTriple.getSecond();
        List<Long> groupIdGroup = stringMapTriple.getThird();

        List<OptAdInfoInner> allInstanceList = new ArrayList<>();
        // 3. 更新 Instance 的索引并定位请求的 instance
        int previousLevelIndex = 0;
        int size = adDataInfoGroup.size();
        // A single group has no slots, so nothing is counted or moved in that case.
        if (size > 1) {
            int previousGroupIndex = 0;
            int adInstanceIndex = 0;
            for (int listIndex = 0; listIndex < adDataInfoGroup.size(); listIndex++) {
                for (int groupInstanceIndex = 0; groupInstanceIndex < adDataInfoGroup.get(listIndex).size(); groupInstanceIndex++) {
                    OptAdInfoInner instanceInner = adDataInfoGroup.get(listIndex).get(groupInstanceIndex);
                    instanceInner.setCsGroupIndex(listIndex);
                    instanceInner.setCsListIndex(adInstanceIndex);
                    // Locates the reported instance in the flattened list; if it is absent both
                    // positions stay 0, and a repeated id keeps its last position.
                    if (instanceInner.getInstanceId() == instanceId) {
                        previousLevelIndex = adInstanceIndex;
                        previousGroupIndex = listIndex;
                    }
                    adInstanceIndex++;
                }
                allInstanceList.addAll(adDataInfoGroup.get(listIndex));
            }

            // Thresholds come from the group that holds the instance, while the counters below
            // belong to the slot named in the key; the two differ once the slot has moved into
            // another group.
            long previousGroupId = groupIdGroup.get(previousGroupIndex);

            // step one: 获取指定分组
            GroupData previousGroupData = null;
            if (controllerData.getGroups() != null) {
                for (GroupData data : controllerData.getGroups()) {
                    if (data.getGroupId() == previousGroupId) {
                        previousGroupData = data;
                        break;
                    }
                }
            }

            if (previousGroupData != null) {
                int successCount = getSucceededCount(context, placementId, platformId, groupIndex);
                int failCount = getFailedCount(context, placementId, platformId, groupIndex);
                if (isSucceeded) {
                    successCount += 1;
                    setSucceededCount(context, placementId, platformId, groupIndex, successCount);
                } else {
                    failCount += 1;
                    setFailedCount(context, placementId, platformId, groupIndex, failCount);
                }

                // step two: 判断是否需要主动升级和降级
                // 总的请求次数
                int requestCount = failCount + successCount;
                // The rate is judged only after enough results. With the defaults, 9 successes and
                // 1 failure give 10 requests and a rate of 0.90, above 0.8, so the slot moves up;
                // 2 of 10 gives 0.20, below 0.3, so it moves down. A move resets both counters
                // through saveCsData, while a rate in between lets them keep growing.
                if (requestCount >= getMinRequestCount(previousGroupData)) {
                    try {
                        // 当前成功率
                        double currentSuccessRate = new BigDecimal(successCount).divide(new BigDecimal(requestCount), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        AdLog.d(TAG + "notifyLoadResult 成功率计算结果 rate: " + currentSuccessRate);
                        if (currentSuccessRate > getMaxSuccessRate(previousGroupData)) {
                            // 上浮
                            previousLevelIndex = userLevelUp(context, controllerData, allInstanceList, previousLevelIndex, size, placementId, platformId, groupIndex, instanceId, traceId);
                        } else if (currentSuccessRate < getMinSuccessRate(previousGroupData)) {
                            // 下浮
                            userLevelDown(context, controllerData, allInstanceList, previousLevelIndex, size, placementId, platformId, groupIndex, instanceId, traceId);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }


                // step three: 当instance加载成功之后，后续分组选中的instance依次上浮
                if (isSucceeded) {
                    // On success the slot's position, possibly already raised above, is passed on
                    // so later slots try to move up behind it.
                    userDownLevelDirectUp(context, controllerData, allInstanceList, previousLevelIndex, size, placementId, platformId, groupIndex, instanceId, traceId);
                }
            }
        }
    }

    /**
     * 上浮逻辑
     * @param context
     * @param controllerData    controller配置信息
     * @param allInstanceList   Controller 对应 placementId所有Instance集合
     * @param instanceIndex     Instance 集合的指定位置信息
     * @param size              指定平台合并所有分组的集合Size
     * @param placementId       Controller id
     * @param platformId        指定平台ID
     * @param groupIndex        请求Instance ListIndex
     * @param instanceId        请求Instance
     * @return  上浮后新的自定位置信息
     */
    private static int userLevelUp(Context context, ControllerData controllerData, List<OptAdInfoInner> allInstanceList, int instanceIndex, int size, String placementId, Integer platformId, Integer groupIndex, long instanceId, UUID traceId) {
        // Position 0 cannot move higher. The slot moves to the previous flattened position unless
        // the previous slot already holds that instance. For slot 0 this reads the key for slot
        // -1, which no code here writes, so -1 comes back.
        if (instanceIndex == 0) return instanceIndex;
        long specifiedInstance = getUserInstanceId(context, placementId, platformId, groupIndex - 1);
        int preIndex = instanceIndex - 1;
        OptAdInfoInner preOptInfoInner = allInstanceList.get(preIndex);
        if (preOptInfoInner != null && preOptInfoInner.getInstanceId() != specifiedInstance) {
            OptAdInfoInner curOptAdInfoInner = allInstanceList.get(instanceIndex);
            if (curOptAdInfoInner != null) {
                // Passes 1 for this move up; userLevelDown passes 2 for a move down.
                AdEventUtil.onInstanceRequestUpgrade(controllerData.getStrategyId(), controllerData.getCountry(), placementId, curOptAdInfoInner, traceId, preOptInfoInner, 1);
            }
            saveCsData(context, placementId, platformId, groupIndex, preOptInfoInner.getInstanceId());
            isLevelChanged = true;
            // The new position is returned so checkLoadResultInfo can hand it to
            // userDownLevelDirectUp.
            return preIndex;
        }
        return instanceIndex;
    }

    private static void userDownLevelDirectUp(Context context, ControllerData controllerData, List<OptAdInfoInner> allInstanceList, int previousLevelIndex, int size, String placementId, Integer platformId, Integer groupIndex, long instanceId, UUID traceId) {
        // Each later slot's stored instance is searched for from just past the last match,
        // excluding the final position, and that slot is asked to move up one place. Slots run in
        // order, so an earlier slot's move is already saved when the next slot checks its
        // predecessor. Example: slots 0, 1, 2 at positions 2, 4, 6 and slot 0 succeeds; slot 1 is
        // found at 4 and moves to 3, then slot 2 is found at 6 and moves to 5 because slot 1 does
        // not hold 5.
        int tmpLevelIndex = previousLevelIndex + 1;
        for (int listIndex = groupIndex + 1; listIndex < (size - 1); listIndex++) {
            long specifiedInstance = getUserInstanceId(context, placementId, platformId, listIndex);
            for (int instanceIndex = tmpLevelIndex; instanceIndex < (allInstanceList.size() - 1); instanceIndex++) {
                if (specifiedInstance == allInstanceList.get(instanceIndex).getInstanceId()) {
                    tmpLevelIndex = instanceIndex + 1;
                    userLevelUp(context, controllerData, allInstanceList, instanceIndex, size, placementId, platformId, listIndex, specifiedInstance, traceId);
                    break;
                }
            }
        }
    }

    /**
     * 下浮逻辑
     * @param context
     * @param controllerData    Controller 配置信息
     * @param allInstanceList   Controller 对应 placementId所有Instance集合
     * @param previousLevelIndex     Instance 集合的指定位置信息
     * @param size              指定平台合并所有分组的集合Size
     * @param placementId       Controller id
     * @param platformId        指定平台ID
     * @param groupIndex        请求Instance ListIndex
     * @param instanceId        请求Instance
     */
    private static void userLevelDown(Context context, ControllerData controllerData, List<OptAdInfoInner> allInstanceList, int previousLevelIndex, int size, String placementId, Integer platformId, Integer groupIndex, long instanceId, UUID traceId) {
        // The slot never moves into the last two flattened positions, matching the limit used when
        // candidates are chosen. Otherwise it moves one position down unless the next slot already
        // holds that instance.
        if (previousLevelIndex >= allInstanceList.size() - 2) {
            return;
        }
        long specifiedInstance = getUserInstanceId(context, placementId, platformId, groupIndex + 1);
        OptAdInfoInner nextOptInfoInner = allInstanceList.get(previousLevelIndex + 1);
        if (nextOptInfoInner != null && nextOptInfoInner.getInstanceId() != specifiedInstance) {
            OptAdInfoInner curOptAdInfoInner = allInstanceList.get(previousLevelIndex);
            if (curOptAdInfoInner != null) {
                AdEventUtil.onInstanceRequestUpgrade(controllerData.getStrategyId(), controllerData.getCountry(), placementId, curOptAdInfoInner, traceId, nextOptInfoInner, 2);
            }
            saveCsData(context, placementId, platformId, groupIndex, nextOptInfoInner.getInstanceId());
            isLevelChanged = true;
        }
    }

    /**
     * 设置用户选中的instance Id
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     * @param instanceId
     */
    private static void setUserInstanceId(Context context, String placementId, Integer platformId, Integer groupIndex, long instanceId) {
        ADSharedPrefV2.putLong(context, getUserInstanceIdKey(placementId, platformId, groupIndex), instanceId);
    }

    /**
     * 获取用户instance Id
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     * @return
     */
    private static long getUserInstanceId(Context context, String placementId, Integer platformId, Integer groupIndex) {
        // -1 means no stored instance; getPlatformCSResultData treats any negative value as
        // absent.
        return ADSharedPrefV2.getLong(context, getUserInstanceIdKey(placementId, platformId, groupIndex), -1L);
    }

    /**
     * 设置成功次数
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     * @param successCount
     */
    private static void setSucceededCount(Context context, String placementId, Integer platformId, Integer groupIndex, int successCount) {
        ADSharedPrefV2.putInt(context, getSucceededCountKey(placementId, platformId, groupIndex), successCount);
    }

    /**
     * 获取成功次数
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     * @return
     */
    private static int getSucceededCount(Context context, String placementId, Integer platformId, Integer groupIndex) {
        // Counts default to 0 for a slot that was never saved.
        return ADSharedPrefV2.getInt(context, getSucceededCountKey(placementId, platformId, groupIndex), 0);
    }

    /**
     * 设置失败次数
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     * @param failCount
     */
    private static void setFailedCount(Context context, String placementId, Integer platformId, Integer groupIndex, int failCount) {
        ADSharedPrefV2.putInt(context, getFailedCountKey(placementId, platformId, groupIndex), failCount);
    }

    /**
     * 获取失败次数
     * @param context
     * @param placementId
     * @param platformId
     * @param groupIndex
     * @return
     */
    private static int getFailedCount(Context context, String placementId, Integer platformId, Integer groupIndex) {
        return ADSharedPrefV2.getInt(context, getFailedCountKey(placementId, platformId, groupIndex), 0);
    }

    private static String getUserInstanceIdKey(String placementId, Integer platformId, Integer groupIndex) {
        // Layout is prefix, placement, platform and slot; delUnusedCloudSmith and notifyLoadResult
        // split on commas and expect exactly four parts.
        return "key_could_smith_instance_id," + placementId + "," + platformId + "," + groupIndex;
    }

    private static String getSucceededCountKey(String placementId, Integer platformId, Integer groupIndex) {
        // Counter keys follow the same layout, so delUnusedCloudSmith can rebuild them from the
        // parts of an instance-id key.
        return "key_could_smith_ad_succeeded_count," + placementId + "," + platformId + "," + groupIndex;
    }

    private static String getFailedCountKey(String placementId, Integer platformId, Integer groupIndex) {
        return "key_could_smith_ad_failed_count," + placementId + "," + platformId + "," + groupIndex;
    }

}
