/*
 * Drives JalvatorAdsApi the way the game calls it: InitConfig with AdMob and Mintegral, then loads
 * and shows per ad type, native rendering, and the static analytics calls. A LocalServer answers
 * /adcore/event and /report, and its URL is passed through system properties before the
 * Application starts. Each test launches SeSUDKActivity and builds the API on
 * UnityPlayer.currentActivity. It also records every JalvatorAdsCallBack call into received and
 * empties the strategy and cache pools. Waits go through await, and server requests are matched by
 * path and by text in the body.
 */
package com.syvitia.optimobiads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvator.ads.R;
import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.unity3d.player.UnityPlayer;
import com.zenderel.EventController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.nativeload.NativeCache;
import ad.rewardedload.RewardedCache;
import app.ad.cache.reward.RewardCacheManager;
import app.ads.bannernative.cache.BannerNativeCacheMgr;
import app.ads.interstitial.cache.InterstitialCacheMgr;
import app.ads.request.AdConfigCache;
import app.appopen.AppOpenCacheManager;
import app.banner.BannerCacheManager;
import standin.AdNetwork;
import standin.LocalServer;

/**
 * The ads jobs as the game's C# drives them through JalvatorAdsApi, over the AdMob and Mintegral
 * stand-ins and a stand-in ad server (events) and analytics server.
 */
@RunWith(RobolectricTestRunner.class)
public class JalvatorAdsApiTest {
    /**
     * One server is shared by every test in the class; it is started in servers and stopped in
     * stopServer.
     */
    private static LocalServer server;

    /**
     * Entries take the forms "load <type> <result> <msg>", "show <type> <result>" and "op <type>
     * <operation>".
     */
    private final List<String> received = new ArrayList<>();
    private JalvatorAdsApi ads;

    /** Set before Android creates the Application, which starts the analytics SDK. */
    @BeforeClass
    public static void servers() throws Exception {
        server = new LocalServer(0)
                .route("/adcore/event", req -> new LocalServer.Response(200, "{\"code\":0}"))
                .route("/report", req -> new LocalServer.Response(200, "{\"code\":0}"));
        System.setProperty("jalvator.ads.url", server.url());
        System.setProperty("push.events.url", server.url() + "/report");
    }

    @AfterClass
    public static void stopServer() {
        // The properties are cleared before the server stops, so later test classes in the process
        // do not see this URL.
        System.clearProperty("jalvator.ads.url");
        System.clearProperty("push.events.url");
        server.stop();
    }

