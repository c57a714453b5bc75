/*
 * Lazily creates one Retrofit service for the main ad URL with OptHeaderInterceptor attached;
 * OptAdConfigMgr uses it for its online config request.
 */
package com.jalvator.ads.optNet;

import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optLib.net.RetrofitHelper;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class ApiServiceManager {
    private static volatile ApiServiceManager instance = null;
    private final ApiService apiService;

    private ApiServiceManager() {
        String AD_URL = OptAdGlobalConfig.getInstance().getAdUrl();
        // Unlike the other service managers, this one allows a missing SDK config: useIp then
        // becomes empty, so the interceptor adds no x-forwarded-for header.
        String useIp = OptAdSdkMgr.getInstance().getOptAdSdkConfig() != null ? OptAdSdkMgr.getInstance().getOptAdSdkConfig().getUseIp() : "";
        apiService = RetrofitHelper.createService(
                ApiService.class,
                AD_URL,
                new OptHeaderInterceptor(
                        OptAdGlobalConfig.getInstance().getApplicationContext(),
                        useIp
                )
        );
    }

    /**
     * Built on first use, so values read in the constructor are never read again.
     */
    public static ApiServiceManager getInstance() {
        if (instance == null) {
            synchronized (ApiServiceManager.class) {
                if (instance == null) {
                    instance = new ApiServiceManager();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
