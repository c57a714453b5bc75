/*
 * Request body for a bid call, mapped by Gson: a list of per-slot BidData entries plus one
 * Metadata block about the app and device. The JSON keys come from the @SerializedName annotations
 * rather than the field names, so BidData.height is written as "h" and width as "w". The setters
 * only assign, with no checks, so callers fill each object field by field before serialization.
 */
package com.jalvator.ads.optBean.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdBidReq {

    /**
     * The list order is kept in the JSON array. With Gson's default settings a null list is left
     * out of the output entirely.
     */
    @SerializedName("bids")
    public List<BidData> bids;

    @SerializedName("metadata")
    public Metadata metadata;

    public List<BidData> getBids() {
        return bids;
    }

    public void setBids(List<BidData> bids) {
        this.bids = bids;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * One entry per bid slot. Primitive fields that are never set are written as 0 instead of
     * being omitted.
     */
    public static class BidData {

        @SerializedName("buyeruid")
        public String buyerUid;

        @SerializedName("h")
        public int height;


        /**
         * A long, so it is written as a JSON number with no quotes.
         */
        @SerializedName("instance_id")
        public long instanceId;

        @SerializedName("placement_key")
        public String placementKey;

        @SerializedName("w")
        public int width;

        public void setBuyerUid(String buyerUid) {
            this.buyerUid = buyerUid;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setInstanceId(long instanceId) {
            this.instanceId = instanceId;
        }

        public void setPlacementKey(String placementKey) {
            this.placementKey = placementKey;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Device and app description sent once per request. Its own "h" and "w" keys sit one level
     * above those in BidData, so the two never collide.
     */
    public static class Metadata {
        @SerializedName("appv")
        public String appv;

        @SerializedName("bundle")
        public String bundle;

        @SerializedName("carrier")
        public String carrier;

        @SerializedName("connectiontype")
        public String connectiontype;

        /**
         * coppa is an int, so it is sent as a number and not as a JSON boolean. It is sent as 0
         * when no value is set, and the same goes for test.
         */
        @SerializedName("coppa")
        public int coppa;

        @SerializedName("h")
        public int h;

        // 广告ID
        @SerializedName("ifa")
        public String ifa;

        @SerializedName("make")
        public String make;

        @SerializedName("mccmnc")
        public String mccmnc;

        @SerializedName("model")
        public String model;

        @SerializedName("osv")
        public String osv;

        @SerializedName("test")
        public int test;

        @SerializedName("w")
        public int w;

        public void setAppv(String appv) {
            this.appv = appv;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public void setConnectiontype(String connectiontype) {
            this.connectiontype = connectiontype;
        }

        public void setCoppa(int coppa) {
            this.coppa = coppa;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setIfa(String ifa) {
            this.ifa = ifa;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public void setMccmnc(String mccmnc) {
            this.mccmnc = mccmnc;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOsv(String osv) {
            this.osv = osv;
        }

        public void setTest(int test) {
            this.test = test;
        }

        public void setW(int w) {
            this.w = w;
        }
    }
}
