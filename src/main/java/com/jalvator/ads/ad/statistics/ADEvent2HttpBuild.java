/*
 * Assembles the signed JSON body for event uploads. getBody first calls setSign, which stamps a
 * fresh millisecond timestamp and a 16-character nonce, builds a new property snapshot and hashes
 * these with the app key. The body then carries those same values, so within one call the
 * signature and the body match.
 */
package com.jalvator.ads.ad.statistics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

public class ADEvent2HttpBuild {

	private static final String                   TAG           = ADEvent2HttpBuild.class.getSimpleName();
	private final        int                      source        = 1;
	private final        String                   sign_type     = "md5";
	private final        int                      app_id        ;
	private final        String                   app_key;
	private              long                     timestamp;
	private              String                   nonce_str;
	private              ADEvent2HttpBodyProperty property;
	private              String                   sign;


	public ADEvent2HttpBuild() {
		OptAdGlobalConfig.getInstance().getApplicationContext();
		app_id = OptAdGlobalConfig.getInstance().getAdAppId();
		app_key = OptAdGlobalConfig.getInstance().getAdAppKey();
	}

	/**
	 * 获取Sign签名加密串
	 */
	private void setSign() {
		// 毫秒时间戳
		timestamp = System.currentTimeMillis();
		// 16位防刷随机串
		nonce_str = ADLibUtils.getRandomString(16);
		// A new property object is made for each signing, so its toString here and its toJson in
		// getBody come from the same cached object.
		property = new ADEvent2HttpBodyProperty();

		StringBuilder signStringBuilder = new StringBuilder();
		// Fields are joined in alphabetical key order with no separators, with the property string
		// wrapped in braces and the app key appended last, giving text like
		// app_id=5nonce_str=...property={os=1...}sign_type=md5source=1timestamp=...KEY.
		signStringBuilder.append("app_id=").append(app_id).append("nonce_str=").append(nonce_str).append("property={")
				.append(property.toString()).append("}")
				.append("sign_type=").append(sign_type).append("source=").append(source).append("timestamp=")
				.append(timestamp)
				.append(app_key);
		//MD5加密Sign签名串
		String signString = signStringBuilder.toString();
		sign = ADLibUtils.getMD5OfBytes(signString.getBytes());
		AdLog.e(ADEvent2HttpBuild.TAG, "setSign MD5 = " + sign);
	}

	/**
	 * 事件转Json模型
	 *
	 * @param dataJsonArray 事件对象
	 * @return Json模型
	 */
	public String getBody(JsonArray dataJsonArray) {
		//设置Sign签名加密串
		setSign();
		// Numbers are sent as strings, matching the decimal text that was signed, so the server
		// sees the same characters.
		JsonObject body = new JsonObject();
		body.addProperty("app_id", String.valueOf(app_id));
		body.addProperty("timestamp", String.valueOf(timestamp));
		body.addProperty("source", String.valueOf(source));
		body.addProperty("nonce_str", nonce_str);
		body.add("data", dataJsonArray);
		body.add("property", property.toJson());
		body.addProperty("sign_type", sign_type);
		body.addProperty("sign", sign);

		String bodyString = body.toString();
		if (ADLibUtils.isDebug()) {
			AdLog.e(ADEvent2HttpBuild.TAG, "getBody = " + bodyString);
		}
		return bodyString;
	}

}