    @Before
    public void startGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SeSUDKActivity.class, launch).setup();
        // UnityPlayer.currentActivity is read only after the activity has been set up.
        ads = new JalvatorAdsApi(UnityPlayer.currentActivity);
        JalvatorAdsApi.SetJalvatorAdsCallBack(new JalvatorAdsCallBack() {
            @Override
            public void onAdLoadResult(int adType, int result, String msg) {
                received.add("load " + adType + " " + result + " " + msg);
            }

            @Override
            public void onShowAdResult(int adType, int result, String msg) {
                received.add("show " + adType + " " + result);
            }

            @Override
            public void OnAdOperate(int adType, int operation) {
                received.add("op " + adType + " " + operation);
            }
        });
        // A strategy or ads kept by an earlier test of this process would stand in for the
        // bundled strategy and make a placement ready at once.
        AdConfigCache.getInstance().adData = null;
        // The in-flight request flag is reset to false together with the cached strategy.
        AdConfigCache.getInstance().requesting.set(false);
        AppOpenCacheManager.getInstance().pools.clear();
        BannerCacheManager.getInstance().pools.clear();
        InterstitialCacheMgr.getInstance().pools.clear();
        NativeCache.getInstance().pools.clear();
        RewardedCache.getInstance().pools.clear();
        RewardCacheManager.getInstance().pools.clear();
        BannerNativeCacheMgr.getInstance().pools.clear();
    }

    @After
    public void noFills() {
        AdNetwork.clear();
    }

    private void initWithAdMobAndMintegral() {
        // AdMob is named "admob" with empty ids, and Mintegral is named with an app id and a key.
        // InitConfig gets app id "10001", and InitAllAds follows it.
        ArrayList<AdPlatformInfo> platforms = AdPlatformInfo.CreateAdPlatformInfoArray();
        AdPlatformInfo admob = new AdPlatformInfo();
        admob.SetInfo("admob", "", "");
        AdPlatformInfo.Add(platforms, admob);
        AdPlatformInfo mintegral = new AdPlatformInfo();
        mintegral.SetInfo("Mintegral", "mtg_app", "mtg_key");
        AdPlatformInfo.Add(platforms, mintegral);
        ads.InitConfig("10001", "app_key", true, false, platforms);
        ads.InitAllAds();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of looper idle plus a 25 ms sleep, about 5 s in all. On failure
        // the message lists everything received.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(received.toString(), condition.getAsBoolean());
    }

    private boolean got(String prefix) {
        for (String r : received) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean posted(String path, String containing) {
        for (LocalServer.Request r : server.requests()) {
            // Both the path and a substring of the body must match, so one request can satisfy
            // several different checks.
            if (r.path.equals(path) && r.body.contains(containing)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initConfigRegistersTheNamedNetworksLoadsTheConfigAndStartsEvents() throws Exception {
        initWithAdMobAndMintegral();

        assertTrue(OptAdSdk.isInitialize());
        assertTrue(OptAdPlatformMgr.getInstance().getAdPlatform(4) instanceof AdMobAdPlatform);
        assertTrue(OptAdPlatformMgr.getInstance().getAdPlatform(14) instanceof MintegralAdPlatform);
        assertEquals(UnityPlayer.currentActivity, OptAdGlobalConfig.getInstance().getActivity());
        // The bundled strategy names the API's placements.
        assertNotNull(AdConfigCache.getInstance().getController(RuntimeEnvironment.getApplication(), "IAD_PUB_10000523"));
        // Registration and heartbeat reach the event server.
        await(() -> posted("/adcore/event", "\"register\"") && posted("/adcore/event", "\"heartbeat\""));
    }

    @Test
    public void loadFailsBeforeInitThenEveryFormatLoadsAndIsReady() throws Exception {
        // Reflection sets OptAdSdkMgr's static instance to null, so the reward load that follows
        // must answer "load 1 0 -2014: sdk no init".
        Field sdk = OptAdSdkMgr.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        ads.InitAllAds();
        ads.LoadRewardAds(true);
        await(() -> got("load 1 0"));
        assertTrue(received.toString(), received.contains("load 1 0 -2014: sdk no init"));

        // Every format's AdMob unit is filled before InitConfig so that each load below can
        // succeed.
        for (String unit : new String[]{"admob_rewarded", "admob_interstitial", "admob_native", "admob_mix",
                "admob_app_open", "admob_banner", "admob_rectangle", "admob_rewarded_interstitial"}) {
            AdNetwork.fill(unit, 3.0, 10);
        }
        initWithAdMobAndMintegral();
        // Right after init, before any load, no format is ready yet.
        assertFalse(ads.isRewardAdsReady());
        assertFalse(ads.isBannerSmallAdsReady());
        ads.LoadRewardAds(false);
        ads.LoadInterstitalAds(false);
        ads.LoadNativeAds(false);
        ads.LoadMixAds(false);
        ads.LoadAppOpenAds(false);
        ads.LoadBannerSmallAds(false);
        ads.LoadBannerRectangleAds(false);
        ads.LoadRewardInterstitialAds(false);
        // Waits for a success result, 1, for each ad type from 1 to 8 in turn.
        for (int type = 1; type <= 8; type++) {
            String success = "load " + type + " 1";
            await(() -> got(success));
        }
        assertTrue(ads.isRewardAdsReady() && ads.isInterstitialAdsReady() && ads.isNativeAdsReady()
                && ads.isMixAdsReady() && ads.isAppOpenAdsReady() && ads.isBannerSmallAdsReady()
                && ads.isBannerRectangleAdsReady() && ads.isRewardInterstitialAdsReady());

        // A placement the strategy does not name fails with its code.
        List<String> unknown = new ArrayList<>();
        // Only onAdLoadEnd is recorded. A placement missing from the strategy must end as
        // STATUS_FAILED with -2013.
        new OptInterstitial("IAD_PUB_UNKNOWN").loadAd(false, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                unknown.add(status + " " + error.getErrorMsg());
            }
        });
        await(() -> !unknown.isEmpty());
        assertEquals("[STATUS_FAILED -2013: no ad config]", unknown.toString());
    }

    @Test
    public void showPlaysFullScreenAdsRendersNativeAndReportsClickCloseReward() throws Exception {
        AdNetwork.fill("admob_rewarded", 3.0, 10);
        AdNetwork.fill("admob_interstitial", 3.0, 0);
        AdNetwork.fill("mintegral_native", 1.0, 0);
        initWithAdMobAndMintegral();
        // No banner was loaded, so showing one returns false.
        assertFalse(ads.ShowBannerSmallAds("shop"));
        ads.LoadRewardAds(false);
        ads.LoadInterstitalAds(false);
        ads.LoadNativeAds(false);
        // Types 1, 2 and 3 are the rewarded, interstitial and native loads called just above.
        await(() -> got("load 1 1") && got("load 2 1") && got("load 3 1"));

        assertTrue(ads.ShowRewardAds("level_end"));
        // The rewarded show must produce "show 1 1" and then operations 2 and 3 for type 1 before
        // the interstitial is shown.
        await(() -> received.contains("op 1 2"));
        assertTrue(received.toString(), received.contains("show 1 1") && received.contains("op 1 3"));
        assertTrue(ads.ShowInterstitalAds("pause"));
        await(() -> received.contains("op 2 2"));
        assertTrue(received.contains("show 2 1"));

        assertTrue(ads.ShowNativedAds("menu"));
        await(() -> received.contains("show 3 1"));
        // The native ad is rendered into banner_rectangle_container, and the test reads it as that
        // container's first child.
        ViewGroup container = UnityPlayer.currentActivity.findViewById(R.id.banner_rectangle_container);
        NativeAdView adView = (NativeAdView) container.getChildAt(0);
        String title = ((TextView) adView.findViewById(R.id.ad_title)).getText().toString();
        // The title must contain the Mintegral unit name that was filled above.
        assertTrue(title, title.contains("mintegral_native"));
        adView.performClick();
        // This is checked without a wait, so the click must report "op 3 1" before performClick
        // returns.
        assertTrue(received.contains("op 3 1"));
        ads.CloseNativeAds();
        // CloseNativeAds removes the rendered view from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void analyticsCallsReachTheAnalyticsServer() throws Exception {
        JalvatorAdsApi.reportShouldShow(3, "reward_slot");
        JalvatorAdsApi.recordAdShow(1, "inter_slot");
        JalvatorAdsApi.RecordAdClick(2, "native_slot");
        JalvatorAdsApi.recordEvent("level_up", "{\"level\":5}");
        // Analytics sends in batches: ask for an upload until the batch is out.
        await(() -> {
            // An upload is requested on every round of await, up to 200 times, until all three
            // slot names have been posted.
            EventController.getInstance().requestUpload(RuntimeEnvironment.getApplication());
            return posted("/report", "reward_slot") && posted("/report", "inter_slot") && posted("/report", "native_slot");
        });
        // The bodies must also carry the event names and the ad format names, such as
        // ad_should_show with RewardedAd and ad_click with NativeAd.
        assertTrue(posted("/report", "ad_should_show") && posted("/report", "RewardedAd"));
        assertTrue(posted("/report", "ad_click") && posted("/report", "NativeAd"));
    }
}
