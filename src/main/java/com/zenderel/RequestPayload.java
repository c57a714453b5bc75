/*
 * Builds the signed JSON body of a report request. The app id, key, timestamp and a 16-character
 * nonce are fixed when the object is created, and a DeviceInfo is captured in the constructor.
 * buildBody wraps the event array with these values and an MD5 signature, so one instance yields
 * the same envelope for every body it builds.
 */
package com.zenderel;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.zenderel.analysis.AnalysisHelper;
import com.zenderel.analysis.AppConfig;

public class RequestPayload {
    private final String appId = String.valueOf(AppConfig.getInstance().getSdkId());
    private final String appKey = AppConfig.getInstance().getKey();
    private final DeviceInfo property;
    private final long timestamp = AnalysisHelper.timestamp();
    private final String nonceStr = HashUtils.randomAlphanumeric(16);

    public RequestPayload(Context context, int versionCode) {
        this.property = new DeviceInfo(context, versionCode);
    }

    public String buildBody(JsonArray data) {
        if (data == null) {
            data = new JsonArray();
        }
        JsonObject body = new JsonObject();
        body.addProperty("app_id", String.valueOf(this.appId));
        body.addProperty("timestamp", String.valueOf(this.timestamp));
        body.addProperty("source", String.valueOf(1));
        body.addProperty("nonce_str", this.nonceStr);
        body.add("property", this.property.toJson());
        body.add("data", data);
        body.addProperty("sign_type", "md5");
        body.addProperty("sign", this.buildSign());
        return body.toString();
    }

    /**
     * The signed string joins the fields in a fixed order and appends the app key, for example
     * "app_id=7nonce_str=abc...property={os=1device_id=...}sign_type=md5source=1timestamp=1700KEY".
     * The data array is not part of it, and the property text comes from DeviceInfo.toString
     * rather than the JSON.
     */
    private String buildSign() {
        return HashUtils.md5Hex("app_id=" + this.appId + "nonce_str=" + this.nonceStr + "property={" + this.property.toString() + "}sign_type=md5source=1timestamp=" + this.timestamp + this.appKey);
    }
}
