/*
 * Runs a rewarded ad from load to show and checks what the revenue path reports. The config route
 * serves a strategy with one rewarded placement whose instance uses the unit key that
 * AdNetwork.fill prepares. After InitConfig, the test installs Host as the AdInterface and waits
 * for strategy 9 before loading, so the ad comes from that strategy rather than from the bundled
 * one. Game callbacks and host callbacks are recorded as strings in two lists, and the assertions
 * check those strings together with the revenue total that AdRevenueUtil keeps.
 */
package app.revenue;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.AdInterface;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.optNet.ApiServiceManager;
import com.syvitia.optimobiads.AdPlatformInfo;
import com.syvitia.optimobiads.JalvatorAdsApi;
import com.syvitia.optimobiads.JalvatorAdsCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetwork;
import standin.LocalServer;

/**
 * A rewarded ad the game shows pays its network's revenue; the host's AdInterface hears the paid
 * impression, the daily total's top-X level and the first-day UAC value milestones.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRevenueTest {
    /**
     * Strategy 9 with a uarx list and one rewarded instance, with ad_type 4, instance_key
     * reward-unit and ecpm 200.
     */
    private static final String STRATEGY = "{\"code\": 0, \"success\": true, \"strategy_id\": 9, \"uarx\": [1.0, 0.5, 0.1],"
            + " \"adns\": [{\"adn_id\": 4}], \"placements\": [{\"placement_id\": \"IAD_PUB_10000524\", \"ad_type\": 4,"
            + " \"groups\": [{\"group_id\": 1, \"instances\": [{\"id\": 5, \"adn_id\": 4, \"ad_type\": 4,"
            + " \"instance_key\": \"reward-unit\", \"ecpm\": 200}]}]}]}";

    /**
     * Records what the AdInterface hears, as written by Host.
     */
    private final List<String> host = new ArrayList<>();
    /**
     * Records the game callback's load, show and operate calls.
     */
    private final List<String> game = new ArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(0).route("/adcore/config", request -> new LocalServer.Response(200, STRATEGY));
        System.setProperty("jalvator.ads.url", server.url());
        AdConfigCache.instance = null;
        Field service = ApiServiceManager.class.getDeclaredField("instance");
        service.setAccessible(true);
        service.set(null, null);
        AdNetwork.clear();
        // Prepares the unit that STRATEGY names in instance_key, so a load from that strategy can
        // find it.
        AdNetwork.fill("reward-unit", 200, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("jalvator.ads.url");
        server.stop();
        AdNetwork.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidImpressionReachesTheHostsRevenueCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JalvatorAdsApi api = new JalvatorAdsApi(activity);
        JalvatorAdsApi.SetJalvatorAdsCallBack(new JalvatorAdsCallBack() {
            public void onAdLoadResult(int adType, int result, String message) { game.add("load " + adType + " " + result); }
            public void onShowAdResult(int adType, int result, String message) { game.add("show " + adType + " " + result); }
            public void OnAdOperate(int adType, int operation) { game.add("operate " + adType + " " + operation); }
        });
        ArrayList<AdPlatformInfo> platforms = AdPlatformInfo.CreateAdPlatformInfoArray();
        AdPlatformInfo admob = new AdPlatformInfo();
        admob.SetInfo("admob", "", "");
        AdPlatformInfo.Add(platforms, admob);
        api.InitConfig("1", "key", false, false, platforms);
        // Installed before any load or show, so every revenue report of this test reaches Host.
        AdConfigManager.getInstance().setAdInterface(new Host());
        // Waits for the served strategy, whose only rewarded instance is reward-unit.
        await(() -> AdConfigCache.getInstance().adData.strategyId == 9);

        api.InitRewardAds();
        api.LoadRewardAds(false);
        // The game callback reports this rewarded load as type 1, not the strategy's ad_type 4.
        await(() -> game.contains("load 1 1"));
        assertTrue(api.ShowRewardAds("level-end"));
        // Revenue reports arrive asynchronously; the checks below assume the other host callbacks
        // have already run once top-X level 1 has arrived.
        await(() -> host.contains("topX 1"));

        // The network pays 200 USD eCPM: 0.2 USD for this impression, the day's total so far.
        assertEquals(0.2, AdRevenueUtil.getUserRevenue2(activity).doubleValue(), 1e-9);
        // Host receives paid_value 200.0, the eCPM figure, not the 0.2 share for one impression.
        assertTrue(host.contains("revenue 200.0"));
        // The first day's value passed 0.2 at once: every milestone up to it, each once.
        assertTrue(host.containsAll(Arrays.asList("uac Ad_Earn_0_200", "uac Ad_Earn_0_100", "uac Ad_Earn_0_020", "uac Ad_Earn_0_015")));
        // The game also hears its show result and an OnAdOperate call with operation 3.
        assertTrue(game.containsAll(Arrays.asList("show 1 1", "operate 1 3")));
    }

    /**
     * Turns three kinds of report into strings in host: top-X level, paid value and UAC event; the
     * id getters return empty strings and the other calls do nothing.
     */
    private class Host implements AdInterface {
        public String getAdvertisingId(Context context) { return ""; }
        public void reportToFirebase(String event, Bundle bundle) { }
        public void reportTopXEvent(Context context, int level) { host.add("topX " + level); }
        public void reportUserAdRevenue(Context context, AdPaid adPaid) { host.add("revenue " + adPaid.getPaid_value()); }
        public void onEventAndProperty(String event, String value) { }
        public String getDeviceID(Context context) { return ""; }
        public String getSnId() { return ""; }
        public void reportUAC(String event) { host.add("uac " + event); }
    }
}
