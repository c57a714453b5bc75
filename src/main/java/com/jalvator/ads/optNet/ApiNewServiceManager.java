/*
 * Lazily creates one Retrofit service for the URL from getAdNewUrl, using the same header
 * interceptor as the other service managers, and returns that single instance to callers.
 */
package com.jalvator.ads.optNet;

import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optLib.net.RetrofitHelper;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class ApiNewServiceManager {
    private static volatile ApiNewServiceManager instance = null;
    private final ApiNewService apiService;

    private ApiNewServiceManager() {

        apiService = RetrofitHelper.createService(
                ApiNewService.class,
                OptAdGlobalConfig.getInstance().getAdNewUrl(),
                new OptHeaderInterceptor(
                        OptAdGlobalConfig.getInstance().getApplicationContext(),
                        OptAdSdkMgr.getInstance().getOptAdSdkConfig().getUseIp()
                )
        );
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check stops two threads that both saw null from building two services.
     */
    public static ApiNewServiceManager getInstance() {
        if (instance == null) {
            synchronized (ApiNewServiceManager.class) {
                if (instance == null) {
                    instance = new ApiNewServiceManager();
                }
            }
        }
        return instance;
    }

    public ApiNewService getApiService() {
        return apiService;
    }
}
