/*
 * Wraps an ad SDK for a Unity game and turns its listener events into integer-coded calls on one
 * static JalvatorAdsCallBack. InitConfig initializes OptAdSdk with adapters picked from a list of
 * platform names. Each InitX method creates one format object with a fixed placement id. LoadX
 * starts a fetch and reports onAdLoadResult(type, 0 or 1, text). ShowX records a should-show
 * event, checks isReady, then posts the show to the UI thread, either into the activity for
 * full-screen formats or into a lazily inflated overlay container for native, mix and banner
 * formats. Show events become OnAdOperate and onShowAdResult calls plus ReportUtil analytics; the
 * static report helpers map a separate set of codes onto CoreEvents.Ad categories.
 */
package com.syvitia.optimobiads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenderel.analysis.CoreEvents;
import com.zenderel.gamesdk.PushSdk;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.adapter.bigo.BigoPlatform;
import com.jalvator.ads.adapter.facebook.FaceBookAdPlatform;
import com.jalvator.ads.adapter.inmobi.InMobiAdPlatform;
import com.jalvator.ads.adapter.iron.IronAdPlatform;
import com.jalvator.ads.adapter.max.MaxPlatform;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.adapter.pangle.PangleAdPlatform;
import com.jalvator.ads.adapter.unity.UnityAdPlatform;
import com.jalvator.ads.admanager.AdInterface;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.ad.OptAppOpen;
import com.jalvator.ads.optAdApi.ad.OptBanner;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative;
import com.jalvator.ads.optAdApi.ad.OptNative;
import com.jalvator.ads.optAdApi.ad.OptReward;
import com.jalvator.ads.optAdApi.ad.OptRewardInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * Holds one object per ad format plus the views they render into. Each format field stays null
 * until its Init method runs, and every Load, Show and isReady method checks for that null before
 * touching the SDK. The activity and container fields are read inside runnables posted to the UI
 * thread, so whatever they hold at run time is what gets used.
 */
public class JalvatorAdsApi 
{
	/**
	 * Activity used to post runnables to the UI thread, to inflate overlay layouts and to host
	 * full-screen shows. The constructor sets it and SetView can replace it. Show methods other
	 * than interstitial and reward dereference it without a null check.
	 */
	private Activity _activity;
    /**
     * Parent view that overlay layouts are added to. The constructor fills it with the window's
     * content FrameLayout; SetView swaps in the player view. When it is null, overlays are
     * attached through addContentView instead.
     */
    private FrameLayout _mUnityPlayer;
	
	/**
	 * Format objects. Each Init method assigns its field only while it is null, so calling Init
	 * again keeps the existing object and any ad it has loaded.
	 */
	private OptReward optReward = null;
	private OptInterstitial optInterstitial = null;
    private OptNative optNative = null;
    private OptMixBannerNative optMix = null;
    /**
     * Container for mix ads, filled on the first ShowMixAds and reused by every later show.
     * CloseMixAds only empties it, so the inflated overlay stays attached and the field stays set.
     */
    private ViewGroup flContainerMix;
    private OptAppOpen optAppOpen = null;
    private OptBanner optBannerSmall = null;
    /**
     * Container for 320x50 banners; filled on the first ShowBannerSmallAds and emptied, not
     * detached, by CloseBannerSmallAds.
     */
    private ViewGroup flContainerBannerSmall;
    private OptBanner optBannerRectangle = null;
    /**
     * Container for 300x250 banners; filled on the first ShowBannerRectangleAds and emptied, not
     * detached, by CloseBannerRectangleAds.
     */
    private ViewGroup flContainerBannerRectangle;
    private OptRewardInterstitial optRewardInterstitial = null;

    // callback ad types: 1 reward, 2 interstitial, 3 native, 4 mix, 5 app open, 6 small banner,
    // 7 rectangle banner, 8 reward interstitial; results: 0 failed, 1 success;
    // operations: 1 click, 2 close, 3 reward
    private static JalvatorAdsCallBack	_adscallBack;
    /**
     * Shared instance created on the first instance() call. Objects made directly through the
     * public constructor do not replace it.
     */
    private static JalvatorAdsApi _instance;

    /**
     * Starts true and is overwritten by InitConfig. It gates the listener log calls, so logging is
     * on until InitConfig turns it off.
     */
    private boolean enableLog=true;

