/*
 * Collects app and device details into a JSON string, stamps it with the current time and a random
 * 10-character nonce, and signs the three together with a caller-supplied key. All the work
 * happens in the constructor, and the getters then return the values that request builders copy
 * into HTTP headers. The setters only overwrite single fields and never recompute sign.
 */
package com.jalvator.ads.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.ad.utils.DeviceUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 通用header签名
 */
public class ADHttpBuild {
    private static final String TAG = ADHttpBuild.class.getSimpleName();

    private String base;
    private long timestamp;
    private String nonce;
    private String sign;

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Builds the signed header values. The signed string is base, nonce and timestamp in key
     * order, then key=arg_key, e.g. "base={...}&nonce=ab12cd34ef&timestamp=123&key=K". sign is the
     * uppercase MD5 of that string.
     */
    public ADHttpBuild(Context context, String arg_key, String lang, String app_id_option, String appId) {
        // Any exception from the JSON build or the helper calls is printed and swallowed, so
        // fields not yet assigned stay null or 0 and callers can receive a null sign.
        try {
            JSONObject jdata = new JSONObject();
            jdata.put("v", 2);
            jdata.put("app_id", appId);
            jdata.put("os", 1);
            jdata.put("brand", Build.BRAND.toLowerCase());
            jdata.put("model", Build.MODEL);
            jdata.put("lang", ADLibUtils.getSystemLanguage());
            jdata.put("sdkvcode", 101230009);
            jdata.put("sdkv", "1.23.0.9");
            jdata.put("appvcode", ADLibUtils.getVersionCode(context));
            jdata.put("appv", ADLibUtils.getVersionName(context));
            jdata.put("osv", String.valueOf(Build.VERSION.SDK_INT));
            jdata.put("bundle", context.getPackageName());
            jdata.put("screen_width", ADLibUtils.getScreenWidth());
            jdata.put("screen_height", ADLibUtils.getScreenHeight());
            jdata.put("mccmnc", DeviceUtil.getCarrier(context));
            // The advertising id and device id are fetched in their own try blocks, so a failure
            // in either leaves an empty string in the JSON instead of skipping the signature.
            String adId = "";
            try {
                adId = ADLibUtils.getAdvertisingId(context);
            } catch (Exception ignored) {
            }
            String deviceId = "";
            try {
                deviceId = ADLibUtils.getDeviceID(context);
            } catch (Exception ignored) {
            }
            jdata.put("device_id", deviceId);
            jdata.put("gaid", adId);
            // base is the exact JSON text later sent as a header, and the server side can only
            // match the signature if this same text is what gets signed.
            base = jdata.toString();
            timestamp = System.currentTimeMillis();
            nonce = ADLibUtils.getRandomString(10);

            // TreeMap sorts its keys, which fixes the signed order as base, nonce, timestamp.
            Map<String, Object> map = new TreeMap<>();
            map.put("base", base);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);

            StringBuilder sb = new StringBuilder();

            Set<Map.Entry<String, Object>> entrySet = map.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                Object val = entry.getValue();
                // Only the keys base, nonce and timestamp are ever put into the map, so this skip
                // never fires here.
                if (!TextUtils.isEmpty(key) && key.equals("content")) {
                    continue;
                }
                sb.append(key).append("=").append(val).append("&");
            }
            // Each entry above ended with an ampersand, so the key pair closes the string without
            // one.
            sb.append("key").append("=").append(arg_key);
            String md5 = ADLibUtils.getMD5OfString(sb.toString());
            sign = md5.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
