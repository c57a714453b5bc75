/*
 * Captures device and app attributes once, at construction, for a report request. toJson gives the
 * "property" object of the body. toString gives the flat string that RequestPayload hashes into
 * the signature, so the two must describe the same fields. The static advertising id is separate
 * and is set only by init.
 */
package com.zenderel;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;

import com.zenderel.analysis.AppConfig;

public class DeviceInfo {
    private String deviceId;
    private String guid;
    private String userId;
    private String appVersion;
    private String deviceModel = "";
    private String brand;
    private String carrier = "";
    private String sysLang;
    private String networkType;
    private String appLang;
    private String sysVersion;
    private int screenWidth;
    private int screenHeight;
    private String memory;
    private String storage;
    private String channel;
    /**
     * The advertising id that Google Play services gave init, or null.
     */
    private static String advertisingId;

    /**
     * Reads the advertising id; it may block, so it runs off the main thread.
     */
    public static void init(Context context) {
        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    /**
     * Null until init has run.
     */
    public static String getId() {
        return advertisingId;
    }

    /**
     * carrier is reset to null here, overriding its "" initializer. device_id and guid come from
     * two different DeviceUtils calls.
     */
    public DeviceInfo(Context context, int appVersionCode) {
        this.deviceId = DeviceUtils.getCachedAdId(context);
        this.guid = DeviceUtils.getAdId(context);
        this.userId = AppConfig.getInstance().getUserId();
        this.appVersion = String.valueOf(appVersionCode);
        this.deviceModel = DeviceUtils.getModel();
        this.brand = DeviceUtils.getBrand();
        this.carrier = null;
        this.sysLang = LocaleUtils2.currentLocaleTag();
        this.networkType = NetworkInfoHelper.getActiveNetworkType(context);
        this.appLang = AppConfig.getInstance().getLanguage(context);
        this.sysVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.screenWidth = DisplayUtils.getScreenWidth();
        this.screenHeight = DisplayUtils.getScreenHeight();
        this.memory = AppConfig.getMemoryInfo(context);
        this.storage = AppConfig.getStorageInfo(context);
        this.channel = AppConfig.getInstance().getChannel();
    }

    /**
     * "os" is always 1 and "ip" is always the empty string. The other values come from fields
     * fixed at construction.
     */
    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("os", 1);
        object.addProperty("device_id", this.deviceId);
        object.addProperty("guid", this.guid);
        object.addProperty("user_id", this.userId);
        object.addProperty("ip", "");
        object.addProperty("device_model", this.deviceModel);
        object.addProperty("brand", this.brand);
        object.addProperty("carrier", this.carrier);
        object.addProperty("sys_lang", this.sysLang);
        object.addProperty("network_type", this.networkType);
        object.addProperty("app_lang", this.appLang);
        object.addProperty("sys_version", this.sysVersion);
        object.addProperty("app_version", this.appVersion);
        object.addProperty("screen_width", this.screenWidth);
        object.addProperty("screen_height", this.screenHeight);
        object.addProperty("memory", this.memory);
        object.addProperty("storage", this.storage);
        object.addProperty("channel", this.channel);
        return object;
    }

    @Override
    public String toString() {
        // Pairs are joined with no separator and "ip=" has no value, for example
        // "...user_id=u1ip=device_model=...". Because this string is signed, changing field order
        // or format changes the signature.
        return "os=1device_id=" + this.deviceId + "guid=" + this.guid + "user_id=" + this.userId + "ip=" + "device_model=" + this.deviceModel + "brand=" + this.brand + "carrier=" + this.carrier + "sys_lang=" + this.sysLang + "network_type=" + this.networkType + "app_lang=" + this.appLang + "sys_version=" + this.sysVersion + "app_version=" + this.appVersion + "screen_width=" + this.screenWidth + "screen_height=" + this.screenHeight + "memory=" + this.memory + "storage=" + this.storage + "channel=" + this.channel;
    }
}
