/*
 * Lazily creates a single Retrofit service for the assist endpoint, built from the global config's
 * assist URL with an OptHeaderInterceptor attached, and hands the same instance to every caller.
 */
package com.jalvator.ads.optNet;

import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optLib.net.RetrofitHelper;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class ApiAssistServiceManager {
    private static volatile ApiAssistServiceManager instance = null;
    private final ApiAssistService apiAssistService;

    private ApiAssistServiceManager() {

        // Runs only on the first getInstance call, so the URL, context and useIp read here stay
        // fixed for the process; OptRequestHeaderMgr.createHeader must already have run because
        // the interceptor reads its header parameters when it is constructed.
        apiAssistService = RetrofitHelper.createService(
                ApiAssistService.class,
                OptAdGlobalConfig.getInstance().getAdAssistUrl(),
                new OptHeaderInterceptor(
                        OptAdGlobalConfig.getInstance().getApplicationContext(),
                        OptAdSdkMgr.getInstance().getOptAdSdkConfig().getUseIp()
                )
        );
    }

    public static ApiAssistServiceManager getInstance() {
        if (instance == null) {
            synchronized (ApiAssistServiceManager.class) {
                if (instance == null) {
                    instance = new ApiAssistServiceManager();
                }
            }
        }
        return instance;
    }

    public ApiAssistService getApiAssistService() {
        return apiAssistService;
    }
}
