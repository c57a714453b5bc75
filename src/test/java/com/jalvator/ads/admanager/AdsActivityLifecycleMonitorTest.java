package com.jalvator.ads.admanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.ads.interstitial.cache.InterstitialLoaderMgr;
import app.ads.request.AdConfigCache;
import app.ads.loader.AdCachePoolManager;

import com.syvitia.optimobiads.AdPlatformInfo;
import com.syvitia.optimobiads.JalvatorAdsApi;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import standin.AdNetwork;
import standin.LocalServer;

/**
 * The manifest's provider registers the ads activity monitor; the game going to the background
 * stops the auto-loading placements and coming back starts them again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityLifecycleMonitorTest {
    private static LocalServer server;

    @BeforeClass
    public static void adServer() throws Exception {
        server = new LocalServer(0).route("/adcore/event", req -> new LocalServer.Response(200, "{\"code\":0}"));
        System.setProperty("jalvator.ads.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        AdNetwork.clear();
    }

    @Test
    public void backgroundStopsAutoLoadersAndForegroundStartsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsActivityLifecycleMonitor monitor = AdsActivityLifecycleMonitor.getInstance();
        // The monitor is a process singleton; an earlier test's application left its state.
        AdsActivityLifecycleMonitor.isRegister = false;
        monitor.mActivityCount = 0;
        monitor.foreground = false;
        // So is the strategy an earlier test put in the config cache: this start reads the bundled one.
        AdConfigCache.getInstance().adData = null;
        // Android creates the manifest's providers at process start; Robolectric on first use.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".optadprovider").close();
        assertTrue(AdsActivityLifecycleMonitor.isRegister);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SeSUDKActivity> game = Robolectric.buildActivity(SeSUDKActivity.class, launch).setup();
        assertTrue(monitor.isAppForeground());
        JalvatorAdsApi ads = new JalvatorAdsApi(UnityPlayer.currentActivity);
        ArrayList<AdPlatformInfo> platforms = AdPlatformInfo.CreateAdPlatformInfoArray();
        AdPlatformInfo admob = new AdPlatformInfo();
        admob.SetInfo("admob", "", "");
        AdPlatformInfo.Add(platforms, admob);
        ads.InitConfig("10001", "app_key", false, false, platforms);
        ads.InitInterstitalAds();
        AdNetwork.fill("admob_interstitial", 2.0, 0);
        ads.LoadInterstitalAds(true);
        AdCachePoolManager loader = null;
        for (int i = 0; i < 200 && (loader == null || !loader.started); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            loader = (AdCachePoolManager) InterstitialLoaderMgr.getInstance().loaderMap.get("IAD_PUB_10000523");
        }
        assertTrue(loader.autoLoad && loader.started);

        game.pause().stop();
        assertFalse(loader.started);
        game.start().resume();
        assertTrue(loader.started);
    }
}
