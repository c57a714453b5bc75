/*
 * Runs the ads API end to end against a local server that answers the config and bid endpoints and
 * records every request. setUp points the SDK at that server, clears cached config, interstitial
 * loaders, pools and the API service singleton, and gives each instance key a fill. The test then
 * waits for strategy 9, brings up the two bidding networks' SDKs, loads and shows an interstitial,
 * and reads the win, bill and loss notices from the server's request log.
 */
package app.ads.bid;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.ads.interstitial.cache.InterstitialCacheMgr;
import app.ads.interstitial.cache.InterstitialLoaderMgr;
import app.ads.loader.Loadable;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optNet.ApiServiceManager;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.syvitia.optimobiads.AdPlatformInfo;
import com.syvitia.optimobiads.JalvatorAdsApi;
import com.syvitia.optimobiads.JalvatorAdsCallBack;
import com.zenderel.DeviceIdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.AdNetwork;
import standin.LocalServer;

/**
 * Header bidding before the interstitial waterfall: Unity's instances bid on the ad server (S2S),
 * Mintegral's through its own SDK (C2S); the best bid loads, a lower S2S bid hears it lost, and
 * the shown winner's win and billing notices reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Instances 21 and 22 on adn 10 carry bid_type 1 and 23 on adn 14 bid_type 2, matching the
     * server and SDK bidders; 24 on adn 4 has no bid_type.
     */
    private static final String STRATEGY = "{\"code\": 0, \"success\": true, \"strategy_id\": 9,"
            + " \"adns\": [{\"adn_id\": 4}, {\"adn_id\": 10}, {\"adn_id\": 14}], \"placements\": [{\"placement_id\": \"IAD_PUB_10000523\","
            + " \"ad_type\": 2, \"strategy_mode\": 1, \"groups\": [{\"group_id\": 1, \"instances\": ["
            + " {\"id\": 21, \"adn_id\": 10, \"ad_type\": 2, \"instance_key\": \"unity-a\", \"bid_type\": 1, \"ecpm\": 8},"
            + " {\"id\": 23, \"adn_id\": 14, \"ad_type\": 2, \"instance_key\": \"mintegral-unit\", \"bid_type\": 2, \"ecpm\": 5},"
            + " {\"id\": 22, \"adn_id\": 10, \"ad_type\": 2, \"instance_key\": \"unity-b\", \"bid_type\": 1, \"ecpm\": 3},"
            + " {\"id\": 24, \"adn_id\": 4, \"ad_type\": 2, \"instance_key\": \"admob-unit\", \"ecpm\": 1}]}]}]}";

    private final List<String> game = new ArrayList<>();
    private LocalServer server;

    private String bid(long instanceId, String unit, double price) {
        // %s is filled per notice with win, bill or lose, while the ${AUCTION_PRICE} and
        // ${AUCTION_LOSS} macros stay literal for the SDK to replace; for instance 22 the loss
        // notice becomes <server>/lose/22?price=${AUCTION_PRICE}&loss=${AUCTION_LOSS}.
        String notices = server.url() + "/%s/" + instanceId + "?price=${AUCTION_PRICE}&loss=${AUCTION_LOSS}";
        return "{\"instance_id\": " + instanceId + ", \"data\": {\"cur\": \"USD\", \"bid\": {\"price\": " + price
                + ", \"payload\": \"bid:" + unit + "\", \"nurl\": \"" + String.format(notices, "win")
                + "\", \"burl\": \"" + String.format(notices, "bill") + "\", \"lurl\": \"" + String.format(notices, "lose") + "\"}}}";
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(0);
        // The bid endpoint answers only for 21 at 8 and 22 at 3; instance 23 gets its price from
        // its network's SDK.
        server.route("/adcore/config", request -> new LocalServer.Response(200, STRATEGY))
                .route("/adcore/bid", request -> new LocalServer.Response(200, "{\"data\": {\"results\": ["
                        + bid(21, "unity-a", 8) + ", " + bid(22, "unity-b", 3) + "]}}"));
        // The SDK reads its base URL from this property, so config and bid calls land on the local
        // server.
        System.setProperty("jalvator.ads.url", server.url());
        AdConfigCache.instance = null;
        // No interstitial loader or cached ad left from an earlier start.
        for (Loadable loader : InterstitialLoaderMgr.getInstance().loaderMap.values()) {
            loader.release();
        }
        InterstitialLoaderMgr.getInstance().loaderMap.clear();
        InterstitialCacheMgr.getInstance().pools.clear();
        // ApiServiceManager's static instance is nulled by reflection so that no service object
        // from an earlier test is reused.
        Field service = ApiServiceManager.class.getDeclaredField("instance");
        service.setAccessible(true);
        service.set(null, null);
        AdNetwork.clear();
        // Each instance key gets a fill at its ecpm in the strategy: 8, 3, 5 and 1.
        AdNetwork.fill("unity-a", 8, 0);
        AdNetwork.fill("unity-b", 3, 0);
        AdNetwork.fill("mintegral-unit", 5, 0);
        AdNetwork.fill("admob-unit", 1, 0);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jalvator.ads.url");
        server.stop();
        AdNetwork.clear();
        // The start's device-id lookup answers on the main thread: let it finish here.
        Field lookup = DeviceIdManager.class.getDeclaredField("fetchInProgress");
        lookup.setAccessible(true);
        AtomicBoolean looking = (AtomicBoolean) lookup.get(null);
        await(() -> !looking.get());
    }

    private boolean received(String path) {
        return server.requests().stream().anyMatch(request -> request.path.equals(path));
    }

    private String query(String path) {
        // Returns the first matching request's query; get throws if none arrived, so callers first
        // wait for or check the path.
        return server.requests().stream().filter(request -> request.path.equals(path)).findFirst().get().query;
    }

    @Test
    public void bestBidLoadsAndTheBiddersHearTheResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JalvatorAdsApi api = new JalvatorAdsApi(activity);
        JalvatorAdsApi.SetJalvatorAdsCallBack(new JalvatorAdsCallBack() {
            public void onAdLoadResult(int adType, int result, String message) { game.add("load " + adType + " " + result); }
            public void onShowAdResult(int adType, int result, String message) { game.add("show " + adType + " " + result); }
            public void OnAdOperate(int adType, int operation) { }
        });
        ArrayList<AdPlatformInfo> platforms = AdPlatformInfo.CreateAdPlatformInfoArray();
        // Each row gives SetInfo a network name and two id strings; the first network needs no
        // ids.
        for (String[] network : new String[][]{{"admob", "", ""}, {"unity", "unity-game", ""}, {"mintegral", "mb-app", "mb-key"}}) {
            AdPlatformInfo info = new AdPlatformInfo();
            info.SetInfo(network[0], network[1], network[2]);
            AdPlatformInfo.Add(platforms, info);
        }
        api.InitConfig("1", "key", false, false, platforms);
        // Loading must wait until the server's strategy, id 9, has replaced the cache.
        await(() -> AdConfigCache.getInstance().adData.strategyId == 9);
        // The bidders' SDKs are up before the waterfall asks them (the start inits them once per
        // process).
        OptAdPlatformMgr.getInstance().getAdPlatform(10).init(null);
        OptAdPlatformMgr.getInstance().getAdPlatform(14).init(null);
        await(() -> OptAdPlatformMgr.getInstance().getAdPlatform(10).isInitSucceed()
                && OptAdPlatformMgr.getInstance().getAdPlatform(14).isInitSucceed());

        api.InitInterstitalAds();
        api.LoadInterstitalAds(false);
        // Load result 1 for ad type 2 reaches the game callback; waiting for 22's loss notice as
        // well keeps the later checks from reading the request log before that notice is in it.
        await(() -> game.contains("load 2 1") && received("/lose/22"));
        assertTrue(received("/adcore/bid"));
        OptAdInfoInner best = InterstitialCacheMgr.getInstance().acquire("IAD_PUB_10000523").adInfo;
        // 21's server bid of 8 beats the SDK bid of 5 and 22's bid of 3.
        assertEquals(21, best.getInstanceId());
        assertEquals(8.0, best.getBidInfo().getEcpm(), 1e-9);
        // Mintegral bid through its SDK at the network's price.
        OptAdInfoInner mintegral = AdConfigCache.getInstance().adData.getControllerData("IAD_PUB_10000523").getGroups().get(0).getAdList().get(1);
        assertEquals(5.0, mintegral.getBidInfo().getEcpm(), 1e-9);
        // The loss macro has been replaced; the test expects reason code 102 in 22's notice.
        assertTrue(query("/lose/22").contains("loss=102"));

        assertTrue(api.ShowInterstitalAds("level-end"));
        await(() -> received("/win/21") && received("/bill/21"));
        // After the show, win and billing notices for 21 arrive, and the price macro carries 8.0.
        assertTrue(query("/win/21").contains("price=8.0"));
    }
}
