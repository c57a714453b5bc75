/*
 * Checks, under Robolectric, that the ads SDK stops its auto-loading interstitial cache when the
 * only activity leaves the foreground and starts it again when the activity returns. setUp points
 * the SDK at a LocalServer, drops the cached config and resets the lifecycle monitor's static and
 * instance state, so each run starts like a new process. The test then registers the provider,
 * initialises config and interstitials through JalvatorAdsApi, and waits for a load result. After
 * that it drives the activity through pause/stop and start/resume while reading the loader's
 * started flag. tearDown clears the URL property, stops the server and drains the main looper.
 */
package app.ads.lifecycle;

import static testsupport.Await.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ads.interstitial.cache.InterstitialLoaderMgr;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.admanager.AdsActivityLifecycleMonitor;
import com.jalvator.ads.optAdApi.OptApplicationProvider;
import com.syvitia.optimobiads.AdPlatformInfo;
import com.syvitia.optimobiads.JalvatorAdsApi;
import com.syvitia.optimobiads.JalvatorAdsCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetwork;
import standin.LocalServer;

/**
 * The manifest's provider hooks the ads SDK into the activity lifecycle: when the game goes to the
 * background the auto-loading caches stop, and they start again when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {
    /**
     * Each load result from the game callback is recorded as "load <adType> <result>", which the
     * test polls with await.
     */
    private final List<String> game = new ArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // A config server that has nothing newer than the bundled strategy.
        server = new LocalServer(0);
        System.setProperty("jalvator.ads.url", server.url());
        AdConfigCache.instance = null;
        AdNetwork.clear();
        AdNetwork.fill("admob_interstitial", 5, 0);
        // A new process: the monitor is not registered yet and no activity has started.
        AdsActivityLifecycleMonitor monitor = AdsActivityLifecycleMonitor.getInstance();
        // This is a static flag, so without this reset a registration from an earlier test in the
        // same JVM would still be in place when the provider is set up here.
        AdsActivityLifecycleMonitor.isRegister = false;
        // Zero started activities, not in the foreground and paused, is the state of a process
        // that has shown no screen; counts left by an earlier test would offset the transitions
        // this test drives.
        monitor.mActivityCount = 0;
        monitor.foreground = false;
        monitor.paused = true;
    }

    @After
    public void tearDown() {
        System.clearProperty("jalvator.ads.url");
        server.stop();
        AdNetwork.clear();
        // Runs tasks still queued on the main looper so they finish before the next test resets
        // the singletons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundStopsTheAutoLoadersAndForegroundStartsThem() throws Exception {
        // The provider is set up before the activity is built, so the monitor is in place when
        // that activity starts.
        Robolectric.setupContentProvider(OptApplicationProvider.class, "com.syvitia.android.scriptsuntoldsecrets.optadprovider");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        JalvatorAdsApi api = new JalvatorAdsApi(screen.get());
        JalvatorAdsApi.SetJalvatorAdsCallBack(new JalvatorAdsCallBack() {
            public void onAdLoadResult(int adType, int result, String message) { game.add("load " + adType + " " + result); }
            public void onShowAdResult(int adType, int result, String message) { }
            public void OnAdOperate(int adType, int operation) { }
        });
        ArrayList<AdPlatformInfo> platforms = AdPlatformInfo.CreateAdPlatformInfoArray();
        AdPlatformInfo admob = new AdPlatformInfo();
        admob.SetInfo("admob", "", "");
        AdPlatformInfo.Add(platforms, admob);
        api.InitConfig("1", "key", false, false, platforms);
        api.InitInterstitalAds();
        // The game's flag keeps the cache filled: the loader auto-loads.
        api.LoadInterstitalAds(true);
        // Load results arrive asynchronously; the test waits for ad type 2 with result 1 before it
        // inspects the loader.
        await(() -> game.contains("load 2 1"));
        // The loader is looked up by its placement id, and the cast to AdCachePoolManager exposes
        // its autoLoad and started flags.
        Loadable loadable = InterstitialLoaderMgr.getInstance().loaderMap.get("IAD_PUB_10000523");
        AdCachePoolManager<?, ?> loader = (AdCachePoolManager<?, ?>) loadable;
        assertTrue(loader.autoLoad && loader.started);

        // Pausing and then stopping the only activity sends the app to the background, which must
        // clear started.
        screen.pause().stop();
        assertFalse(loader.started);
        // Starting and resuming brings the app back, and the same loader object reports started
        // again.
        screen.start().resume();
        assertTrue(loader.started);
        // Releases the loader so it does not keep loading into later tests.
        loadable.release();
    }
}
