/*
 * Builds the signed JSON body for uploads. The constructor reads the ad app id and key once.
 * buildSignedBody then refreshes the timestamp, nonce and device snapshot, signs them and wraps
 * the caller's data array into the final JSON text.
 */
package app.request2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import app.util.StringHelper;

public class RequestBodyBuilder {
    public static final String TAG = "b";

    public final int appId;
    public final String appKey;

    public long timestamp;
    public String nonce;
    public DeviceParam property;
    public String sign;

    public RequestBodyBuilder() {
        OptAdGlobalConfig.getInstance().getApplicationContext();
        appId = OptAdGlobalConfig.getInstance().getAdAppId();
        appKey = OptAdGlobalConfig.getInstance().getAdAppKey();


    }

    /**
     * The sign must come after timestamp, nonce and property, because getSign reads those fields.
     */
    public String buildSignedBody(JsonArray data) {
        this.timestamp = System.currentTimeMillis();
        this.nonce = ADLibUtils.getRandomString(16);
        this.property = new DeviceParam();
        this.sign = getSign();

        JsonObject root = new JsonObject();
        root.addProperty("app_id", String.valueOf(appId)); // 应用ID
        root.addProperty("timestamp", String.valueOf(timestamp)); // Unix时间戳，毫秒为单位
        // Fixed at 1 here and in the signed string, so the two must change together.
        root.addProperty("source", String.valueOf(1));
        root.addProperty("nonce_str", nonce); // 随机字符串
        root.add("data", data); // 数据列表
        root.add("property", property.getJson()); // 附加属性
        root.addProperty("sign_type", "md5"); // 签名类型
        root.addProperty("sign", this.sign); // 签名MD5
        String body = root.toString();

        if (OptAdSdkMgr.getInstance().isDebug()) {
            AdLog.e(TAG, "getBody = " + body);
        }
        return body;
    }

    private String getSign() {
        // Keys are concatenated in alphabetical order with no separators, and the app key is
        // appended. Example: app id 7, nonce abc, timestamp 1000 gives
        // app_id=7nonce_str=abcproperty={os=1...}sign_type=md5source=1timestamp=1000 followed by
        // the key.
        String stringSignedFormat = "app_id=%snonce_str=%sproperty={%s}sign_type=md5source=1timestamp=%s%s";
        // property is formatted through DeviceParam.toString, which flattens the same JSON that is
        // sent in the body.
        String signedData = String.format(stringSignedFormat, appId, nonce, property, timestamp, appKey);
        String s = ADLibUtils.getMD5OfBytes(signedData.getBytes());
        AdLog.e(TAG, StringHelper.newBuilder("setSign MD5 = ").append(s).toString());
        return s;
    }

}
