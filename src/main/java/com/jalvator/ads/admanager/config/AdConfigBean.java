/*
 * Turns one ad strategy response into the lookup tables used when ads load: placement id to
 * ControllerData, adn id to AdnData, and ad id to the placements that use it. The constructor
 * walks every placement, group and ad entry. It stamps each entry with its placement, types,
 * index, cache type, banner size, shared extra info and a CPM weight taken from its adn's weight
 * table. It also joins each placement's instance ids into one string. The ad id map is handed to
 * CacheHelper, and the query methods only read these tables.
 */
package com.jalvator.ads.admanager.config;

import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdMgr.CacheHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdConfigBean {

    /**
     * 广告源对应的广位
     */
    private final Map<String, List<String>> mAdIdMap;
    /**
     * 广位对应的数据
     */
    private final Map<String, ControllerData> mAdDataMap;
    /**
     * 广告源对应的数据
     */
    private final HashMap<Integer, AdnData> mAdnMap;

    /**
     * Ad ids of entries whose platform id is 8, in walk order; duplicates are kept.
     */
    private final List<String> adcolonyZoneIds;

    /**
     * Copied from the response; hasReportEvent checks membership here.
     */
    private final List<Integer> reportEventIds;

    /**
     * Taken as-is from the response; stays null when the constructor gets null data.
     */
    private List<Double> uarx;

    private long loadTimestamp;

    /**
     * 附加info
     */
    private String country;
    private long strategyId;
    private int isTest;
    private long strategyVersion;
    private String requestId;
    /**
     * 1 when built from a local config, otherwise 0; also 0 for null data.
     */
    private int isLocal;

    /**
     * Null when the constructor gets null data.
     */
    private GlobalConfig globalConfig;

    /**
     * Null adData yields empty tables, a strategy id and version of -1 and empty country and
     * request id, and skips the CacheHelper call at the end.
     */
    public AdConfigBean(AdRequestData adData, boolean isLocal) {
        mAdIdMap = new HashMap<>();
        if (adData == null) {
            adcolonyZoneIds = new ArrayList<>();
            mAdDataMap = new HashMap<>();
            mAdnMap = new HashMap<>();
            reportEventIds = new ArrayList<>();
            country = "";
            strategyId = -1L;
            isTest = 0;
            strategyVersion = -1;
            requestId = "";
            return;
        }
        mAdIdMap.clear();

        this.isLocal = isLocal ? 1 : 0;
        globalConfig = adData.getGlobalConfig();

        isTest = adData.isTest() ? 1 : 0;
        strategyId = adData.getStrategyId();
        country = adData.getCountry();
        strategyVersion = adData.getStrategyVersion();
        requestId = adData.getRequestId();
        adcolonyZoneIds = new ArrayList<>();
        mAdDataMap = new HashMap<>();
        mAdnMap = new HashMap<>();
        reportEventIds = new ArrayList<>();
        if (adData.getReportEventIds() != null && !adData.getReportEventIds().isEmpty()) {
            reportEventIds.addAll(adData.getReportEventIds());
        }

        // The same AdExtraInfo object is passed to every placement and every ad entry of this
        // config.
        AdExtraInfo info = new AdExtraInfo();
        info.setCountry(country);
        info.setRequestId(requestId);
        info.setStrategyVersion(strategyVersion);
        info.setStrategyId(strategyId);
        info.setIsLocal(this.isLocal);

        //初始化adn
        List<AdnData> adnList = adData.getAdns();
        if (adnList != null) {
            for (AdnData adn : adnList) {
                // A later adn with the same id replaces the earlier one.
                mAdnMap.put(adn.getAdnId(), adn);
            }
        }
        //初始化广位列表
        List<ControllerData> dataList = adData.getData();
        if (dataList != null) {
            for (ControllerData controllerData : dataList) {
                String adId = controllerData.getPlacementId();
                // A later placement with the same id replaces the earlier one in this map.
                mAdDataMap.put(adId, controllerData);
                controllerData.setStrategyId(strategyId);
                controllerData.setCountry(country);
                controllerData.setPoolTest(isTest);
                controllerData.setAdExtraInfo(info);

                int controllerAdType = controllerData.getAdType();
                List<GroupData> groupDataList = controllerData.getGroups();
                // Placements without groups stay in the table but get no instance id string.
                if (groupDataList == null || groupDataList.isEmpty()) {
                    continue;
                }

                // Collects ",id" for every ad across all groups, and the leading comma is dropped
                // when saving. Example: instances 11 and 12 give ",11,12", saved as "11,12";
                // groups with no ads give an empty string.
                StringBuilder instanceIdBuilder = new StringBuilder();
                for (GroupData groupData : groupDataList) {
                    List<OptAdInfoInner> optAdInfoList = groupData.getAdList();
                    if (optAdInfoList == null || optAdInfoList.isEmpty()) {
                        continue;
                    }

                    // Restarts at 0 for each group, so index is an entry's position within its
                    // group, not within the placement.
                    int index = 0;
                    for (OptAdInfoInner optAdInfo : optAdInfoList) {
                        String key = optAdInfo.getAdId();
                        List<String> spaceIdList = mAdIdMap.get(key);
                        if (spaceIdList == null) {
                            spaceIdList = new ArrayList<>();
                            mAdIdMap.put(key, spaceIdList);
                        }
                        // An ad id shared by several placements maps to each placement once, in
                        // first-seen order.
                        if (!spaceIdList.contains(adId)) {
                            spaceIdList.add(adId);
                        }
                        instanceIdBuilder.append(",").append(optAdInfo.getInstanceId());
                        // 8: AdColony
                        if (optAdInfo.getPlatformId() == 8) {
                            adcolonyZoneIds.add(optAdInfo.getAdId());
                        }
                        optAdInfo.setPlacementId(adId);
                        optAdInfo.setControllerDataAdType(controllerData.getAdType());
                        optAdInfo.setControllerDataStrategyMode(controllerData.getStrategyMode());
                        optAdInfo.setAdExtraInfo(info);

                        optAdInfo.setIndex(index++);
                        optAdInfo.setCacheType(controllerData.getCacheType());
                        // The banner size code follows the placement's ad type: 1 gives 1001, and
                        // 7 or 8 give 1002. Any other type leaves the value unchanged.
                        if (controllerAdType == 1) {
                            optAdInfo.setBannerSize(1001);
                        } else if (controllerAdType == 8){
                            optAdInfo.setBannerSize(1002);
                        }else if (controllerAdType == 7){
                            optAdInfo.setBannerSize(1002);
                        }

                        // The weight defaults to 1.0. It is looked up by the entry's ad type as a
                        // string key, falling back to key "0" when that value is missing or zero.
                        // Example: {"0":0.8,"2":0} with ad type 2 gives 0.8, and {"3":1.5} with ad
                        // type 3 gives 1.5. Every entry's platform id must be present among the
                        // adns, or this lookup throws.
                        optAdInfo.setCpmValueWeights(1.0);
                        Map<String, Double> adTypeValueWeight = mAdnMap.get(optAdInfo.getPlatformId()).getCpmValueWeights();
                        if (adTypeValueWeight != null) {
                            Double weight = adTypeValueWeight.get(String.valueOf(optAdInfo.getAdType()));
                            if (weight == null || weight == 0) { // 广告类型没有传值或者为0的时候取广告源数据为权重
                                weight = adTypeValueWeight.get("0");
                                if (weight != null && weight != 0) {
                                    optAdInfo.setCpmValueWeights(weight);
                                }
                            } else {
                                optAdInfo.setCpmValueWeights(weight);
                            }
                        }
                    }
                }
                //保存广位对应的实体联合数据
                controllerData.setInstanceIds(instanceIdBuilder.length() > 0 ? instanceIdBuilder.substring(1, instanceIdBuilder.length()) : "");
            }
        }

        uarx = adData.getUarx();

        // Runs only for non-null data, after every entry has been indexed.
        CacheHelper.setAllAdIdMap(mAdIdMap);
    }

    /**
     * Compares instanceId with each group id rendered as a string, so "5" matches group id 5 but
     * "05" does not; an unknown placement gives false.
     */
    public boolean hasGroupData(String adId, String instanceId) {
        ControllerData controllerData = mAdDataMap.get(adId);
        if (controllerData != null) {
            List<GroupData> groupData = Objects.requireNonNull(controllerData).getGroups();
            if (groupData != null) {
                for (GroupData data : groupData) { // 遍历广位对应的实体数据
                    if (String.valueOf(data.getGroupId()).equals(instanceId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks only the first ad of each group, so a group whose later entries use the platform does
     * not count.
     */
    public boolean hasPlatformData(String adId, String platformId) {
        ControllerData controllerData = mAdDataMap.get(adId);
        if (controllerData != null) {
            List<GroupData> groupData = Objects.requireNonNull(controllerData).getGroups();
            if (groupData != null) {
                for (GroupData data : groupData) { // 遍历广位对应的实体数据
                    if (data.getAdList() != null && !data.getAdList().isEmpty() && String.valueOf(data.getAdList().get(0).getPlatformId()).equals(platformId)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the live map, so changes made by callers affect this config.
     */
    public Map<String, ControllerData> getAdDataMap() {
        return mAdDataMap;
    }

    public HashMap<Integer, AdnData> getAdnMap() {
        return mAdnMap;
    }

    public List<String> getAdcolonyZoneIds() {
        return adcolonyZoneIds;
    }

    public ControllerData getControllerData(String adId) {
        return mAdDataMap.get(adId);
    }

    public int getIsTest() {
        return isTest;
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

    public long getStrategyId() {
        return strategyId;
    }

    public long getStrategyVersion() {
        return strategyVersion;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getIsLocal() {
        return isLocal;
    }

    /**
     * Autoboxes eventId and searches the ids copied from the response; returns false when the
     * response listed none.
     */
    public boolean hasReportEvent(int eventId) {
        return reportEventIds.contains(eventId);
    }
}
