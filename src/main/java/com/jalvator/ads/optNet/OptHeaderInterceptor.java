/*
 * Adds signing and identity headers to every outgoing OkHttp request before passing it down the
 * chain. The signing values come from an ADHttpBuild built once from the header parameters, while
 * the token is read again on each request.
 */
package com.jalvator.ads.optNet;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.ADHttpBuild;
import com.jalvator.ads.ad.model.AdHeadParam;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OptHeaderInterceptor implements Interceptor {

    private ADHttpBuild gcsHttpBuild;
    private String useIp = "";

    /**
     * Needs OptRequestHeaderMgr.createHeader to have run first; otherwise getAdHeadParam returns
     * null and the getKey call fails.
     */
    public OptHeaderInterceptor(Context context, String useIp) {
        AdHeadParam adHeadParam = OptRequestHeaderMgr.getInstance().getAdHeadParam();
        gcsHttpBuild = new ADHttpBuild(context, adHeadParam.getKey(), adHeadParam.getApp_lang(), adHeadParam.getApp_id(), adHeadParam.getAd_app_id());
        this.useIp = useIp;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();

        AdHeadParam adHeadParam = OptRequestHeaderMgr.getInstance().getAdHeadParam();
        builder.addHeader("base", gcsHttpBuild.getBase());
        builder.addHeader("timestamp", String.valueOf(gcsHttpBuild.getTimestamp()));
        builder.addHeader("nonce", gcsHttpBuild.getNonce());
        builder.addHeader("sign", gcsHttpBuild.getSign());

        // Read per request, so a token set after this interceptor was built is still sent; a null
        // or empty token skips the header.
        String token = adHeadParam.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }

        if (!TextUtils.isEmpty(useIp)) {
            builder.addHeader("x-forwarded-for", useIp);
        }
        return chain.proceed(builder.build());
    }
}
