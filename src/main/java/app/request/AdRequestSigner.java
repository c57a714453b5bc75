/*
 * Builds a JSON description of the app, SDK and device in the constructor and signs it. The JSON
 * string, a millisecond timestamp and a random 10-character nonce are put in a TreeMap, joined as
 * key=value pairs in key order, followed by the secret key, hashed with ADLibUtils.getMD5OfString
 * and uppercased into signature. Callers read the four public fields after construction. If
 * anything throws, fields not yet assigned stay null or zero.
 */
package app.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.ad.utils.DisplayUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class AdRequestSigner {

    public String baseJson;
    public long timestamp;
    public String nonce;
    public String signature;

    public AdRequestSigner(Context context, String secretKey, String channel, String exchageData, String appId) {
        try {
            JSONObject baseObject = new JSONObject();
            baseObject.put("v", 2);
            baseObject.put("app_id", appId);
            baseObject.put("os", 1);
            baseObject.put("brand", android.os.Build.BRAND.toLowerCase());
            baseObject.put("model", android.os.Build.MODEL);
            baseObject.put("lang", ADLibUtils.getSystemLanguage());
            baseObject.put("sdkvcode", 101230009);
            baseObject.put("sdkv", "1.23.0.9");
            baseObject.put("appvcode", ADLibUtils.getVersionCode(context));
            baseObject.put("appv", ADLibUtils.getVersionName(context));
            baseObject.put("osv", String.valueOf(Build.VERSION.SDK_INT));
            baseObject.put("bundle", context.getPackageName());
            baseObject.put("screen_width", DisplayUtil.getScreenWidth());
            baseObject.put("screen_height", DisplayUtil.getScreenHeight());
            baseObject.put("mccmnc", DeviceUtil.getCarrier(context));
            // The advertising id and device id start at their initial value and keep it if the
            // lookup throws, so the request is still built and signed.
            String gaid = "";
            try {
                gaid = ADLibUtils.getAdvertisingId(context);
            } catch (Exception e) {
            }
            String aid = "";
            try {
                aid = ADLibUtils.getDeviceID(context);
            } catch (Exception e) {
            }
            baseObject.put("device_id", aid);
            baseObject.put("gaid", gaid);
            // The exact serialized string is both stored and signed, so later edits to baseObject
            // would not reach the signature.
            baseJson = baseObject.toString();

            // 签名参数
            timestamp = System.currentTimeMillis();
            nonce = ADLibUtils.getRandomString(10);
            // TreeMap sorts keys alphabetically (base, nonce, timestamp), which makes the signed
            // text deterministic.
            Map map = new TreeMap();
            map.put("base", baseJson);
            map.put("nonce", nonce);
            // The raw Map stores the timestamp as a boxed Long, and append writes it through its
            // toString.
            map.put("timestamp", timestamp);
            StringBuilder sb = new StringBuilder();

            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                String mapKey = entry.getKey();
                Object mapValue = entry.getValue();
                if (!TextUtils.isEmpty(mapKey) && mapKey.equals("content")) {
                    continue;
                }
                sb.append(mapKey).append("=").append(mapValue).append("&");
            }
            // Resulting shape: base=<json>&nonce=<10 chars>&timestamp=<millis>&key=<secretKey>.
            // Every pair ends in '&' and the secret always comes last.
            sb.append("key").append("=").append(secretKey);
            // Any change to the joined text, its order or the separators changes this hash.
            signature = ADLibUtils.getMD5OfString(sb.toString()).toUpperCase();

        } catch (Exception e) {
            // Failures are only printed, so the object is still constructed with partly filled
            // fields.
            e.printStackTrace();
        }
    }


}