    /**
     * Maps an ad type code to a CoreEvents.Ad category and reports a should-show event. These
     * codes are not the callback codes: here 1 is interstitial and 3 is reward, while the
     * callbacks use 2 and 1 for those formats. Any value outside 1 to 8 reports nothing. Example:
     * reportShouldShow(6, "p") reports MidrectangleAd, the same category ShowBannerSmallAds
     * reports for itself.
     */
    public static void reportShouldShow(int AdType, String AdPlaceId)
    {
        if(AdType==1)//interstitial
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.InterstitialAd, AdPlaceId);

        }else if(AdType==2)//native
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.NativeAd, AdPlaceId);
        }else if(AdType==3)//reward
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.RewardedAd, AdPlaceId);
        }else if(AdType==4)//APP OPEN
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.OpenAd, AdPlaceId);
        }else if(AdType==5)//banner
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.BannerAd, AdPlaceId);
        }else if(AdType==6)//banner small,320_50
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.MidrectangleAd, AdPlaceId);
        }else if(AdType==7)//mix
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.CompoundAd, AdPlaceId);
        }else if(AdType==8)//reward interstitial
        {
            ReportUtil.reportShouldShow(CoreEvents.Ad.IntersRewardedAd, AdPlaceId);
        }
    }

    /**
     * Uses the same code table as reportShouldShow but sends reportShowOrClick. The show listeners
     * inside this class call that directly from onAdShowSuccess. This lets a caller report a show
     * for ads it tracks itself.
     */
    public static void recordAdShow(int AdType, String AdPlaceId)
    {
        if(AdType==1)//interstitial
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.InterstitialAd, AdPlaceId);

        }else if(AdType==2)//native
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.NativeAd, AdPlaceId);
        }else if(AdType==3)//reward
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.RewardedAd, AdPlaceId);
        }else if(AdType==4)//APP OPEN
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.OpenAd, AdPlaceId);
        }else if(AdType==5)//banner
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.BannerAd, AdPlaceId);
        }else if(AdType==6)//banner small,320_50
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.MidrectangleAd, AdPlaceId);
        }else if(AdType==7)//mix
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.CompoundAd, AdPlaceId);
        }else if(AdType==8)//reward interstitial
        {
            ReportUtil.reportShowOrClick(CoreEvents.Ad.IntersRewardedAd, AdPlaceId);
        }
    }

    /**
     * Uses the same code table again and sends recordAdClick, the call each show listener here
     * makes from onAdClicked. Codes outside 1 to 8 are ignored silently.
     */
    public static void RecordAdClick(int AdType, String AdPlaceId)
    {
        if(AdType==1)//interstitial
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.InterstitialAd, AdPlaceId);

        }else if(AdType==2)//native
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.NativeAd, AdPlaceId);
        }else if(AdType==3)//reward
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.RewardedAd, AdPlaceId);
        }else if(AdType==4)//APP OPEN
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.OpenAd, AdPlaceId);
        }else if(AdType==5)//banner
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.BannerAd, AdPlaceId);
        }else if(AdType==6)//banner small,320_50
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.MidrectangleAd, AdPlaceId);
        }else if(AdType==7)//mix
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.CompoundAd, AdPlaceId);
        }else if(AdType==8)//reward interstitial
        {
            ReportUtil.recordAdClick(CoreEvents.Ad.IntersRewardedAd, AdPlaceId);
        }
    }

    /**
     * Passes a named event and its property string straight through to ReportUtil. Nothing here
     * checks or changes them.
     */
    public static void recordEvent(String refid, String property)
    {
        ReportUtil.recordEvent(refid, property);
    }

    /**
     * Builds the shared instance from UnityPlayer.currentActivity at the first call. Later calls
     * return that same object even if the current activity has changed; SetView is how its
     * activity and parent view are updated.
     */
    public static JalvatorAdsApi instance() {
        if (_instance == null) {
			_instance = new JalvatorAdsApi(UnityPlayer.currentActivity);
		}
        return _instance;
    }
    
    /**
     * Stores the listener in a static field, so all instances report to the same callback and a
     * new call replaces the previous one. While it is null, most forwarding is skipped by the null
     * checks around each call.
     */
    public static void SetJalvatorAdsCallBack(JalvatorAdsCallBack lolcallback){
        _adscallBack = lolcallback;
    }

    /**
     * Looks up the window's content view and casts it to FrameLayout; a null activity or a content
     * view of another type throws here. The result is used as the parent for overlay containers.
     */
    public JalvatorAdsApi(Activity activity)
    {
        _activity = activity;
        _mUnityPlayer = (FrameLayout) _activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
    
    /**
     * Replaces the activity and the parent for overlays. Containers created before this call stay
     * under their old parent, because each Show method inflates a container only while its field
     * is null.
     */
    public void SetView(Activity activity, UnityPlayer mPlayer)
    {
    	_activity = activity;
    	_mUnityPlayer = mPlayer;
        Log.i("SUS_ADS_LOG", "#SetView");
    }

    /**
     * Registers an AdInterface with AdConfigManager in which the reporting methods do nothing and
     * the three id getters return empty strings. InitConfig calls this before OptAdSdk.initialize,
     * so the interface is set before the SDK starts.
     */
    private void compatOld() {
        AdInterface adInterface = new AdInterface() {
            @Override
            public void onEventAndProperty(String s, String s1) {
            }

            @Override
            public void reportUAC(String s) {
            }

            @Override
            public void reportToFirebase(String adType, Bundle params) {
            }

            @Override
            public void reportTopXEvent(Context context, int type) {
            }

            @Override
            public void reportUserAdRevenue(Context cxt, AdPaid paid) {
            }

            @Override
            public String getSnId() {
                return "";
            }

            @Override
            public String getAdvertisingId(Context context) {
                return "";
            }

            @Override
            public String getDeviceID(Context context) {
                return "";
            }
        };

        AdConfigManager.getInstance().setAdInterface(adInterface);
    }


    /**
     * Sets up logging, builds the SDK and platform configs, and initializes OptAdSdk with the
     * application of _activity, so the instance needs a non-null activity here. A null adPlatforms
     * list throws at the first use of it. Entries whose name matches none of the branches add no
     * adapter, and a name listed twice adds two adapters of that kind.
     */
    public void InitConfig(String appId, String appKey, boolean enableDebug, boolean enableLog, ArrayList<AdPlatformInfo> adPlatforms)
    {
        this.enableLog = enableLog;
        // The same flag also drives ReportUtil's logging and PushSdk's debug mode, so one argument
        // controls logging in all three places.
        ReportUtil.bEnableLog = enableLog;
        if (enableLog) {
            Log.i("SUS_ADS_LOG", "appid=" + appId + ",appkey=" + appKey);
        }

        PushSdk.setDebug(enableLog);

        // Must run before OptAdSdk.initialize below, so that the AdConfigManager already holds an
        // interface when the SDK starts.
        compatOld();

        // Passed as the foreground-activity filter; it is created empty and nothing adds to it.
        ArrayList<String> ActivityFilter = new ArrayList<>();
        // SDK config with a fixed app name, English language, sound muted, a local config named
        // "ad_unit_json", background auto-loading disabled, and empty channel, media source and
        // campaign strings. enableDebug and enableLog come from the arguments.
        OptAdSdkConfig optAdSdkConfig = new OptAdSdkConfig.Builder()
                .setAppId(appId)
                .setAppKey(appKey)
                .setAppName("JalvatorAds")
                .setChannel("")
                .setDebug(enableDebug)
                .setEnableLog(enableLog)
                .setLanguage("en")
                .setMute(true)
                .setLocalConfig("ad_unit_json")
                .setDisableAutoLoadInBackground(true)
                .setMediaSource("")
                .setCampaign("")
                .setFilterForegroundActivity(ActivityFilter)
                .build();

        // Collects one adapter per recognised entry; the built config lists the adapters in the
        // order they were added.
        OptAdPlatformConfig.Builder adPlatformBuilder=new OptAdPlatformConfig.Builder();
        if(enableLog) Log.i("SUS_ADS_LOG", "arralist size="+adPlatforms.size());
        // Names are matched case-insensitively, so "AdMob" and "admob" pick the same branch. A
        // null name throws on equalsIgnoreCase before any later entry is handled.
        for(AdPlatformInfo adInfo:adPlatforms)
        {
            if(enableLog) Log.i("SUS_ADS_LOG", "name1="+adInfo.name+",appid1="+adInfo.appId+",appkey1="+adInfo.appKey);

            if(adInfo.name.equalsIgnoreCase("admob"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                AdMobAdPlatform ad= new AdMobAdPlatform();
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("max"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                MaxPlatform ad= new MaxPlatform();
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("bigo"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                // Adapters take different credentials: some constructors take appId, one takes
                // appKey, one takes both, and three take none. For those three, the ids in the
                // entry are logged but not used.
                BigoPlatform ad= new BigoPlatform(adInfo.appId);
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("iron"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                IronAdPlatform ad= new IronAdPlatform(adInfo.appKey);
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("mintegral"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                MintegralAdPlatform ad= new MintegralAdPlatform(adInfo.appId, adInfo.appKey);
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("inmobi"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                InMobiAdPlatform ad= new InMobiAdPlatform(adInfo.appId);
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("pangle"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                PangleAdPlatform ad= new PangleAdPlatform(adInfo.appId);
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("unity"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                UnityAdPlatform ad= new UnityAdPlatform(adInfo.appId);
                adPlatformBuilder.addAdPlatform(ad);
            }else if(adInfo.name.equalsIgnoreCase("facebook"))
            {
                if(enableLog) Log.i("SUS_ADS_LOG", "name="+adInfo.name+",appid="+adInfo.appId+",appkey="+adInfo.appKey);
                FaceBookAdPlatform ad= new FaceBookAdPlatform();
                adPlatformBuilder.addAdPlatform(ad);
            }
        }

        OptAdPlatformConfig optAdPlatformConfig = adPlatformBuilder.build();

        // Initialization uses the application context and both configs; the base activity is set
        // right after, from the same _activity.
        OptAdSdk.initialize(_activity.getApplication(), optAdSdkConfig, optAdPlatformConfig);
        OptAdSdk.setBaseActivity(_activity);
    }

    //init ads
    public void InitAllAds()
    {
        // Creates all eight format objects in this order. Each Init skips an object that already
        // exists, so calling this again changes nothing. No ad is loaded here; the Load methods do
        // that.
        InitInterstitalAds();
        InitAppOpenAds();
        InitMixAds();
        InitBannerRectangleAds();
        InitNativeAds();
        InitBannerSmallAds();
        InitRewardInterstitialAds();
        InitRewardAds();

        if(enableLog) Log.i("SUS_ADS_LOG", "Init ALL ads");
    }

    public void InitInterstitalAds(){
        // Creates the interstitial object with its fixed placement id only if none exists yet.
        if(optInterstitial==null){
            optInterstitial = new OptInterstitial("IAD_PUB_10000523");
        }
    }

    public void LoadInterstitalAds(boolean isAutoShowAfterLoaded){
        // The whole body sits in a try block, so any exception from the SDK call is swallowed and
        // the caller gets no callback. Unlike the other Load methods, a missing object here
        // reports a load failure with type 2 instead of returning silently.
        try{
        if(optInterstitial==null)
        {
            //call back
            if(_adscallBack!=null){
                _adscallBack.onAdLoadResult(2, 0, "optInterstitial is null");
            }
            return;
        }

        // isAutoShowAfterLoaded is handed to the SDK unchanged; this class does nothing else with
        // it.
        optInterstitial.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                try {
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#LoadInterstitalAds# cannotRepeatLoadByPlacementIdIsLoading");
                    }
                }catch (Exception ex){}
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                try {
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#LoadInterstitalAds# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                }catch (Exception ex){}
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                try {
                    if (status == OptStatus.STATUS_SUCCESS) {
                        //广告加载成功
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#LoadInterstitalAds# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onAdLoadResult(2, 1, (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }
                    } else {
                        //广告加载失败
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#LoadInterstitalAds# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                        }

                        //call back
                        if (_adscallBack != null) {
                            _adscallBack.onAdLoadResult(2, 0, (error != null ? error.getErrorMsg() : "unknown"));
                        }
                    }
                }catch (Exception ex){}

            }
        });
        }catch (Exception ex){}
    }

    /**
     * Returns true once the show has been posted to the UI thread, not when the ad is on screen;
     * the real outcome arrives through onShowAdResult. It returns false for a missing object (with
     * a failure callback), for a not-ready ad or for a null activity (both without a callback),
     * and for any exception.
     */
    public boolean ShowInterstitalAds(String placeID) {
        try {
            if(optInterstitial==null)
            {
                //call back
                if(_adscallBack!=null){
                    _adscallBack.onShowAdResult(2, 0, "optInterstitial is null");
                }
                return false;
            }

            // Recorded before the readiness check, so every attempt is counted even when no ad is
            // ready.
            ReportUtil.reportShouldShow(CoreEvents.Ad.InterstitialAd, placeID);
            optInterstitial.shouldShow(placeID);
            // isReady returns an object, and null means nothing is loaded to show.
            if(optInterstitial.isReady()==null) return false;
            if(_activity==null) return false;

            // The SDK show call is made on the UI thread; placeID is captured by the runnable and
            // by every listener below.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    optInterstitial.show(_activity, placeID, new OptAdShowListener() {
                        @Override
                        public void onAdClose(OptAdInfo optAdInfo) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#ShowInterstitalAds# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.OnAdOperate(2, 2);
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onAdClicked(OptAdInfo optAdInfo) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#ShowInterstitalAds# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                ReportUtil.recordAdClick(CoreEvents.Ad.InterstitialAd, placeID);
                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.OnAdOperate(2, 1);
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onAdReward(OptAdInfo optAdInfo, int reward) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#ShowInterstitalAds# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.OnAdOperate(2, 3);
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onAdShowSuccess(OptAdInfo optAdInfo) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#ShowInterstitalAds# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                ReportUtil.reportShowOrClick(CoreEvents.Ad.InterstitialAd, placeID);
                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.onShowAdResult(2, 1, (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#ShowInterstitalAds# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                                }

                                //call back
                                if (_adscallBack != null) {
                                    _adscallBack.onShowAdResult(2, 0, (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                                }
                            }catch (Exception ex){}
                        }
                    });
                }
            });
            // true here means only that the runnable was queued.
            return true;
        }catch (Exception ex){}
        // Reached only when an exception was caught above.
        return false;
    }
    /**
     * Same null and readiness test as the Show method, but it neither reports a should-show nor
     * calls shouldShow, so checking readiness leaves no analytics trace.
     */
    public boolean isInterstitialAdsReady(){
        if(optInterstitial==null) return false;
        if(optInterstitial.isReady()==null) return false;
        return true;
    }

    public void InitRewardAds(){
        // Creates the reward object with its fixed placement id only if none exists yet.
        if(optReward==null){
            optReward = new OptReward("IAD_PUB_10000524");
        }
    }

    /**
     * Readiness test with no reporting side effects; false while the object is missing or isReady
     * returns null.
     */
    public boolean isRewardAdsReady(){
        if(optReward==null) return false;
        if(optReward.isReady()==null) return false;
        return true;
    }

    /**
     * Follows the interstitial flow with type 1 and the RewardedAd category. A missing object
     * returns false without a callback, unlike ShowInterstitalAds.
     */
    public boolean ShowRewardAds(String placeID){
        try {
            // No should-show is reported when the object is missing, since this return comes
            // before the report.
            if(optReward==null) return false;

            ReportUtil.reportShouldShow(CoreEvents.Ad.RewardedAd, placeID);
            optReward.shouldShow(placeID);
            if (optReward.isReady() == null) return false;
            if (_activity == null) return false;

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    optReward.show(_activity, placeID, new OptAdShowListener() {
                        @Override
                        public void onAdClose(OptAdInfo optAdInfo) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.OnAdOperate(1, 2);
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onAdClicked(OptAdInfo optAdInfo) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                ReportUtil.recordAdClick(CoreEvents.Ad.RewardedAd, placeID);
                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.OnAdOperate(1, 1);
                                }
                            }catch (Exception ex){}
                        }

                        // The game learns only that a reward happened, as operation 3; the int
                        // reward from the SDK is dropped.
                        @Override
                        public void onAdReward(OptAdInfo optAdInfo, int reward) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.OnAdOperate(1, 3);
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onAdShowSuccess(OptAdInfo optAdInfo) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }

                                ReportUtil.reportShowOrClick(CoreEvents.Ad.RewardedAd, placeID);
                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.onShowAdResult(1, 1, (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                                }
                            }catch (Exception e) {}
                        }

                        @Override
                        public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                            try {
                                if (enableLog) {
                                    Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                                }

                                //call back
                                if(_adscallBack!=null){
                                    _adscallBack.onShowAdResult(1, 0, (optAdError!=null?optAdError.getErrorMsg():"unknown"));
                                }
                            }catch (Exception ex){}
                        }
                    });
                }
            });

            return true;
        }catch (Exception ex){}
        return false;
    }

    /**
     * A missing object returns silently with no callback. There is no outer try here, so an
     * exception thrown by loadAd itself reaches the caller.
     */
    public void LoadRewardAds(boolean isAutoShowAfterLoaded){
        if(optReward==null)  return;
        optReward.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                try {
                    if (enableLog) {
                        // A load rejected because another is running only logs, so no result is
                        // reported for this call.
                        Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                    }
                }catch (Exception ex){}
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                try {
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                }catch (Exception ex){}
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                try {
                    // Success forwards type 1 with code 1. Any other status forwards code 0 with
                    // the error text, or "unknown" when there is no error object.
                    if (status == OptStatus.STATUS_SUCCESS) {
                        //广告加载成功
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onAdLoadResult(1, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                        }
                    } else {
                        //广告加载失败
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                        }

                        _adscallBack.onAdLoadResult(1, 0, (error != null ? error.getErrorMsg() : "unknown"));
                    }
                }catch (Exception ex){}
            }
        });
    }


    //native
    public void InitNativeAds(){
        // Creates the native object with its fixed placement id only if none exists yet.
        if(optNative==null){
            optNative = new OptNative("IAD_PUB_10000398");
        }
    }

    /**
     * Readiness test with no reporting side effects.
     */
    public boolean isNativeAdsReady(){
        if(optNative==null) return false;
        if(optNative.isReady()==null) return false;
        return true;
    }

    /**
     * removeAllViewsInLayout empties the container without requesting a new layout pass. The
     * container and its overlay stay attached, so the next ShowNativedAds reuses them. This runs
     * on the caller's thread, not through runOnUiThread.
     */
    public void CloseNativeAds()
    {
        if (flContainerNative != null)
            flContainerNative.removeAllViewsInLayout();
    }

    /**
     * Filled on the UI thread by the first ShowNativedAds and never reset, so the overlay is
     * inflated only once.
     */
    private ViewGroup flContainerNative;

    /**
     * Returns true once the runnable is posted; container failures and show results arrive later
     * through onShowAdResult with type 3. _activity must be non-null, because it is dereferenced
     * to post the runnable.
     */
    public boolean ShowNativedAds(String placeID){
        if(optNative==null) return false;

        ReportUtil.reportShouldShow(CoreEvents.Ad.NativeAd, placeID);
        optNative.shouldShow(placeID);
        if (optNative.isReady() == null) return false;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs only on the first show. Later shows find the field set and go straight to
                // the show call.
                if (flContainerNative == null)  {
                    View povAds = LayoutInflater.from(_activity).inflate(R.layout.activity_ads_native, null);
                    if (_mUnityPlayer != null) {
                        // Added with no explicit layout params, so the parent's default params
                        // apply.
                        _mUnityPlayer.addView(povAds);
                    }
                    else {
                        // Without a player view the overlay goes into the activity's content
                        // through addContentView, sized to match its parent in both directions.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                        _activity.addContentView(povAds, layoutParams);
                    }

                    // The lookup searches only povAds, since every format's layout uses the same
                    // container id. The cast requires the found view to be a FrameLayout; any other
                    // type throws on the UI thread, after this method has already returned true.
                    flContainerNative = (FrameLayout) povAds.findViewById(R.id.banner_rectangle_container);
                }

                // Reached when the inflated layout has no matching container. The caller has
                // already had true back, so the failure is reported only through the callback.
                if (flContainerNative == null) {//get container error
                    if(_adscallBack!=null){
                        _adscallBack.onShowAdResult(3, 0, "get container NATIVE error");
                    }
                    return;
                }

                // Native ads render through the layout_render_type template into the shared
                // container.
                optNative.show(flContainerNative, placeID, R.layout.layout_render_type, new OptAdRenderShowListener(){
                    @Override
                    public void onAdDelayReady() {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdDelayReady");
                        }

                        if (optNative != null && optNative.isReady() != null) {
                            CloseNativeAds();
                            ShowNativedAds(placeID);
                        }
                    }

                    @Override
                    public void onAdClose(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(3, 2);
                        }
                    }

                    @Override
                    public void onAdClicked(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        ReportUtil.recordAdClick(CoreEvents.Ad.NativeAd, placeID);
                        if (_adscallBack != null) {
                            _adscallBack.OnAdOperate(3, 1);
                        }
                    }

                    @Override
                    public void onAdReward(OptAdInfo optAdInfo, int reward) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if (_adscallBack != null) {
                            _adscallBack.OnAdOperate(3, 3);
                        }
                    }

                    @Override
                    public void onAdShowSuccess(OptAdInfo optAdInfo) {
                        ReportUtil.reportShowOrClick(CoreEvents.Ad.NativeAd, placeID);

                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if (_adscallBack != null) {
                            _adscallBack.onShowAdResult(3, 1, (optAdInfo != null ? optAdInfo.getMainInfo() :""));
                        }
                    }

                    @Override
                    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }
                        if (_adscallBack != null) {
                            _adscallBack.onShowAdResult(3, 0, (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }
                    }
                });
            }
        });

        return true;
    }

    /**
     * Listener bodies here have no try blocks, so exceptions from logging or from the callback
     * propagate into the SDK's call of the listener.
     */
    public void LoadNativeAds(boolean isAutoShowAfterLoaded){
        if(optNative==null) return;
        optNative.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                // Success forwards type 3 with code 1; any other status forwards code 0 with the
                // error text or "unknown".
                if (status == OptStatus.STATUS_SUCCESS) {
                    //广告加载成功
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(3, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                    }

                } else {
                    //广告加载失败
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(3, 0, (error!=null?error.getErrorMsg():"unknown"));
                    }
                }
            }
        });
    }

    //app open
    public void InitAppOpenAds(){
        // Creates the app-open object with its fixed placement id only if none exists yet.
        if(optAppOpen==null){
            optAppOpen = new OptAppOpen("IAD_PUB_10000400");
        }
    }

    /**
     * Silent return for a missing object; results are forwarded with type 5.
     */
    public void LoadAppOpenAds(boolean isAutoShowAfterLoaded){
        if(optAppOpen==null) return;
        optAppOpen.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                // Any status other than STATUS_SUCCESS is reported as a failure with code 0.
                if (status == OptStatus.STATUS_SUCCESS) {
                    //广告加载成功
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(5, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                    }
                } else {
                    //广告加载失败
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(5, 0, (error!=null?error.getErrorMsg():"unknown"));
                    }
                }
            }
        });
    }

    /**
     * Readiness test with no reporting side effects.
     */
    public boolean isAppOpenAdsReady(){
        if(optAppOpen==null) return false;
        if(optAppOpen.isReady()==null) return false;
        return true;
    }

    /**
     * Full-screen format: it is shown through the activity with no container. Events are reported
     * with type 5 and the OpenAd category. _activity must be non-null.
     */
    public boolean ShowAppOpenAds(String placeID){
        if(optAppOpen==null) return false;

        // Counted before the readiness check, so not-ready attempts are still reported.
        ReportUtil.reportShouldShow(CoreEvents.Ad.OpenAd, placeID);
        optAppOpen.shouldShow(placeID);
        if (optAppOpen.isReady() == null) return false;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optAppOpen.show(_activity, placeID, new OptAdShowListener() {
                    @Override
                    public void onAdClose(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(5, 2);
                        }
                    }

                    @Override
                    public void onAdClicked(OptAdInfo optAdInfo) {
                        // The click is recorded before logging, then forwarded as operation 1.
                        ReportUtil.recordAdClick(CoreEvents.Ad.OpenAd, placeID);
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(5, 1);
                        }
                    }

                    @Override
                    public void onAdReward(OptAdInfo optAdInfo, int reward) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(5, 3);
                        }
                    }

                    @Override
                    public void onAdShowSuccess(OptAdInfo optAdInfo) {
                        // The show is recorded in analytics first, then the callback gets code 1.
                        ReportUtil.reportShowOrClick(CoreEvents.Ad.OpenAd, placeID);

                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(5, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                        }
                    }

                    @Override
                    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(5, 0, (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }
                    }
                });
            }
        });
        return true;
    }

    public void InitMixAds(){
        // Creates the mixed banner-native object with its fixed placement id only if none exists
        // yet.
        if(optMix==null){
            optMix = new OptMixBannerNative("IAD_PUB_10000402");
        }
    }

    /**
     * Silent return for a missing object; results are forwarded with type 4.
     */
    public void LoadMixAds(boolean isAutoShowAfterLoaded){
        if(optMix==null) return;
        optMix.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                // Any status other than STATUS_SUCCESS is reported as a failure with code 0 and
                // the error text or "unknown".
                if (status == OptStatus.STATUS_SUCCESS) {
                    //广告加载成功
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(4, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                    }
                } else {
                    //广告加载失败
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(4, 0, (error!=null?error.getErrorMsg():"unknown"));
                    }
                }
            }
        });
    }

    /**
     * Empties the mix container without detaching it or resetting the field. Like the other Close
     * methods, it runs on the caller's thread.
     */
    public void CloseMixAds()
    {
        if (flContainerMix != null)
            flContainerMix.removeAllViewsInLayout();
    }

    /**
     * Same container flow as ShowNativedAds, using the activity_ads_mix layout, type 4 and the
     * CompoundAd category. Returns true once posted.
     */
    public boolean ShowMixAds(String placeID){
        if(optMix==null) return false;

        ReportUtil.reportShouldShow(CoreEvents.Ad.CompoundAd, placeID);
        optMix.shouldShow(placeID);
        if (optMix.isReady() == null) return false;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built only while the field is null, so repeated shows put their
                // ads into one container.
                if (flContainerMix == null)  {
                    View povAds = LayoutInflater.from(_activity).inflate(R.layout.activity_ads_mix, null);
                    if (_mUnityPlayer != null) {
                        _mUnityPlayer.addView(povAds);
                    }
                    else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                        _activity.addContentView(povAds, layoutParams);
                    }

                    // Looks up the same container id used by the other overlay layouts, searched
                    // only within this mix overlay.
                    flContainerMix = (FrameLayout) povAds.findViewById(R.id.banner_rectangle_container);
                }

                // If the layout lacks the container, the failure goes out as (4, 0, "get container
                // mix error") and nothing is shown.
                if (flContainerMix == null) {//get container error
                    if(_adscallBack!=null){
                        _adscallBack.onShowAdResult(4, 0, "get container mix error");
                    }
                    return;
                }

                // Rendered through the same layout_render_type template that native ads use.
                optMix.show(flContainerMix, placeID, R.layout.layout_render_type, new OptAdRenderShowListener(){
                    @Override
                    public void onAdDelayReady() {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdDelayReady");
                        }

                        if (optMix != null && optMix.isReady() != null) {
                            CloseMixAds();
                            ShowMixAds(placeID);
                        }
                    }

                    @Override
                    public void onAdClose(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(4, 2);
                        }
                    }

                    @Override
                    public void onAdClicked(OptAdInfo optAdInfo) {
                        ReportUtil.recordAdClick(CoreEvents.Ad.CompoundAd, placeID);
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(4, 1);
                        }
                    }

                    @Override
                    public void onAdReward(OptAdInfo optAdInfo, int reward) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(4, 3);
                        }
                    }

                    @Override
                    public void onAdShowSuccess(OptAdInfo optAdInfo) {
                        ReportUtil.reportShowOrClick(CoreEvents.Ad.CompoundAd, placeID);

                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(4, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                        }
                    }

                    @Override
                    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(4, 0, (optAdError!=null?optAdError.getErrorMsg():"unknown"));
                        }
                    }
                });
            }

        });

        return true;
    }
    /**
     * Readiness test with no reporting side effects.
     */
    public boolean isMixAdsReady(){
        if(optMix==null) return false;
        if(optMix.isReady()==null) return false;
        return true;
    }

    //banner small 320_50
    public void InitBannerSmallAds(){
        // Created with the 320x50 banner type and its fixed placement id, only if none exists yet.
        if(optBannerSmall==null){
            optBannerSmall = new OptBanner("IAD_PUB_10000396", OptBannerType.TYPE_BANNER_320_50);
        }
    }
    /**
     * Silent return for a missing object; results are forwarded with type 6.
     */
    public void LoadBannerSmallAds(boolean isAutoShowAfterLoaded){
        if(optBannerSmall==null) return;
        optBannerSmall.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                // Any status other than STATUS_SUCCESS is reported as a failure with code 0.
                if (status == OptStatus.STATUS_SUCCESS) {
                    //广告加载成功
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(6, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                    }
                } else {
                    //广告加载失败
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(6, 0, (error!=null?error.getErrorMsg():"unknown"));
                    }
                }
            }
        });
    }
    /**
     * Readiness test with no reporting side effects.
     */
    public boolean isBannerSmallAdsReady(){
        if(optBannerSmall==null) return false;
        if(optBannerSmall.isReady()==null) return false;
        return true;
    }

    /**
     * Empties the small-banner container without detaching it; the next show reuses it.
     */
    public void CloseBannerSmallAds()
    {
            if (flContainerBannerSmall != null)
                flContainerBannerSmall.removeAllViewsInLayout();
    }

    /**
     * Reports under the MidrectangleAd category with callback type 6, and returns true once the
     * show is posted. _activity must be non-null.
     */
    public boolean ShowBannerSmallAds(String placeID) {
        if(optBannerSmall==null) return false;

        ReportUtil.reportShouldShow(CoreEvents.Ad.MidrectangleAd, placeID);
        optBannerSmall.shouldShow(placeID);
        if (optBannerSmall.isReady() == null) return false;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flContainerBannerSmall == null)  {
                    // Inflated only on the first show, from the small-banner layout.
                    View povAds = LayoutInflater.from(_activity).inflate(R.layout.activity_ads_banner_small, null);
                    if (_mUnityPlayer != null) {
                        _mUnityPlayer.addView(povAds);
                    }
                    else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        _activity.addContentView(povAds, layoutParams);
                    }

                    flContainerBannerSmall = (FrameLayout) povAds.findViewById(R.id.banner_rectangle_container);
                }

                // A layout without the container id reports (6, 0) and stops; the caller has
                // already had true back.
                if (flContainerBannerSmall == null) {//get container error
                    if(_adscallBack!=null){
                        _adscallBack.onShowAdResult(6, 0, "get container banner small error");
                    }
                    return;
                }

                // Banners use the show overload without a render template.
                optBannerSmall.show(flContainerBannerSmall, placeID, new OptAdRenderShowListener(){
                    @Override
                    public void onAdDelayReady() {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdDelayReady");
                        }

                        if (optBannerSmall != null && optBannerSmall.isReady() != null) {
                            CloseBannerSmallAds();
                            ShowBannerSmallAds(placeID);
                        }
                    }

                    @Override
                    public void onAdClose(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(6, 2);
                        }
                    }

                    @Override
                    public void onAdClicked(OptAdInfo optAdInfo) {
                        ReportUtil.recordAdClick(CoreEvents.Ad.MidrectangleAd, placeID);
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(6, 1);
                        }
                    }

                    @Override
                    public void onAdReward(OptAdInfo optAdInfo, int reward) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(6, 3);
                        }
                    }

                    @Override
                    public void onAdShowSuccess(OptAdInfo optAdInfo) {
                        // The show is recorded in analytics first, then forwarded with code 1.
                        ReportUtil.reportShowOrClick(CoreEvents.Ad.MidrectangleAd, placeID);

                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(6, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                        }
                    }

                    @Override
                    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(6, 0, (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }
                    }
                });
            }

        });

        return true;
    }

    //banner rectangle 300_250
    public void InitBannerRectangleAds(){
        // Created with the 300x250 banner type and its fixed placement id, only if none exists
        // yet.
        if(optBannerRectangle==null){
            optBannerRectangle = new OptBanner("IAD_PUB_10000403", OptBannerType.TYPE_BANNER_300_250);
        }
    }
    /**
     * Silent return for a missing object; results are forwarded with type 7.
     */
    public void LoadBannerRectangleAds(boolean isAutoShowAfterLoaded){
        if(optBannerRectangle==null) return;
        optBannerRectangle.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                // Any status other than STATUS_SUCCESS is reported as a failure with code 0.
                if (status == OptStatus.STATUS_SUCCESS) {
                    //广告加载成功
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(7, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                    }
                } else {
                    //广告加载失败
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(7, 0, (error!=null?error.getErrorMsg():"unknown"));
                    }
                }
            }
        });
    }
    /**
     * Readiness test with no reporting side effects.
     */
    public boolean isBannerRectangleAdsReady(){
        if(optBannerRectangle==null) return false;
        if(optBannerRectangle.isReady()==null) return false;
        return true;
    }

    /**
     * Empties the rectangle container without detaching it; the next show reuses it.
     */
    public void CloseBannerRectangleAds()
    {
            if (flContainerBannerRectangle != null)
                flContainerBannerRectangle.removeAllViewsInLayout();
    }

    /**
     * Reports under the BannerAd category with callback type 7, and returns true once the show is
     * posted. _activity must be non-null.
     */
    public boolean ShowBannerRectangleAds(String placeID){
        if(optBannerRectangle==null) return false;

        ReportUtil.reportShouldShow(CoreEvents.Ad.BannerAd, placeID);
        optBannerRectangle.shouldShow(placeID);
        if (optBannerRectangle.isReady() == null) return false;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flContainerBannerRectangle == null)  {
                    // Inflated only on the first show, from the rectangle-banner layout.
                    View povAds = LayoutInflater.from(_activity).inflate(R.layout.activity_ads_banner_rectangle, null);

                    if (_mUnityPlayer != null) {
                        _mUnityPlayer.addView(povAds);
                    }
                    else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                        _activity.addContentView(povAds, layoutParams);
                    }

                    flContainerBannerRectangle = (FrameLayout) povAds.findViewById(R.id.banner_rectangle_container);
                }

                // A layout without the container id reports (7, 0) and stops.
                if (flContainerBannerRectangle == null) {//get container error
                    if(_adscallBack!=null){
                        _adscallBack.onShowAdResult(7, 0, "get container banner rectangel error");
                    }
                    return;
                }

                // Banner overload without a render template, like the small banner.
                optBannerRectangle.show(flContainerBannerRectangle, placeID, new OptAdRenderShowListener(){
                    @Override
                    public void onAdDelayReady() {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdDelayReady");
                        }

                        if (optBannerRectangle != null && optBannerRectangle.isReady() != null) {
                            CloseBannerRectangleAds();
                            ShowBannerRectangleAds(placeID);
                        }
                    }

                    @Override
                    public void onAdClose(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(7, 2);
                        }
                    }

                    @Override
                    public void onAdClicked(OptAdInfo optAdInfo) {
                        ReportUtil.recordAdClick(CoreEvents.Ad.BannerAd, placeID);
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(7, 1);
                        }
                    }

                    @Override
                    public void onAdReward(OptAdInfo optAdInfo, int reward) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(7, 3);
                        }
                    }

                    @Override
                    public void onAdShowSuccess(OptAdInfo optAdInfo) {
                        // The show is recorded in analytics first, then forwarded with code 1.
                        ReportUtil.reportShowOrClick(CoreEvents.Ad.BannerAd, placeID);

                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(7, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                        }
                    }

                    @Override
                    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(7, 0, (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }
                    }
                });
            }

        });

        return true;
    }

    //reward interstitial
    public void InitRewardInterstitialAds(){
        // Creates the reward-interstitial object with its fixed placement id only if none exists
        // yet.
        if(optRewardInterstitial==null){
            optRewardInterstitial = new OptRewardInterstitial("IAD_PUB_10000401");
        }
    }

    /**
     * Silent return for a missing object; results are forwarded with type 8.
     */
    public void LoadRewardInterstitialAds(boolean isAutoShowAfterLoaded){
        if(optRewardInterstitial==null) return;
        optRewardInterstitial.loadAd(isAutoShowAfterLoaded, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# cannotRepeatLoadByPlacementIdIsLoading");
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (enableLog) {
                    Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadFirst " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                // Any status other than STATUS_SUCCESS is reported as a failure with code 0.
                if (status == OptStatus.STATUS_SUCCESS) {
                    //广告加载成功
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Success " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(8, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                    }
                } else {
                    //广告加载失败
                    if (enableLog) {
                        Log.i("SUS_ADS_LOG", "#loadAd# onAdLoadEnd Failed " + (error != null ? error.getErrorMsg() : "unknown"));
                    }
                    if(_adscallBack!=null){
                        _adscallBack.onAdLoadResult(8, 0, (error!=null?error.getErrorMsg():"unknown"));
                    }
                }
            }
        });
    }

    /**
     * Readiness test with no reporting side effects.
     */
    public boolean isRewardInterstitialAdsReady(){
        if(optRewardInterstitial==null) return false;
        if(optRewardInterstitial.isReady()==null) return false;
        return true;
    }

    /**
     * Full-screen format shown through the activity, with type 8 and the IntersRewardedAd
     * category. Unlike ShowRewardAds there is no null check on _activity and no try block.
     */
    public boolean ShowRewardInterstitialAds(String placeID){
        if(optRewardInterstitial==null) return false;

        // Counted before the readiness check, so not-ready attempts are still reported.
        ReportUtil.reportShouldShow(CoreEvents.Ad.IntersRewardedAd, placeID);
        optRewardInterstitial.shouldShow(placeID);
        if (optRewardInterstitial.isReady() == null) return false;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optRewardInterstitial.show(_activity, placeID, new OptAdShowListener() {
                    @Override
                    public void onAdClose(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClose " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(8, 2);
                        }
                    }

                    @Override
                    public void onAdClicked(OptAdInfo optAdInfo) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdClicked " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        ReportUtil.recordAdClick(CoreEvents.Ad.IntersRewardedAd, placeID);
                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(8, 1);
                        }
                    }

                    @Override
                    public void onAdReward(OptAdInfo optAdInfo, int reward) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdReward " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.OnAdOperate(8, 3);
                        }
                    }

                    @Override
                    public void onAdShowSuccess(OptAdInfo optAdInfo) {
                        // The show is recorded before logging, then forwarded with code 1.
                        ReportUtil.reportShowOrClick(CoreEvents.Ad.IntersRewardedAd, placeID);
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowSuccess " + (optAdInfo != null ? optAdInfo.getMainInfo() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(8, 1, (optAdInfo!=null?optAdInfo.getMainInfo():"unknown"));
                        }
                    }

                    @Override
                    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
                        if (enableLog) {
                            Log.i("SUS_ADS_LOG", "#showAd# onAdShowFailed " + (optAdError != null ? optAdError.getErrorMsg() : "unknown"));
                        }

                        //call back
                        if(_adscallBack!=null){
                            _adscallBack.onShowAdResult(8, 0, (optAdError!=null?optAdError.getErrorMsg():"unknown"));
                        }
                    }
                });
                }
        });
        // true means the show was posted to the UI thread; the outcome arrives through the
        // callback.
        return true;
    }
}
