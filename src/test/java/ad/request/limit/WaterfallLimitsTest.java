/*
 * Tests drive WaterfallHelper's record hooks against a fixed strategy and read back, in order, the
 * instance ids that filterWaterfall hands its callback. setUp installs the strategy in
 * AdConfigCache, marks the stored config as current and clears the show limiter's instance, so
 * each test starts without in-memory show history; instances are looked up across all groups with
 * CloudSmith.getAllAds.
 */
package ad.request.limit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.ads.request.AdConfigCache;
import app.ads.strategy.AdStrategyCache;
import app.revenue.AdRevenueUtil;
import app.revenue.GsonHolder;

import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The waterfall as the loaders get it from WaterfallHelper.filterWaterfall, after the hooks that
 * ActualAd calls on load start, load failure, load success and show.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallLimitsTest {
    /**
     * In placement P, instances 1 to 3 each carry one kind of limit and 4 carries none; CS has two
     * cloudsmith groups, and CS2 one group without cloudsmith settings.
     */
    private static final String STRATEGY = """
            {"code": 0, "success": true, "strategy_id": 7, "country": "US",
             "adns": [{"adn_id": 4}, {"adn_id": 14}],
             "placements": [
              {"placement_id": "P", "ad_type": 2, "cloudsmith_enable": 0, "groups": [{"group_id": 1, "instances": [
               {"id": 1, "adn_id": 4, "ad_type": 2, "ecpm": 4, "request_frequency_interval": {"interval": 3600, "limit": 2}},
               {"id": 2, "adn_id": 4, "ad_type": 2, "ecpm": 3, "request_retry_interval": {"1": 600}},
               {"id": 3, "adn_id": 14, "ad_type": 2, "ecpm": 2, "impression_frequency_interval": {"interval": 3600, "limit": 1, "block_duration": 600}},
               {"id": 4, "adn_id": 14, "ad_type": 2, "ecpm": 1}]}]},
              {"placement_id": "CS", "ad_type": 2, "cloudsmith_enable": 1, "groups": [
               {"group_id": 2, "cloudsmith": {"promote_threshold": 0.8, "demote_threshold": 0.3, "request_base_threshold": 2, "default_level": 1},
                "instances": [{"id": 11, "adn_id": 4, "ad_type": 2, "ecpm": 5}, {"id": 12, "adn_id": 4, "ad_type": 2, "ecpm": 4}]},
               {"group_id": 3, "cloudsmith": {"default_level": 1},
                "instances": [{"id": 13, "adn_id": 4, "ad_type": 2, "ecpm": 3}, {"id": 14, "adn_id": 4, "ad_type": 2, "ecpm": 2}]}]},
              {"placement_id": "CS2", "ad_type": 2, "cloudsmith_enable": 1, "groups": [{"group_id": 4,
                "instances": [{"id": 21, "adn_id": 4, "ad_type": 2, "ecpm": 1}]}]}]}
            """;

    private Application app;
    private AdStrategyCache strategy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OptAdGlobalConfig.getInstance().setApplication(app);
        MMKV.initialize(app);
        // A config stored just now for this app version needs no refresh from the server.
        AdRevenueUtil.encodeMmkvLong("key_ad_request_time", System.currentTimeMillis());
        AdRevenueUtil.saveConfigLoadedVersion(ADLibUtils.getVersionName(app));
        strategy = new AdStrategyCache(GsonHolder.getGson().fromJson(STRATEGY, AdRequestData.class), false);
        AdConfigCache.getInstance().adData = strategy;
        // Clearing the limiter's shared instance drops show records an earlier test left in
        // memory.
        ShowFrequencyLimiter.instance = null;
    }

    /** Lets the start's pending main-thread work (the push SDK's device ids) finish. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Long> waterfall(String placementId) {
        List<Long> ids = new ArrayList<>();
        // The ids are read right after the call, so the test relies on the callback having run
        // before filterWaterfall returns.
        WaterfallHelper.filterWaterfall(app, strategy.getControllerData(placementId), list -> {
            for (OptAdInfoInner ad : list) {
                ids.add(ad.getInstanceId());
            }
        });
        return ids;
    }

    private OptAdInfoInner ad(String placementId, long instanceId) {
        ControllerData controller = strategy.getControllerData(placementId);
        // getAllAds spans every group, so instances the waterfall would filter out can still be
        // found and recorded.
        for (OptAdInfoInner ad : CloudSmith.getAllAds(controller)) {
            if (ad.getInstanceId() == instanceId) {
                return ad;
            }
        }
        throw new AssertionError(instanceId);
    }

    @Test
    public void requestFrequencyCapsLoadsWithinItsInterval() {
        WaterfallHelper.recordLoadStart("P", ad("P", 1));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), waterfall("P"));
        // Instance 1 allows 2 requests per 3600 s: one recorded start keeps it, the second reaches
        // the limit and drops it.
        WaterfallHelper.recordLoadStart("P", ad("P", 1));
        assertEquals(Arrays.asList(2L, 3L, 4L), waterfall("P"));
    }

    @Test
    public void loadFailureBacksOffUntilTheNextSuccess() {
        UUID request = UUID.randomUUID();
        // Instance 2's retry rule maps the first failure to 600 s, so it leaves the list; both
        // failures share one request id.
        WaterfallHelper.recordLoadFailure(2, request);
        // Instance 1 has no retry rule of its own and the defaults wait 0 s, so it stays.
        WaterfallHelper.recordLoadFailure(1, request);
        assertEquals(Arrays.asList(1L, 3L, 4L), waterfall("P"));
        // The arguments match instance 2's adn_id 4 and ad_type 2; the success ends its back-off.
        WaterfallHelper.recordLoadSuccess(2, 4, 2, request);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), waterfall("P"));
    }

    @Test
    public void showFrequencyBlocksOnceShowsPassTheLimit() {
        OptAdInfoInner shown = ad("P", 3);
        // The arguments are instance 3's adn_id 14 and ad_type 2; its limit is 1 show per 3600 s
        // with a 600 s block.
        WaterfallHelper.recordShow(14, 2, 3, shown);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), waterfall("P"));
        WaterfallHelper.recordShow(14, 2, 3, shown);
        // The second show passes the limit of 1, so instance 3 is blocked.
        assertEquals(Arrays.asList(1L, 2L, 4L), waterfall("P"));
        // The block outlives the show list: a fresh limiter still finds it in the prefs.
        ShowFrequencyLimiter.instance = null;
        assertEquals(Arrays.asList(1L, 2L, 4L), waterfall("P"));
    }

    @Test
    public void cloudSmithMovesTheSlotByLoadSuccessRate() {
        UUID request = UUID.randomUUID();
        // The slot starts at the group's default level; the last ad of the last group closes
        // the list.
        assertEquals(Arrays.asList(11L, 14L), waterfall("CS"));
        WaterfallHelper.recordLoadFailure(11, request);
        WaterfallHelper.recordLoadFailure(11, request);
        // Two failures on 11 move the slot down to the group's next ad, 12; the group's thresholds
        // are 2 requests, demote 0.3 and promote 0.8.
        assertEquals(Arrays.asList(12L, 14L), waterfall("CS"));
        WaterfallHelper.recordLoadSuccess(12, 4, 2, request);
        // One success on 12 alone leaves the slot where it is.
        assertEquals(Arrays.asList(12L, 14L), waterfall("CS"));
        WaterfallHelper.recordLoadSuccess(12, 4, 2, request);
        // After a second success, 12 at 2 of 2 loads, the slot moves back up to 11.
        assertEquals(Arrays.asList(11L, 14L), waterfall("CS"));
        // A group without cloudsmith settings starts at its first ad.
        assertEquals(Arrays.asList(21L), waterfall("CS2"));
    }
}
