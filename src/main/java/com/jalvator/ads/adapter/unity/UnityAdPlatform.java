/*
 * Starts the Unity Ads SDK with unityId and reports the outcome to an init listener under platform
 * id 10. It also keeps a set of ad ids whose banners have loaded. UnityBanner adds an id when a
 * load succeeds, refuses to load an id already in the set, and removes the id when the banner is
 * destroyed.
 */
package com.jalvator.ads.adapter.unity;

import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UnityAdPlatform extends AbstractAdPlatform {

    private String unityId;

    private final String TAG = UnityAdPlatform.class.getSimpleName();

    /**
     * Collections.synchronizedSet makes each single add, remove or contains call synchronized on
     * the set.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<String>());

    public UnityAdPlatform(String unityId) {
        this.unityId = unityId;
    }

    /**
     * 获取展示广告类型
     *
     * @return BaseActualAdAdapter
     */
    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return UnityActualAdAdapter.class;
    }

    @Override
    public int getAdPlatformId() {
        return 10;
    }

    /**
     * 初始化广告商sdk
     */
    @Override
    public void initPlatform(IPlatformInitListener listener) {

        AdLog.d(TAG, "init start");
        try {
            // The SDK's debug flag follows ADLibUtils.isDebug(). Success and failure arrive
            // through the listener below, not as a return value.
            UnityAds.initialize(OptAdGlobalConfig.getInstance().getApplicationContext(), unityId,
                    ADLibUtils.isDebug(), new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {

                            listener.onInitSuccess(getAdPlatformId());
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                            // The failure code is the ordinal of the Unity error enum, paired with
                            // the SDK's message.
                            listener.onInitFailure(getAdPlatformId(),
                                    InitError.create(unityAdsInitializationError.ordinal(), s));
                        }
                    });

        } catch (Throwable e) {
            e.printStackTrace();

            // Anything thrown while calling initialize is also reported as a failure, with a
            // message of 10 init fail: followed by the exception text.
            listener.onInitFailure(getAdPlatformId(), InitError.create(
                    getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    public String getUnityId() {
        return unityId;
    }

    public void setUnityId(String unityId) {
        this.unityId = unityId;
    }

    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

}
