/*
 * Describes one ad placement: its id, its ad type and a list of rules. Each rule pairs a list of
 * matchers with a settings block, a list of groups and identifying numbers. The JSON keys come
 * from the annotations, so several fields carry Java names unlike their keys, such as cacheCount,
 * which is read from "inventory_limit". The three transient fields are filled through setters
 * after parsing.
 */
package com.jalvator.ads.optBean.net;

import com.jalvator.ads.ad.data.AdExtraInfo;

import com.google.gson.annotations.SerializedName;
import com.jalvator.ads.ad.data.GroupData;

import java.util.List;

public class AdPlacementData {
    @SerializedName("placement_id")
    public String placementId;

    @SerializedName("ad_type")
    public int adType;

    @SerializedName("rules")
    public List<AdPlacementRule> rules;

    /**
     * These are transient, which Gson skips by default, so they are never read from or written to
     * JSON. They stay null until a setter is called.
     */
    public transient String instanceIds;
    public transient String country;
    public transient AdExtraInfo adExtraInfo;

    public AdExtraInfo getAdExtraInfo() {
        return adExtraInfo;
    }

    public int getAdType() {
        return adType;
    }

    public String getCountry() {
        return country;
    }

    public String getInstanceIds() {
        return instanceIds;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<AdPlacementRule> getRules() {
        return rules;
    }

    public void setAdExtraInfo(AdExtraInfo adExtraInfo) {
        this.adExtraInfo = adExtraInfo;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setInstanceIds(String instanceIds) {
        this.instanceIds = instanceIds;
    }


    /**
     * Holds both a single value and a list of values; this class does not choose between them.
     */
    public static class AdPlacementMatcher {
        @SerializedName("op")
        public String op;
        @SerializedName("dimension")
        public String dimension;
        @SerializedName("value")
        public String value;
        @SerializedName("values")
        public List<String> values;

        public String getDimension() {
            return dimension;
        }

        public String getOp() {
            return op;
        }

        public String getValue() {
            return value;
        }

        public List<String> getValues() {
            return values;
        }
    }

    public static class AdPlacementSetting {
        /**
         * Named values for strategyMode. They are static but not final.
         */
        public static int STRATEGY_MODE_WATERFALL = 1;
        public static int STRATEGY_MODE_MIX = 2;


        @SerializedName("strategy_mode")
        public int strategyMode;

        /**
         * The JSON keys differ from the field names: "inventory_limit" maps to cacheCount and
         * "concurrency_limit" maps to countInGroup. Renaming the Java field does not change the
         * wire format.
         */
        @SerializedName("inventory_limit")
        public int cacheCount;
        @SerializedName("concurrency_limit")
        public int countInGroup;
        @SerializedName("binary_config")
        public int binaryConfig;

        /**
         * An int rather than a boolean, read as whatever number the server sends; it is 0 when the
         * key is absent.
         */
        @SerializedName("cloudsmith_enable")
        public int cloudSmithEnable;

        public int getBinaryConfig() {
            return binaryConfig;
        }

        public int getCacheCount() {
            return cacheCount;
        }

        public int getCloudSmithEnable() {
            return cloudSmithEnable;
        }

        public int getCountInGroup() {
            return countInGroup;
        }

        public int getStrategyMode() {
            return strategyMode;
        }


    }

    /**
     * One rule of the placement. Its matchers, setting and groups remain null when the matching
     * keys are absent.
     */
    public static class AdPlacementRule {
        @SerializedName("matcher")
        public List<AdPlacementMatcher> matchers;

        @SerializedName("settings")
        public AdPlacementSetting setting;


        // 测试ID
        @SerializedName("abt_id")
        public long abtId;

        @SerializedName("groups")
        public List<GroupData> groups;

        /**
         * ruleId and version are longs, so values beyond the int range parse without loss.
         */
        @SerializedName("rule_id")
        public long ruleId;

        // 版本号
        @SerializedName("version")
        public long version;

        public long getAbtId() {
            return abtId;
        }

        public List<GroupData> getGroups() {
            return groups;
        }

        public List<AdPlacementMatcher> getMatchers() {
            return matchers;
        }

        public long getRuleId() {
            return ruleId;
        }

        public AdPlacementSetting getSetting() {
            return setting;
        }

        public long getVersion() {
            return version;
        }
    }

}
