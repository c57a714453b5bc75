/*
 * Gson-mapped bean for one server-to-server bid response entry: a bid id, the impression id it
 * refers to, a price, three URL strings and a payload string. Each field's @SerializedName gives
 * the JSON key it reads from and writes to. The getters and setters only read and write those
 * fields.
 */
package com.jalvator.ads.bid.bean;

import com.google.gson.annotations.SerializedName;

public class BidS2SBidResponse {

    @SerializedName("id")
    private String id;
    /**
     * The quoted key, not the field name, must match the JSON, so renaming impId is harmless but
     * changing "impid" stops it being filled.
     */
    @SerializedName("impid")
    private String impId;
    @SerializedName("price")
    private double price;
    @SerializedName("nurl")
    private String nUrl;
    @SerializedName("lurl")
    private String lUrl;
    @SerializedName("burl")
    private String bUrl;
    @SerializedName("payload")
    private String payload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getnUrl() {
        return nUrl;
    }

    public void setnUrl(String nUrl) {
        this.nUrl = nUrl;
    }

    public String getlUrl() {
        return lUrl;
    }

    public void setlUrl(String lUrl) {
        this.lUrl = lUrl;
    }

    public String getbUrl() {
        return bUrl;
    }

    public void setbUrl(String bUrl) {
        this.bUrl = bUrl;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
