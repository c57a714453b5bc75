/*
 * Turns one ad-config response into lookup tables used at load time: placements by id, ad networks
 * by adn id, and the placements that use each ad id, a map that is also passed to CacheHelper. The
 * constructor also stamps every ad entry with its placement, ad type, strategy mode, index within
 * its group, banner size code and CPM weight. It also joins each rule's instance ids into a string
 * on the placement. getAdPlacementNetWorkRule picks a placement's rule for a network and memoises
 * it per placement-plus-network key, while hasGroupData and hasPlatformData scan the placement's
 * rules.
 */
package com.jalvator.ads.optBean.biz;

import android.util.SparseArray;

import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdMgr.CacheHelper;
import com.jalvator.ads.optBean.net.AdConfigData;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置类。
 */
public class AdConfigBizBean {
    /**
     * placementId + 网络类型 与 匹配规则 对照表
     */
    private final Map<String, AdPlacementData.AdPlacementRule> mAdRuleDataMap = new HashMap<>();

    /**
     * placementId 广告位与 广告组数据 对照表
     */
    private final Map<String, AdPlacementData> mAdDataMap = new HashMap<>();

    /**
     * adId与placementId对照表。
     */
    private final Map<String, List<String>> mAdIdMap = new HashMap<>();

    /**
     * 广告源数据map。
     */
    private final SparseArray<AdnData> mAdnMap = new SparseArray<>();

    /**
     * 数据加载时间
     */
    private long loadTimestamp;

    /**
     * Event ids the response enables; hasReportEvent checks membership, and the list stays empty
     * when the response lists none.
     */
    private final List<Integer> reportEventIds = new ArrayList<>();

    private String country = "";
    private int isTest = 0;
    private GlobalConfig globalConfig;
    private List<Double> uarx;
    private String requestId = "";
    private int isLocal;

