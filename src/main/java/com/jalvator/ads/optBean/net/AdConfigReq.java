/*
 * Request body for fetching ad configuration, mapped by Gson: a Dimensions block describing the
 * user and device, plus a list of tag strings. The getters and setters only read and assign
 * fields. The JSON keys come from the annotations, for example businessLevel is written as
 * "business_level".
 */
package com.jalvator.ads.optBean.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AdConfigReq {
    @SerializedName("dimensions")
    public Dimensions dimensions;


    /**
     * A null list is dropped from the JSON under Gson's default settings, while an empty list is
     * sent as [].
     */
    @SerializedName("tags")
    public List<String> tags;

    public Dimensions getDimensions() {
        return dimensions;
    }

    /**
     * 获取配置时需要用到的标签
     */
    public List<String> getTags() {
        return tags;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * The int fields default to 0 when never set, so the server receives 0 for both "unset" and a
     * real zero.
     */
    public static class Dimensions {

        // 营业等级
        @SerializedName("business_level")
        public int businessLevel;
        // 营业成本
        @SerializedName("business_consume_amount")
        public int businessConsumeAmount;
        // 安装间隔
        @SerializedName("install_interval")
        public int installInterval;



        /**
         * Each map becomes one JSON object of string pairs, and the objects keep the list's order.
         */
        @SerializedName("custom")
        public List<Map<String , String>> customs;

        // lmt 是否广告ID限制
        @SerializedName("lmt")
        public int lmt;


        /**
         * The only string field; it is omitted from the output while null.
         */
        @SerializedName("network")
        public String network;

        public int getBusinessConsumeAmount() {
            return businessConsumeAmount;
        }

        public int getBusinessLevel() {
            return businessLevel;
        }

        public List<Map<String, String>> getCustoms() {
            return customs;
        }

        public int getInstallInterval() {
            return installInterval;
        }

        public int getLmt() {
            return lmt;
        }

        public String getNetwork() {
            return network;
        }

        public void setBusinessConsumeAmount(int businessConsumeAmount) {
            this.businessConsumeAmount = businessConsumeAmount;
        }

        public void setBusinessLevel(int businessLevel) {
            this.businessLevel = businessLevel;
        }

        public void setCustoms(List<Map<String, String>> customs) {
            this.customs = customs;
        }

        public void setInstallInterval(int installInterval) {
            this.installInterval = installInterval;
        }

        public void setLmt(int lmt) {
            this.lmt = lmt;
        }

        public void setNetwork(String network) {
            this.network = network;
        }
    }


}
