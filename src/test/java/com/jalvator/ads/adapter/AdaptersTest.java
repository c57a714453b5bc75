/*
 * Checks that each of nine network platforms initialises through OptAdPlatformMgr and then loads,
 * shows or bids through the adapter that AdapterCache returns for its platform id. Outcomes are
 * recorded as strings by Events. setUp registers all nine platforms, initialises the SDK, makes a
 * live activity the global activity and clears AdNetwork's fills. Each test therefore fills the
 * units it needs with AdNetwork.fill before loading. Callbacks may depend on the main looper, so
 * every wait goes through await, which idles the looper between short sleeps.
 */
package com.jalvator.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.adaction.AdapterCache;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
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
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdNetwork;

/**
 * Each network's platform initialises its SDK and one ad format loads through the network's
 * adapter into the ads callback, as the ads SDK drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /** The ads callback's listener: what the adapters report, in order. */
    static class Events implements IAdsAction {
        /**
         * Each callback the tests check appends one string, for example "loadFail -1001 msg" or
         * "reward 1", so the list shows the order of events. Callbacks the tests do not check add
         * nothing.
         */
        final List<String> seen = new ArrayList<>();

        public void onAdLoadStart() { }
        public void onADPShowError(int code, int sdkCode, String msg) { seen.add("showError " + code); }
        public void onADPLoadSuccess() { seen.add("loaded"); }
        public void onADPLoadFail(int code, int sdkCode, String msg) { seen.add("loadFail " + code + " " + msg); }
        public void onADPShowed() { seen.add("showed"); }
        public void onAdGetPrice(double price) { seen.add("price " + price); }
        public void onAdReportTaiChi(AdPaid adPaid) { }
        public void onADPPaid(AdPaid adPaid) { seen.add("paid " + adPaid.paid_value); }
        public void onADPClicked() { seen.add("clicked"); }
        public void onADPClosed() { seen.add("closed"); }
        public void onADPEarnedReward(int amount) { seen.add("reward " + amount); }
        public void onAdExpired() { }
    }

    /**
     * A new set of platforms is built for each test instance, and setUp adds all of them to the
     * platform config.
     */
    private final AbstractAdPlatform[] platforms = {
            new AdMobAdPlatform(), new MaxPlatform(), new BigoPlatform("bigo-app"),
            new IronAdPlatform("iron-key"), new MintegralAdPlatform("mb-app", "mb-key"),
            new InMobiAdPlatform("inmobi-account"), new PangleAdPlatform("pangle-app"),
            new UnityAdPlatform("unity-game"), new FaceBookAdPlatform()};
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        OptAdPlatformConfig.Builder builder = new OptAdPlatformConfig.Builder();
        for (AbstractAdPlatform p : platforms) {
            builder.addAdPlatform(p);
        }
        // The SDK is initialised with the config holding all nine platforms, so getAdPlatform can
        // find any of them by id.
        OptAdSdkMgr.getInstance().initialize(app,
                new OptAdSdkConfig.Builder().setAppId("1").setAppKey("key").setMute(true).build(), builder.build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show(activity) and the SDK both need an activity, so a live one is made the global
        // activity before any test runs.
        OptAdGlobalConfig.getInstance().setActivity(activity);
        // Fills from an earlier test are cleared, so a unit that this test does not fill fails to
        // load.
        AdNetwork.clear();
    }

    private static void await(BooleanSupplier done) {
        // Runs up to 500 rounds of looper idle plus a 10 ms sleep, about 5 s in all. An interrupt
        // ends the loop early, and the final assertion then fails unless done already holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Initialises platform {@code id} as the ads SDK does and waits for its answer. */
    private void initPlatform(int id) {
        List<String> result = new ArrayList<>();
        // The id must belong to one of the platforms registered in setUp. The listener records
        // only the first answer that is checked below.
        OptAdPlatformMgr.getInstance().getAdPlatform(id).init(new IPlatformInitListener() {
            public void onInitSuccess(int platform) { result.add("ok " + platform); }
            public void onInitFailure(int platform, InitError error) { result.add("fail " + platform); }
        });
        await(() -> !result.isEmpty());
        // The first answer must be a success for this same id, for example "ok 4".
        assertEquals("ok " + id, result.get(0));
    }

    private static Events awaitLoad(Events events) {
        // A load counts as finished on "loaded" or on any "loadFail" entry. Callers then assert
        // which of the two happened.
        await(() -> events.seen.contains("loaded") || events.seen.stream().anyMatch(s -> s.startsWith("loadFail")));
        return events;
    }

    @Test
    public void eachPlatformInitialisesAndLoadsAnAdThroughItsAdapter() {
        // platform id, format, unit id
        Object[][] cases = {
                {4, "rewarded", "admob-unit"}, {20, "interstitial", "max-unit"}, {19, "interstitial", "bigo-slot"},
                {7, "rewarded", "iron-instance"}, {14, "rewarded", "mb-unit"}, {13, "interstitial", "1234"},
                {6, "rewarded", "pangle-slot"}, {10, "rewarded", "unity-placement"}, {11, "interstitial", "fb-placement"}};
        // For each case, the unit is filled, the platform is initialised, and the named format is
        // loaded with empty extras. A failed case is reported with its platform id and the events
        // seen.
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            String unit = (String) c[2];
            AdNetwork.fill(unit, 2.5, 10);
            initPlatform(id);
            Events events = new Events();
            if (c[1].equals("rewarded")) {
                // The events object is the ads callback for the created ad, so everything the
                // adapter reports lands in events.seen.
                AdapterCache.getAdapter(id).createRewarded(events).load(unit, new HashMap<>());
            } else {
                AdapterCache.getAdapter(id).createInterstitial(events).load(unit, new HashMap<>());
            }
            awaitLoad(events);
            assertTrue(id + " " + events.seen, events.seen.contains("loaded"));
        }
    }

    @Test
    public void aLoadedRewardedAdShowsThroughItsAdapterAndEarnsTheReward() {
        int[] ids = {4, 20, 19, 7, 14, 13, 6, 10, 11};
        for (int id : ids) {
            // Platform 13 gets a digits-only unit, as in the other tests. Every other platform
            // gets "rewarded-" plus its id, for example "rewarded-7".
            String unit = id == 13 ? "4321" : "rewarded-" + id;
            AdNetwork.fill(unit, 2.0, 10);
            initPlatform(id);
            Events events = new Events();
            AdsRewarded<?> rewarded = AdapterCache.getAdapter(id).createRewarded(events);
            rewarded.load(unit, new HashMap<>());
            awaitLoad(events);
            // show must return true for the loaded ad, and the test then waits for the close
            // callback.
            assertTrue(id + " " + events.seen, rewarded.show(activity));
            await(() -> events.seen.contains("closed"));
            // Both a show event and a reward with a nonzero amount are required, so "reward 0"
            // fails the test.
            assertTrue(id + " " + events.seen, events.seen.contains("showed")
                    && events.seen.stream().anyMatch(e -> e.startsWith("reward ") && !e.equals("reward 0")));
        }
    }

    @Test
    public void aUnitTheNetworkDoesNotFillFailsTheLoadWithTheLoadFailCode() {
        // "unfilled-slot" is never filled, and setUp cleared all fills, so the first event must be
        // a load failure with code -1001.
        initPlatform(6);
        Events events = new Events();
        AdapterCache.getAdapter(6).createInterstitial(events).load("unfilled-slot", new HashMap<>());
        awaitLoad(events);
        assertTrue(events.seen.toString(), events.seen.get(0).startsWith("loadFail -1001"));
    }

    @Test
    public void clientSideBidsCarryTheNetworksPriceAndTheWonAdLoadsFromTheBid() {
        // platform id, unit id, price: InMobi and Mintegral bid in the app
        Object[][] cases = {{13, "5678", 3.5}, {14, "mb-bid-unit", 4.25}};
        // For each case, the unit is filled at the bid price and an OptAdInfoInner is built with
        // the platform, unit and ad type 2. The bid's eCPM must equal that price, for example 3.5
        // for "5678".
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            AdNetwork.fill((String) c[1], (Double) c[2], 1);
            initPlatform(id);
            OptAdInfoInner info = new OptAdInfoInner();
            info.platformId = id;
            info.adId = (String) c[1];
            info.adType = 2;
            List<BidInfo> bids = new ArrayList<>();
            BaseActualAdAdapter adapter = AdapterCache.getAdapter(id);
            adapter.getBaseBidConfig().executeC2SBid(RuntimeEnvironment.getApplication(), "", info, new C2SBidCallback() {
                public void bidSuccess(BidInfo bidInfo) { bids.add(bidInfo); }
                // A failed bid throws an AssertionError carrying the platform id and the network's
                // message.
                public void bidFailed(String s) { throw new AssertionError(id + " bid failed: " + s); }
            });
            await(() -> !bids.isEmpty());
            assertEquals(id + " price", (Double) c[2], bids.get(0).getEcpm(), 1e-9);

            Events events = new Events();
            // This load uses the won bid rather than the unit-only load used elsewhere.
            adapter.createInterstitial(events).loadWithBid(info.adId, bids.get(0));
            awaitLoad(events);
            assertTrue(id + " " + events.seen, events.seen.contains("loaded"));
        }
    }

    @Test
    public void ironRewardedDestroyedBeforeItClosesFreesItsInstanceForTheNextLoad() {
        AdNetwork.fill("iron-instance", 1.0, 1);
        initPlatform(7);
        Events first = new Events();
        AdsRewarded<?> rewarded = AdapterCache.getAdapter(7).createRewarded(first);
        rewarded.load("iron-instance", new HashMap<>());
        awaitLoad(first);
        // The first ad is destroyed after loading but before it is shown. The next load of the
        // same instance must then succeed with nothing but "loaded".
        rewarded.destroy();

        Events second = new Events();
        AdsRewarded<?> loaded = AdapterCache.getAdapter(7).createRewarded(second);
        loaded.load("iron-instance", new HashMap<>());
        awaitLoad(second);
        assertEquals("[loaded]", second.seen.toString());

        // A second load of the loaded instance is refused, and destroying it leaves the loaded ad be.
        Events refused = new Events();
        AdsRewarded<?> again = AdapterCache.getAdapter(7).createRewarded(refused);
        again.load("iron-instance", new HashMap<>());
        awaitLoad(refused);
        // Only the first event is checked. The refusal arrives as a load failure rather than as an
        // exception.
        assertTrue(refused.seen.toString(), refused.seen.get(0).startsWith("loadFail -2009"));
        again.destroy();
        // After the refused object is destroyed, the earlier loaded ad still shows, closes and
        // reports "reward 1".
        assertTrue(loaded.show(activity));
        await(() -> second.seen.contains("closed"));
        assertTrue(second.seen.toString(), second.seen.contains("reward 1"));
    }

    @Test
    public void mintegralRewardedInterstitialWatchedToTheEndEarnsTheReward() {
        AdNetwork.fill("mb-iv-unit", 1.0, 5);
        initPlatform(14);
        Events events = new Events();
        AdsRewardedInterstitial<?> ad = AdapterCache.getAdapter(14).createRewardedInterstitial(events);
        ad.load("mb-iv-unit", new HashMap<>());
        awaitLoad(events);
        assertTrue(ad.show(activity));
        await(() -> events.seen.contains("closed"));
        // The full sequence is required exactly: loaded, showed, reward 1, closed, with nothing
        // else in between.
        assertEquals("[loaded, showed, reward 1, closed]", events.seen.toString());
    }
}