    /**
     * A null response or null config data leaves every field at its default: empty maps, empty
     * country and request id, isTest and isLocal 0, null globalConfig and uarx; CacheHelper is not
     * updated.
     */
    public AdConfigBizBean(AdConfigRsp value, boolean isLocal) {
        if (value == null || value.getAdConfigData() == null) {
            return;
        }

        this.isLocal = isLocal ? 1 : 0;

        AdConfigData adConfig = value.getAdConfigData();

        this.globalConfig = adConfig.getGlobalConfig();
        this.isTest = value.isTest() ? 1 : 0;
        this.country = value.getCountry();
        this.requestId = value.getRequestId();

        if (value.getReportEventIds() != null && !value.getReportEventIds().isEmpty()) {
            this.reportEventIds.addAll(value.getReportEventIds());
        }

        // One AdExtraInfo object is shared by every placement and ad entry of this response,
        // carrying its country, request id and local flag.
        AdExtraInfo adExtraInfo = new AdExtraInfo();
        adExtraInfo.setCountry(country);
        adExtraInfo.setRequestId(requestId);
        adExtraInfo.setIsLocal(this.isLocal);

        // 广告网络商映射
        List<AdnData> adnDataList = adConfig.getAdns();
        if (adnDataList != null) {
            for (AdnData adnData : adnDataList) {
                // A later adn with the same id replaces the earlier one.
                mAdnMap.put(adnData.getAdnId(), adnData);
            }
        }

        List<AdPlacementData> placementDataList = adConfig.getPlacements();
        if (placementDataList != null) {
            for (AdPlacementData placementData : placementDataList) {
                String placementId = placementData.getPlacementId();
                // With duplicate placement ids, the map keeps the last placement, yet the ad
                // entries of both are still stamped and indexed.
                mAdDataMap.put(placementId, placementData);

                placementData.setCountry(country);
                placementData.setAdExtraInfo(adExtraInfo);

                int adType = placementData.getAdType();

                List<AdPlacementData.AdPlacementRule> rules = placementData.getRules();
                // getRules is iterated without a null check, so each placement must carry a rules
                // list or a NullPointerException is thrown.
                for (AdPlacementData.AdPlacementRule rule : rules) {
                    List<GroupData> groups = rule.getGroups();
                    if (groups == null || groups.isEmpty()) {
                        continue;
                    }

                    // Built per rule, and setInstanceIds runs once per rule with ads, so with
                    // several rules the last non-empty rule's string is the one kept.
                    StringBuilder instanceIds = new StringBuilder();
                    for (GroupData groupData : groups) {
                        List<OptAdInfoInner> adDatas = groupData.getAdList();
                        if (adDatas == null || adDatas.isEmpty()) {
                            continue;
                        }
                        // Restarts at 0 for each group, so index is the position within that
                        // group's ad list.
                        int index = 0;
                        for (OptAdInfoInner data : adDatas) {
                            String adId = data.getAdId();
                            // Collects each distinct placement that references this ad id; the
                            // contains check stops duplicates when the ad appears in several
                            // groups or rules of one placement.
                            List<String> placementIdList = mAdIdMap.get(adId);
                            if (placementIdList == null) {
                                placementIdList = new ArrayList<>();
                                mAdIdMap.put(adId, placementIdList);
                            }
                            if (!placementIdList.contains(placementId)) {
                                placementIdList.add(placementId);
                            }

                            // A comma goes before every id, so instance ids 11 and 12 give
                            // ",11,12", and the substring after the group loop drops the leading
                            // comma to leave "11,12".
                            instanceIds.append(",");
                            instanceIds.append(data.getInstanceId());
                            data.setPlacementId(placementId);
                            data.setControllerDataAdType(placementData.getAdType());
                            // rule.getSetting() is read for every ad, so any rule that has ad
                            // entries needs a setting.
                            data.setControllerDataStrategyMode(rule.getSetting().getStrategyMode());
                            data.setAdExtraInfo(adExtraInfo);
                            data.setIndex(index++);

                            // Banner size code follows the placement's ad type: 1 gives 1001, 7
                            // and 8 give 1002, and any other type leaves the value unchanged.
                            if (adType == 1) {
                                data.setBannerSize(1001);
                            } else if (adType == 8) {
                                data.setBannerSize(1002);
                            } else if (adType == 7) {
                                data.setBannerSize(1002);
                            }

                            // Weight starts at 1.0, then takes the ad network's entry keyed by the
                            // ad's own type as a string, else the "0" entry, skipping null or zero
                            // values; e.g. {"0":0.8} with type 3 gives 0.8, and {"3":0.0,"0":0.8}
                            // also gives 0.8. Each ad's platform id must appear in adns, or
                            // mAdnMap.get returns null and this line throws.
                            data.setCpmValueWeights(1.0);
                            Map<String, Double> cpmValueWeightsMap = mAdnMap.get(data.getPlatformId()).getCpmValueWeights();
                            if (cpmValueWeightsMap != null) {
                                Double adTypeWeight = cpmValueWeightsMap.get(String.valueOf(data.getAdType()));
                                if (adTypeWeight != null && adTypeWeight != 0.0) {
                                    data.setCpmValueWeights(adTypeWeight);
                                } else {
                                    Double defaultWeight = cpmValueWeightsMap.get("0");
                                    if (defaultWeight != null && defaultWeight != 0.0) {
                                        data.setCpmValueWeights(defaultWeight);
                                    }
                                }
                            }
                        }
                    }
                    // 去掉开头的逗号
                    if (instanceIds.length() > 0) {
                        String instanceId = instanceIds.substring(1, instanceIds.length());
                        placementData.setInstanceIds(instanceId);
                    }
                }
            }
        }
        uarx = value.getUarx();
        // Runs after all placements are processed, so CacheHelper receives this instance's
        // complete mAdIdMap.
        CacheHelper.setAllAdIdMap(mAdIdMap);
    }

    /**
     * The constructor never sets it, so it stays 0 until setLoadTimestamp is called.
     */
    public long getLoadTimestamp() {
        return loadTimestamp;
    }

    public void setLoadTimestamp(long loadTimestamp) {
        this.loadTimestamp = loadTimestamp;
    }

