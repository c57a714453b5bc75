/*
 * Checks how InitConfig gets the ad strategy: the bundled copy is in memory right after the call,
 * and a background request to /adcore/config then replaces it if the answer is valid and leaves it
 * if not. Each test sets answer before initConfig, so the server route, which reads that field on
 * its own thread, returns that body. setUp nulls AdConfigCache.instance and, by reflection,
 * ApiServiceManager's private static instance, so neither cached state nor a service built for an
 * earlier server carries over between tests. Results are read from the cache's adData and from the
 * string saved under key_ad_request_data.
 */
package app.ads.request;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ads.strategy.AdStrategyCache;
import app.revenue.AdRevenueUtil;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optNet.ApiServiceManager;
import com.syvitia.optimobiads.AdPlatformInfo;
import com.syvitia.optimobiads.JalvatorAdsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.LocalServer;

/**
 * The game's InitConfig reads the bundled strategy on the first start and refreshes it from the
 * config server (a LocalServer that {@code jalvator.ads.url} points at).
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigCacheTest {
    /**
     * A valid answer: strategy 9 with one placement, holding one group with one instance. Once it
     * is taken, the cache holds one placement instead of the eight that were bundled.
     */
    private static final String REMOTE = "{\"code\": 0, \"success\": true, \"strategy_id\": 9, \"country\": \"DE\","
            + " \"adns\": [{\"adn_id\": 4}], \"placements\": [{\"placement_id\": \"IAD_PUB_10000523\", \"ad_type\": 2,"
            + " \"groups\": [{\"group_id\": 1, \"instances\": [{\"id\": 5, \"adn_id\": 4, \"ad_type\": 2}]}]}]}";

    private LocalServer server;
    /**
     * This field is volatile because the server's handler thread reads what the test thread wrote.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(0).route("/adcore/config", request -> new LocalServer.Response(200, answer));
        System.setProperty("jalvator.ads.url", server.url());
        // A new process: no config in memory and no service bound to an earlier server.
        AdConfigCache.instance = null;
        // The field is private and static, so reflection sets it to null, and the next use creates
        // a service for this test's server.
        Field service = ApiServiceManager.class.getDeclaredField("instance");
        service.setAccessible(true);
        service.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("jalvator.ads.url");
        server.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AdPlatformInfo> platforms = AdPlatformInfo.CreateAdPlatformInfoArray();
        AdPlatformInfo admob = new AdPlatformInfo();
        admob.SetInfo("admob", "", "");
        AdPlatformInfo.Add(platforms, admob);
        // Each call builds a new activity and a fresh JalvatorAdsApi; InitConfig also starts the
        // refresh that the tests await.
        new JalvatorAdsApi(activity).InitConfig("1", "key", false, false, platforms);
    }

    @Test
    public void bundledStrategyIsReadOnFirstStartThenRefreshedFromTheServer() throws Exception {
        answer = REMOTE;
        initConfig();
        // Read straight after InitConfig, before the refresh lands, the cache already holds the
        // bundled strategy with id 1.
        AdStrategyCache bundled = AdConfigCache.getInstance().adData;
        assertEquals(1, bundled.strategyId);
        assertEquals(8, bundled.controllerDataByPlacement.size());
        // Each instance carries its placement, its position and the banner size of its format.
        ControllerData rectangle = bundled.getControllerData("IAD_PUB_10000403");
        // This is the second instance of the first group; the assertion on getIndex shows the
        // index matches its position in the group's list, 1.
        OptAdInfoInner second = rectangle.getGroups().get(0).getAdList().get(1);
        assertEquals("IAD_PUB_10000403", second.getPlacementId());
        assertEquals(1, second.getIndex());
        // Instances of the two placements carry different banner size values, 1002 and 1001, which
        // come from their formats.
        assertEquals(1002, second.getBannerSize());
        assertEquals(1001, bundled.getControllerData("IAD_PUB_10000396").getGroups().get(0).getAdList().get(0).getBannerSize());

        // Polls until the refresh replaces the bundled id 1 with the server's 9.
        await(() -> AdConfigCache.getInstance().adData.strategyId == 9);
        // Shows that the new strategy arrived through the config route.
        assertTrue(server.requests().stream().anyMatch(request -> request.path.equals("/adcore/config")));
        assertEquals(1, AdConfigCache.getInstance().adData.controllerDataByPlacement.size());
        // The accepted answer is stored under key_ad_request_data in compact form: REMOTE has a
        // space after the colon, yet the check expects "strategy_id":9, so the stored text has
        // been serialised again.
        assertTrue(AdRevenueUtil.decodeMmkvString("key_ad_request_data", "").contains("\"strategy_id\":9"));
    }

    @Test
    public void instanceOfAnUnlistedNetworkStillTakesTheNewStrategy() throws Exception {
        // Empties adns while instance 5 still names adn 4; the strategy must still be taken.
        answer = REMOTE.replace("\"adns\": [{\"adn_id\": 4}]", "\"adns\": []");
        initConfig();
        await(() -> AdConfigCache.getInstance().adData.strategyId == 9);
    }

    @Test
    public void badAnswerKeepsTheCachedStrategy() throws Exception {
        // The cache rejects an answer with code 500 and success false.
        answer = "{\"code\": 500, \"success\": false}";
        initConfig();
        // Waits until a request has reached the server and requesting is false again, so the
        // checks below run after the refresh attempt has ended rather than before it started.
        await(() -> server.requests().stream().anyMatch(request -> request.path.equals("/adcore/config"))
                && !AdConfigCache.getInstance().requesting.get());
        // The bundled strategy remains in place.
        assertEquals(1, AdConfigCache.getInstance().adData.strategyId);
        // The rejected answer was not stored, so the lookup returns the default it was given.
        assertEquals("", AdRevenueUtil.decodeMmkvString("key_ad_request_data", ""));
    }
}
