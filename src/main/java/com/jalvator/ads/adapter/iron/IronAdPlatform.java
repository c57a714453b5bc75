/*
 * Initializes the ironSource SDK in demand-only mode and passes its process-wide interstitial and
 * rewarded-video callbacks on to listeners kept per ad unit. The SDK setters take a single
 * listener per format, so initPlatform installs one dispatcher for each format. Ad objects
 * register their own listener under their ad unit id through the add and remove methods. Each
 * dispatcher looks up the instanceId the SDK reports in listenerMap or rewardMap and drops the
 * event when nothing is registered. A separate set, loadAdList, records ad units whose ad is
 * loaded, so callers can refuse a second load of the same unit until the mark is cleared.
 */
package com.jalvator.ads.adapter.iron;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronAdPlatform extends AbstractAdPlatform {
    private final String TAG = IronAdPlatform.class.getSimpleName();
    /**
     * Holds the key handed to the constructor; initPlatform passes it to initISDemandOnly.
     */
    private String appKey = "";
    /**
     * ironsource 插屏和激励的成功缓存机制
     * 以广告位为Key来控制是否可传递事件
     */
    private final Map<String, ISDemandOnlyInterstitialListener> listenerMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Routes rewarded-video events the same way listenerMap routes interstitial events.
     * Collections.synchronizedMap makes each single put, get or remove synchronized.
     */
    private final Map<String, ISDemandOnlyRewardedVideoListener> rewardMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Ad unit ids whose ad reported ready and has not yet been closed or destroyed.
     * IronInterstitialAd adds an id when its ad is ready and removes it on close or destroy.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());
    public IronAdPlatform(String apiKey){
        this.appKey = apiKey;
    }

    @Override
    public void initPlatform(IPlatformInitListener platformInitListener) {
        AdLog.d(TAG,"init start");
        try {
            Context ctx = OptAdGlobalConfig.getInstance().getApplicationContext();
            IronSource.shouldTrackNetworkState(ctx,true);
            // The dispatchers are installed before initISDemandOnly, so they are already
            // registered when the SDK starts.
            setListener();
            // Banners are initialized here too, but they load through IronSource.loadBanner with
            // their own BannerListener, not through these maps.
            IronSource.initISDemandOnly(ctx, appKey, IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            // Success is reported as soon as initISDemandOnly returns. Only a Throwable thrown
            // during these calls leads to onInitFailure.
            platformInitListener.onInitSuccess(getAdPlatformId());
        }catch (Throwable e){
            e.printStackTrace();
            AdLog.d(TAG,e.getMessage());
            // The failure message is the platform id followed by " init fail:" and the exception
            // message, for example "7 init fail:" plus the text.
            platformInitListener.onInitFailure(getAdPlatformId(), InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }



    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return IronActualAdAdapter.class;
    }

    private void setListener(){
        //插屏监听
        setInterstitialListener();
        //激励视频监听
        setRewardedListener();
    }

    /**
     * Replaces any listener already stored under this ad unit, so only the latest registration
     * receives events for that id.
     */
    public void addInterstitialListener(String adUnitId, ISDemandOnlyInterstitialListener l){
        listenerMap.put(adUnitId,l);
    }
    /**
     * After removal, the dispatcher silently drops further SDK events for this unit.
     */
    public void removeInterstitialListener(String adUnitId){
        listenerMap.remove(adUnitId);
    }
    public void addRewardedListener(String adUnitId, ISDemandOnlyRewardedVideoListener l){
        rewardMap.put(adUnitId,l);
    }
    public void removeRewardedListener(String adUnitId){
        rewardMap.remove(adUnitId);
    }
    /**
     * IronInterstitialAd passes this same id to OptAdPlatformMgr.getAdPlatform to find this
     * instance, so the two values must match.
     */
    @Override
    public int getAdPlatformId() {
        return 7;
    }

    private void setInterstitialListener(){
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                // An event is forwarded only when a non-null listener is stored under the reported
                // instanceId. Events for unregistered units are ignored.
                if (!listenerMap.containsKey(instanceId) || listenerMap.get(instanceId) == null){
                    return;
                }
                listenerMap.get(instanceId).onInterstitialAdReady(instanceId);
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                if (!listenerMap.containsKey(instanceId) || listenerMap.get(instanceId) == null){
                    return;
                }
                listenerMap.get(instanceId).onInterstitialAdLoadFailed(instanceId,ironSourceError);;
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                if (!listenerMap.containsKey(instanceId) || listenerMap.get(instanceId) == null){
                    return;
                }
                listenerMap.get(instanceId).onInterstitialAdOpened(instanceId);;
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                if (!listenerMap.containsKey(instanceId) || listenerMap.get(instanceId) == null){
                    return;
                }
                listenerMap.get(instanceId).onInterstitialAdClosed(instanceId);;
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                if (!listenerMap.containsKey(instanceId) || listenerMap.get(instanceId) == null){
                    return;
                }
                listenerMap.get(instanceId).onInterstitialAdShowFailed(instanceId,ironSourceError);;
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                if (!listenerMap.containsKey(instanceId) || listenerMap.get(instanceId) == null){
                    return;
                }
                listenerMap.get(instanceId).onInterstitialAdClicked(instanceId);;
            }
        });
    }

    private void setRewardedListener(){
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                // Same rule as the interstitial dispatcher: with no non-null listener under
                // instanceId, the event is dropped.
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdLoadSuccess(instanceId);
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdOpened(instanceId);
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdClosed(instanceId);
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdShowFailed(instanceId, ironSourceError);
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdClicked(instanceId);
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                if (!rewardMap.containsKey(instanceId) || rewardMap.get(instanceId) == null) {
                    return;
                }
                rewardMap.get(instanceId).onRewardedVideoAdRewarded(instanceId);
            }
        });
    }

    /**
     * A set makes repeated adds of one id harmless, and a single removeLoadedAdId clears it.
     */
    public void addLoadedAdId(String id){
        loadAdList.add(id);
    }

    public void removeLoadedAdId(String id){
        loadAdList.remove(id);
    }

    /**
     * IronInterstitialAd.load checks this before starting a load.
     */
    public boolean hasLoadedAdId(String id){
        return loadAdList.contains(id);
    }

}