    /**
     * Matches groupId against String.valueOf of each group id; break leaves only the inner loop,
     * but once result is true it stays true.
     */
    public boolean hasGroupData(String placementId, String groupId) {
        boolean result = false;

        AdPlacementData placementData = mAdDataMap.get(placementId);
        if (placementData != null) {

            List<AdPlacementData.AdPlacementRule> rules = placementData.getRules();
            for (AdPlacementData.AdPlacementRule rule : rules) {
                List<GroupData> groupDataList = rule.getGroups();
                if (groupDataList != null) {
                    for (GroupData groupData : groupDataList) {
                        if (String.valueOf(groupData.getGroupId()).equals(groupId)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only the first ad of each non-empty group is compared with platformId, as a string; groups
     * with null or empty ad lists are skipped.
     */
    public boolean hasPlatformData(String placementId, String platformId) {
        boolean result = false;

        AdPlacementData placementData = mAdDataMap.get(placementId);
        if (placementData != null) {
            List<AdPlacementData.AdPlacementRule> rules = placementData.getRules();
            for (AdPlacementData.AdPlacementRule rule : rules) {
                List<GroupData> groupDataList = rule.getGroups();
                if (groupDataList != null) {
                    for (GroupData groupData : groupDataList) {
                        if (groupData.getAdList() != null && !groupData.getAdList().isEmpty()) {
                            OptAdInfoInner adInfo = groupData.getAdList().get(0);
                            if (String.valueOf(adInfo.getPlatformId()).equals(platformId)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public Map<String, AdPlacementData> getAdDataMap() {
        return mAdDataMap;
    }

    public SparseArray<AdnData> getAdnMap() {
        return mAdnMap;
    }

    public AdPlacementData getAdPlacementData(String placementId) {
        return mAdDataMap.get(placementId);
    }

    /**
     * Cache key is placementId followed by currentNetwork, e.g. "p1" and "wifi" give "p1wifi", and
     * a null network gives "p1null". Rules are tried in order: null matchers skip the rule, an
     * empty list matches any network, otherwise a network matcher matches by eq on value or in on
     * values. Misses are not cached, so they rescan on each call.
     */
    public AdPlacementData.AdPlacementRule getAdPlacementNetWorkRule(String placementId, String currentNetwork) {
        String key = placementId + currentNetwork;
        AdPlacementData.AdPlacementRule adPlacementRule = mAdRuleDataMap.get(key);
        if (adPlacementRule != null) {
            return adPlacementRule;
        }

        AdPlacementData placementData = mAdDataMap.get(placementId);
        if (placementData != null) {
            List<AdPlacementData.AdPlacementRule> rules = placementData.getRules();
            for (AdPlacementData.AdPlacementRule rule : rules) {
                List<AdPlacementData.AdPlacementMatcher> matchers = rule.getMatchers();
                if (matchers == null) {
                    continue;
                }
                if (matchers.isEmpty()) {
                    mAdRuleDataMap.put(key, rule);
                    return rule;
                }

                for (AdPlacementData.AdPlacementMatcher matcher : matchers) {
                    // Only the network dimension is checked; a null currentNetwork can still match
                    // a rule through an empty matchers list.
                    if ("network".equals(matcher.getDimension()) && currentNetwork != null) {
                        // network:eq
                        if ("eq".equals(matcher.getOp()) &&
                                currentNetwork.equals(matcher.getValue())) {
                            mAdRuleDataMap.put(key, rule);
                            return rule;
                        }
                        // network:in
                        if ("in".equals(matcher.getOp()) &&
                                matcher.getValues() != null &&
                                matcher.getValues().contains(currentNetwork)) {
                            mAdRuleDataMap.put(key, rule);
                            return rule;
                        }
                    }
                }
            }
        }

        return null;
    }

    public int getIsTest() {
        return this.isTest;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public List<Double> getUarx() {
        return uarx;
    }

    public String getCountry() {
        return country;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public boolean hasReportEvent(int eventId) {
        return reportEventIds.contains(eventId);
    }
}
