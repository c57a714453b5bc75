/*
 * Snapshot of device, app and SDK details, read once from platform and SDK singletons in the
 * constructor. getJson turns them into a snake_case JSON object that is built on first call and
 * then reused. toString flattens that same object into key=value pairs, which RequestBodyBuilder
 * places inside the signed string.
 */
package app.request2;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvator.ads.ad.common.NetWorkTypeUtils;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.ad.utils.DisplayUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;
import java.util.Set;

public class DeviceParam {
    /**
     * Cache for getJson; once set, later changes to the public fields are not reflected in it or
     * in toString.
     */
    public JsonObject json;


    /**
     * Fixed platform code sent as "os".
     */
    public int os = 1;
    public String deviceId;
    public String guid;
    public String deviceModel;
    public String sysLang;
    public String networkType;
    public String appLang;
    public String sysVersion;
    public String sdkVersion;
    public String appVersion;
    public String appVcode;
    public String sdkVcode;
    public int screenWidth;
    public int screenHeight;
    public String channel;
    public String brand = "";

    /**
     * Every value is captured at construction time, so a network or language change afterward
     * needs a new instance.
     */
    public DeviceParam() {
        Context appContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        deviceId = ADLibUtils.getDeviceID(appContext);
        guid = ADLibUtils.getAdvertisingId(appContext);
        deviceModel = DeviceUtil.getPhoneName();
        sysLang = ADLibUtils.getSystemLanguage();
        networkType = NetWorkTypeUtils.getNetWorkType(appContext);
        appLang = OptAdSdkMgr.getInstance().getOptAdSdkConfig().getLanguage();
        sysVersion = Build.VERSION.RELEASE;
        // SDK version name and code are fixed here rather than read from the library.
        sdkVcode = String.valueOf(101230009);
        sdkVersion = "1.23.0.9";
        screenWidth = DisplayUtil.getScreenWidth();
        screenHeight = DisplayUtil.getScreenHeight();
        channel = OptAdSdkMgr.getInstance().getOptAdSdkConfig().getChannel();
        appVcode = String.valueOf(ADLibUtils.getVersionCode(appContext));
        appVersion = ADLibUtils.getVersionName(appContext);
        // Lower-cased so the same maker always yields the same string.
        brand = Build.BRAND.toLowerCase();
    }

    /**
     * Insertion order here fixes the key order that toString walks, and so the order inside the
     * signature.
     */
    public JsonObject getJson() {
        if (json == null) {
            JsonObject jo = new JsonObject();
            jo.addProperty("os", os);
            jo.addProperty("device_id", deviceId);
            jo.addProperty("guid", guid);
            // Always sent empty.
            jo.addProperty("user_id", "");
            jo.addProperty("device_model", deviceModel);
            jo.addProperty("sys_lang", sysLang);
            jo.addProperty("network_type", networkType);
            jo.addProperty("app_lang", appLang);
            jo.addProperty("sys_version", sysVersion);
            jo.addProperty("app_version", appVersion);
            jo.addProperty("sdk_version", sdkVersion);
            jo.addProperty("appvcode", appVcode);
            jo.addProperty("sdkvcode", sdkVcode);
            jo.addProperty("screen_width", screenWidth);
            jo.addProperty("screen_height", screenHeight);
            jo.addProperty("channel", channel);
            jo.addProperty("brand", brand);
            json = jo;
        }
        return json;
    }

    /**
     * Pairs are joined with no separator, e.g. os=1device_id=abcguid=..., so the exact output
     * depends on getJson's key order.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        JsonObject jo = getJson();
        // Logs the object at error level on every call.
        AdLog.e("======", "jo = " + jo);

        // 获取JsonObject中的所有键值对
        Set<Map.Entry<String, JsonElement>> entrySet = jo.entrySet();
        // 遍历所有键值对
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            if (entry != null) {
                // 获取每个键值对的值
                JsonElement value = entry.getValue();
                String strVal = null;
                // A null string passed to addProperty is stored as a JSON null, so strVal stays
                // null and the text null is appended, e.g. guid=null.
                if (value != null && !value.isJsonNull()) {
                    strVal = value.getAsString();
                }
                result.append(entry.getKey()).append("=").append(strVal);
            }
        }
        String str = result.toString();

        AdLog.e("======", "bs = " + str);
        return str;
    }
}
