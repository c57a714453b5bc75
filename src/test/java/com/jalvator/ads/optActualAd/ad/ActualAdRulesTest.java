/*
 * Checks two rules of loaded ads: how isExpired combines the load time with the expire timeout,
 * and which UAC events reportPaid sends through AdConfigManager's AdInterface. setUp installs an
 * interface whose reportUAC records event names into uac, while its other methods do nothing. The
 * last test removes that interface and then calls setUp again to put it back.
 */
package com.jalvator.ads.optActualAd.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.AdInterface;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules a loaded ad lives by: when it expires, and which UAC events its shows send. */
@RunWith(RobolectricTestRunner.class)
public class ActualAdRulesTest {
    /**
     * Holds UAC event names in the order they were reported.
     */
    private final List<String> uac = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        OptAdGlobalConfig.getInstance().setApplication(app);
        AdConfigManager.getInstance().setAdInterface(new AdInterface() {
            public String getAdvertisingId(Context context) { return ""; }
            public void reportToFirebase(String event, Bundle bundle) { }
            public void reportTopXEvent(Context context, int event) { }
            public void reportUserAdRevenue(Context context, AdPaid adPaid) { }
            public void onEventAndProperty(String event, String value) { }
            public String getDeviceID(Context context) { return ""; }
            public String getSnId() { return ""; }
            public void reportUAC(String event) { uac.add(event); }
        });
    }

    /**
     * Only the eCPM is set, and every other field keeps its default.
     */
    private static OptAdInfoInner instance(double ecpm) {
        OptAdInfoInner info = new OptAdInfoInner();
        info.setEcpm(ecpm);
        return info;
    }

    @Test
    public void expiryFollowsTheTimeoutItsPlacementAllows() {
        ActualAdInterstitial interstitial = new ActualAdInterstitial(4, "unit", null);
        // With no load time yet, the ad does not count as expired.
        assertFalse("never loaded", interstitial.isExpired());
        interstitial.setExpireTimeout(30 * 1000L);
        // The load time is set to 21 minutes ago. The 30 s timeout is under 59 s, so the 20-minute
        // default applies, and since 21 is more than 20 the ad is expired.
        interstitial.loadSuccessTime = System.currentTimeMillis() - 21 * 60 * 1000L;
        assertTrue("a timeout under 59 s keeps the 20 min default", interstitial.isExpired());

        ActualAdAppOpen admobAppOpen = new ActualAdAppOpen(4, "unit", 1, null);
        admobAppOpen.setExpireTimeout(60 * 1000L);
        // Platform 4's app open ad loaded 200 minutes ago is still valid, because 200 is less than
        // 230, even with a 60 s timeout set.
        admobAppOpen.loadSuccessTime = System.currentTimeMillis() - 200 * 60 * 1000L;
        assertFalse("AdMob app open ads last 230 min", admobAppOpen.isExpired());
        ActualAdAppOpen otherAppOpen = new ActualAdAppOpen(14, "unit", 1, null);
        otherAppOpen.setExpireTimeout(60 * 1000L);
        // Platform 14 with the same 60 s timeout is expired after 2 minutes. Since 2 minutes is
        // under the 20-minute default, the 60 s timeout is the one in force here.
        otherAppOpen.loadSuccessTime = System.currentTimeMillis() - 2 * 60 * 1000L;
        assertTrue(otherAppOpen.isExpired());
    }

    @Test
    public void interstitialShowsAndValueSendUacEventsOnceInTheFirstDay() {
        // Eight separate interstitial objects each report one paid show at eCPM 10. Counts and
        // totals therefore carry over between ad objects.
        for (int show = 1; show <= 8; show++) {
            ActualAdInterstitial ad = new ActualAdInterstitial(4, "unit", null);
            ad.setLoadInfo(1, "scene", "source", instance(10.0));
            ad.reportPaid();
        }
        // The 5th, 6th and 7th interstitial shows, and 8 shows at eCPM 10 (worth 0.08): the 0.02
        // and 0.015 value events, each sent once.
        assertEquals(5, uac.size());
        assertTrue(uac.toString(), uac.containsAll(Arrays.asList("Ad_Insert_C_5", "Ad_Insert_C_6", "Ad_Insert_C_7",
                "Ad_Earn_0_020", "Ad_Earn_0_015")));

        uac.clear();
        ActualAdRewarded late = new ActualAdRewarded(4, "unit", null);
        late.setLoadInfo(1, "scene", "source", instance(1000.0));
        // The stored install time is moved 25 hours back. After that, even a rewarded show at eCPM
        // 1000 must send nothing.
        app.revenue.AdRevenueUtil.putLongPref(OptAdGlobalConfig.getInstance().getApplicationContext(),
                "uac_helper_install_timestamp", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        late.reportPaid();
        assertTrue("no UAC events after 24 h: " + uac, uac.isEmpty());
    }

    @Test
    public void valueEventWithoutTheAdInterfaceIsKeptForLater() {
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        // With no interface set, reportEarn015 returns false and reports nothing.
        AdConfigManager.getInstance().setAdInterface(null);
        assertFalse(app.revenue.AdRevenueUtil.reportEarn015(context));
        // Calling setUp again reinstalls the recording interface. The retry then returns true, and
        // exactly one "Ad_Earn_0_015" is recorded.
        setUp();
        assertTrue(app.revenue.AdRevenueUtil.reportEarn015(context));
        assertEquals(Arrays.asList("Ad_Earn_0_015"), uac);
    }
}
