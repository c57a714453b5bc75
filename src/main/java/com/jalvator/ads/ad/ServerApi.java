/*
 * Builds a GET request with the same signed headers as AdAssistApi, using a new ADHttpBuild each
 * time, so every request carries its own timestamp, nonce and sign. The token header is added only
 * for a non-empty token. The x-forwarded-for header is added only when this class's own static
 * USE_IP is non-empty, and that field is separate from AdAssistApi's field of the same name.
 */
package com.jalvator.ads.ad;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.model.AdHeadParam;

import okhttp3.Request;

public class ServerApi {
    public static String URL = "";
    public static String USE_IP = "";
    public static Request.Builder getRequestBuilder(Context context, AdHeadParam param, String url) {
        Request.Builder builder = new Request.Builder().url(url).get();
        ADHttpBuild stubuild = new ADHttpBuild(context, param
                .getKey(), param.getApp_lang(), param.getApp_id(), param.getAd_app_id());
        //====================https header 前端数据签名===================
        builder.addHeader("base", stubuild.getBase());
        // The header is the millisecond timestamp converted to decimal text.
        builder.addHeader("timestamp", String.valueOf(stubuild.getTimestamp()));
        builder.addHeader("nonce", stubuild.getNonce());
        builder.addHeader("sign", stubuild.getSign());
        //====================https header===================

        String token = param.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }

        if (!TextUtils.isEmpty(USE_IP)) {
            builder.addHeader("x-forwarded-for", USE_IP);
        }
        return builder;
    }
}
