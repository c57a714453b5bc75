/*
 * Checks that a session persists across SDK starts. A guest session made with quickCreate and an
 * expiry one day ahead survives onDestroy and a new start. It needs no refresh now, but does need
 * one a second after the expiry. After invalidation it stays expired, also across a restart. The
 * second test runs in a zone eight hours east of UTC and checks that an expiry an hour ahead is
 * not yet expired.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGSDKFundamental;
import com.syvitia.sdk.PlatformStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class IGGSessionManagerTest {

    @Test
    public void aSessionIsStoredRestoredOnTheNextStartAndExpired() throws Exception {
        PlatformStart platform = new PlatformStart();
        IGGSDKFundamental sdk = platform.start(RuntimeEnvironment.getApplication());
        IGGSessionManager manager = IGGSessionManager.sharedInstance();
        // A start alone leaves the current session invalid until quickCreate makes one.
        assertFalse(manager.currentSession().isValid());
        long inADay = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        // The expiry is passed as the text of an epoch-millisecond value one day from now.
        manager.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "1001", "key-1", true, "" + inADay, "", "");
        assertFalse(manager.shouldRefreshSession(new Date()));
        assertTrue(manager.shouldRefreshSession(new Date(inADay + 1000)));
        sdk.onDestroy();

        sdk = platform.start(RuntimeEnvironment.getApplication());
        IGGSession restored = manager.currentSession();
        assertEquals("1001", restored.getIGGId());
        assertEquals(IGGSDKConstant.IGGLoginType.GUEST, restored.getLoginType());
        assertTrue(restored.isValid());
        assertFalse(restored.isSessionExpired());

        manager.invalidateCurrentSession();
        assertTrue(manager.currentSession().isSessionExpired());
        sdk.onDestroy();
        sdk = platform.start(RuntimeEnvironment.getApplication());
        // Invalidation persists too: the restarted SDK restores the session as expired.
        assertTrue(manager.currentSession().isSessionExpired());
        sdk.onDestroy();
    }

    @Test
    public void aSessionAnHourAheadIsNotExpiredEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // With the zone eight hours east, the one-hour margin would be exceeded if the expiry were
        // read in local time. The finally block restores the previous default for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            IGGSDKFundamental sdk = new PlatformStart().start(RuntimeEnvironment.getApplication());
            IGGSessionManager manager = IGGSessionManager.sharedInstance();
            long inAnHour = System.currentTimeMillis() + 60 * 60 * 1000L;
            manager.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "1002", "key-2", true, "" + inAnHour, "", "");
            assertFalse(manager.currentSession().isSessionExpired());
            sdk.onDestroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
