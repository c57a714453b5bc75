/*
 * Collects a snapshot of device, app and SDK values when constructed and exposes them in two
 * forms: a Gson JsonObject for the request's property field, and a flat key=value string used for
 * signing. toJson builds the object once and caches it, and toString walks that cached object, so
 * both forms carry the same values in the same order.
 */
package com.jalvator.ads.ad.statistics;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvator.ads.ad.common.NetWorkTypeUtils;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Iterator;
import java.util.Map;

public class ADEvent2HttpBodyProperty {
	private int	  os;
	private String      device_id;
	private String      guid;
	private final String user_id = "";//用户号
	private String      device_model;
	private String      sys_lang;
	private String      network_type;
	private String      app_lang;
	private String      sys_version;
	private int         screen_width;
	private int         screen_height;
	private String      channel;
	private String      sdkVersionName;
	private String      sdkVersionCode;
	private String      appVersionName;
	private String      appVersionCode;
	private String      brand         = "";//品牌

	private JsonObject jsonObj;


    /**
     * Reads every value once from the global application context and SDK config, so later changes
     * to language, network or channel do not reach an existing instance.
     */
    public ADEvent2HttpBodyProperty() {
		Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();

		os = 1;
		device_id = ADLibUtils.getDeviceID(applicationContext);
		guid = ADLibUtils.getAdvertisingId(applicationContext);
		device_model = ADLibUtils.getPhoneName();

		sys_lang = ADLibUtils.getSystemLanguage();
		network_type = NetWorkTypeUtils.getNetWorkType(applicationContext);
		app_lang = OptAdSdkMgr.getInstance().getOptAdSdkConfig().getLanguage();
		sys_version = Build.VERSION.RELEASE;
		// The SDK version code and name are fixed constants here rather than read from the
		// package.
		sdkVersionCode = String.valueOf(101230009);
		sdkVersionName = "1.23.0.9";
		screen_width = ADLibUtils.getScreenWidth();
		screen_height = ADLibUtils.getScreenHeight();
		channel = OptAdSdkMgr.getInstance().getOptAdSdkConfig().getChannel();
		appVersionCode = String.valueOf(ADLibUtils.getVersionCode(applicationContext));
		appVersionName = ADLibUtils.getVersionName(applicationContext);
		// Build.BRAND is lower-cased, so for example "Samsung" is stored as "samsung".
		brand = Build.BRAND.toLowerCase();
	}


	public JsonObject toJson() {
		// Built lazily: the local below shadows the field and is stored only after all keys are
		// added, so later calls return the same cached object.
		if (jsonObj == null) {
			JsonObject jsonObj = new JsonObject();

			jsonObj.addProperty("os", os);

			jsonObj.addProperty("device_id", device_id);
			jsonObj.addProperty("guid", guid);
			jsonObj.addProperty("user_id", user_id);

			jsonObj.addProperty("device_model", device_model);

			jsonObj.addProperty("sys_lang", sys_lang);
			jsonObj.addProperty("network_type", network_type);
			jsonObj.addProperty("app_lang", app_lang);
			jsonObj.addProperty("sys_version", sys_version);
			// Gson's JsonObject keeps insertion order, so the order of these addProperty calls is
			// the order toString emits and thus part of the signature input.
			jsonObj.addProperty("app_version", appVersionName);
			jsonObj.addProperty("sdk_version", sdkVersionName);
			jsonObj.addProperty("appvcode", appVersionCode);
			jsonObj.addProperty("sdkvcode", sdkVersionCode);
			jsonObj.addProperty("screen_width", screen_width);
			jsonObj.addProperty("screen_height", screen_height);

			jsonObj.addProperty("channel", channel);

			jsonObj.addProperty("brand", brand);
			this.jsonObj = jsonObj;
		}
		return jsonObj;
	}

	@Override
	public String toString() {
		StringBuilder bs = new StringBuilder();
		JsonObject jsonObject = toJson();
		AdLog.e("======", "jo = " + jsonObject);

		// Joins entries with no separator between pairs, giving text like os=1device_id=abc. A
		// JSON null becomes the text "null" through StringBuilder.append.
		Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JsonElement> next = iterator.next();
			if (next != null) {
				String value = null;
				JsonElement jsonElement = next.getValue();
				if (jsonElement != null && !jsonElement.isJsonNull()) {
					value = jsonElement.getAsString();
				}
				bs.append(next.getKey()).append("=").append(value);
			}

		}
		String string = bs.toString();
		AdLog.e("======", "bs = " + string);
		return string;
	}
}
