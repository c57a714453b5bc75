/*
 * Builds in-memory indexes from one ad strategy response: ad networks by id, controller data by
 * placement id, and the placements in which each ad id appears. While indexing, it stamps each
 * controller and each ad entry with shared request metadata. Each ad entry also gets its position
 * in its group, a banner size code taken from the controller's ad type, and a CPM weight looked up
 * from its network's weight table. The constructor ends by handing the same placementIdsByAdId map
 * to seven cache singletons, so they all share one map instance. A null request leaves every field
 * at its default.
 */
package app.ads.strategy;

import app.ad.cache.reward.RewardCacheManager;
import app.ads.bannernative.cache.BannerNativeCacheMgr;
import app.ads.interstitial.cache.InterstitialCacheMgr;
import app.appopen.AppOpenCacheManager;
import app.banner.BannerCacheManager;
import ad.nativeload.NativeCache;
import ad.rewardedload.RewardedCache;

import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdStrategyCache {

    /**
     * Holds the ad ids of entries whose platform id is 8; it is a list, so an ad id that appears
     * twice is kept twice.
     */
    public final List<String> adIds = new ArrayList<>();

    public final Map<String, ControllerData> controllerDataByPlacement = new HashMap<>();

    public final HashMap<Integer, AdnData> adnById = new HashMap<>();

    /**
     * Maps each ad id to the distinct placement ids whose groups list it; the cache managers hold
     * this same instance.
     */
    public final Map<String, List<String>> placementIdsByAdId = new HashMap<>();

    public final List<Integer> reportEventIds = new ArrayList<>();

    public GlobalConfig globalConfig;

    /**
     * These defaults (-1, empty string, 0) remain when the request data is null.
     */
    public long strategyId = -1;
    public String country = "";
    public int test = 0;
    public long strategyVersion = -1;
    public String requestId = "";
    public int requestFlag = 0;

    public List<Double> uarx;

    public AdStrategyCache(AdRequestData adRequestData, boolean isSuccess) {
        if (null == adRequestData) {
            return;
        }

        placementIdsByAdId.clear();
        // 1 means the request succeeded; the same value is stored in the extra info as its isLocal
        // value.
        this.requestFlag = isSuccess ? 1 : 0;
        globalConfig = adRequestData.getGlobalConfig();

        this.test = adRequestData.isTest() ? 1 : 0;
        this.strategyId = adRequestData.getStrategyId();
        this.country = adRequestData.getCountry();
        this.strategyVersion = adRequestData.getStrategyVersion();
        this.requestId = adRequestData.getRequestId();
        if (adRequestData.getReportEventIds() != null && !adRequestData.getReportEventIds().isEmpty()) {
            this.reportEventIds.addAll(adRequestData.getReportEventIds());
        }

        // One AdExtraInfo is shared by every controller and ad entry of this response. It holds
        // country, request id, strategy version, strategy id and the success flag.
        AdExtraInfo extra = new AdExtraInfo();
        extra.setCountry(country);
        extra.setRequestId(requestId);
        extra.setStrategyVersion(strategyVersion);
        extra.setStrategyId(strategyId);
        extra.setIsLocal(requestFlag);

        // Networks are indexed before controllers because the CPM weight lookup below reads
        // adnById; a repeated adn id overwrites the earlier entry.
        List<AdnData> adnDataList = adRequestData.getAdns();
        if (adnDataList != null) {
            for (AdnData adnData : adnDataList) {
                adnById.put(adnData.getAdnId(), adnData);
            }
        }

        List<ControllerData> controllerDataList = adRequestData.getData();
        ControllerData controllerData;
        if (controllerDataList != null) {
            for (int i = 0; i < controllerDataList.size(); i++) {
                controllerData = controllerDataList.get(i);
                String placementId = controllerData.getPlacementId();
                // A repeated placement id replaces the earlier controller in the map, although
                // both controllers are still stamped and indexed.
                controllerDataByPlacement.put(placementId, controllerData);

                controllerData.setStrategyId(strategyId);
                controllerData.setCountry(country);
                controllerData.setPoolTest(test);
                controllerData.setAdExtraInfo(extra);

                int adType = controllerData.getAdType();

                List<GroupData> groupDataList = controllerData.getGroups();
                if (groupDataList != null && !groupDataList.isEmpty()) {
                    StringBuilder ids = new StringBuilder();
                    for (GroupData groupData : groupDataList) {
                        List<OptAdInfoInner> outerAdInfoList = groupData.getAdList();
                        if (outerAdInfoList == null || outerAdInfoList.isEmpty()) {
                            continue;
                        }
                        // The index restarts at 0 for each group, so it is the position within the
                        // group; for example, the third entry of the second group gets 2.
                        int index = 0;
                        for (OptAdInfoInner inner : outerAdInfoList) {
                            String adId = inner.getAdId();
                            List<String> placementIds = placementIdsByAdId.get(adId);
                            if (null == placementIds) {
                                placementIds = new ArrayList<>();
                                placementIdsByAdId.put(adId, placementIds);
                            }
                            // The containment check keeps the list free of duplicates when an ad
                            // id appears more than once under the same placement.
                            if (!placementIds.contains(placementId)) {
                                placementIds.add(placementId);
                            }

                            // Instance ids from all groups of this controller accumulate as
                            // ",a,b,c".
                            ids.append(",").append(inner.getInstanceId());

                            if (inner.getPlatformId() == 8) {
                                adIds.add(inner.getAdId());
                            }
                            inner.setPlacementId(placementId);
                            inner.setControllerDataAdType(controllerData.getAdType());
                            inner.setControllerDataStrategyMode(controllerData.getStrategyMode());
                            inner.setAdExtraInfo(extra);
                            inner.setIndex(index++);

                            inner.setCacheType(controllerData.getCacheType());

                            // Ad type 1 gets size code 1001, types 7 and 8 get 1002, and any other
                            // type leaves the banner size untouched.
                            if (adType == 1) {
                                inner.setBannerSize(1001);
                            } else if (adType == 8 || adType == 7) {
                                inner.setBannerSize(1002);
                            }

                            // The weight defaults to 1 and is replaced only by a non-null, nonzero
                            // value from the network's table.
                            inner.setCpmValueWeights(1D);

                            AdnData adnData = adnById.get(inner.getPlatformId());
                            Map<String, Double> weights = adnData == null ? null : adnData.getCpmValueWeights();
                            if (weights != null) {
                                // The lookup uses the entry's own ad type as a string key and
                                // falls back to key "0". For example, for type 3, both {"0":0.8}
                                // and {"3":0,"0":0.8} yield 0.8, while a table with neither key
                                // nonzero keeps 1.0.
                                Double weight = weights.get(String.valueOf(inner.getAdType()));
                                if (weight != null && weight != 0) {
                                    inner.setCpmValueWeights(weight);
                                } else {
                                    weight = weights.get("0");
                                    if (weight != null && weight != 0) {
                                        inner.setCpmValueWeights(weight);
                                    }
                                }
                            }


                        }
                    }

                    // drop the leading comma
                    controllerData.setInstanceIds(ids.length() > 0 ? ids.substring(1, ids.length()) : "");
                }
            }
        }

        this.uarx = adRequestData.getUarx();

        // now update the caches
        // -- app open
        AppOpenCacheManager.getInstance().placementIdsByAdId = placementIdsByAdId;
        // -- Banner
        BannerCacheManager.getInstance().placementIdsByAdId = placementIdsByAdId;
        // Inter
        InterstitialCacheMgr.getInstance().placementIdsByAdId = placementIdsByAdId;
        // -- native ad load
        NativeCache.getInstance().placementIdsByAdId = placementIdsByAdId;
        // -- rewarded ad
        RewardedCache.getInstance().placementIdsByAdId = placementIdsByAdId;
        // -- reward ad
        RewardCacheManager.getInstance().placementIdsByAdId = placementIdsByAdId;
        // -- banner and native mix
        BannerNativeCacheMgr.getInstance().placementIdsByAdId = placementIdsByAdId;

    }

    /**
     * Returns null for a placement id that was not in the response.
     */
    public ControllerData getControllerData(String placementId) {
        return controllerDataByPlacement.get(placementId);
    }
}
