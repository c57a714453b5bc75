/*
 * Runs the SDK start through PlatformStart against its local config service and checks both
 * outcomes. A 200 answer ends in onInitialized with the served client IP, server time and game id,
 * and leaves the modules initialised. An error status ends in onFailback. The second test uses one
 * fixture for three starts, so a successful start can leave a kept config for a later failing one.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class IGGSDKFundamentalTest {
    private IGGSDKFundamental sdk;

    @After
    public void tearDown() {
        // The null check lets a test destroy the SDK itself and clear the field, so tearDown does
        // not destroy it a second time.
        if (sdk != null) {
            sdk.onDestroy();
        }
    }

    @Test
    public void startLoadsTheAppConfigFromTheConfigServiceAndInitialisesTheModules() throws Exception {
        PlatformStart platform = new PlatformStart();
        sdk = platform.start(RuntimeEnvironment.getApplication());

        assertFalse(platform.failedBack);
        assertEquals("10.0.0.8", platform.appConfig.getClientIP());
        assertEquals(Long.valueOf(PlatformStart.SERVER_TIME), platform.serverTime.getTimestamp());
        assertEquals(PlatformStart.GAME_ID, IGGConfigurationManager.sharedInstance().configuration().getGameId());
        assertTrue(ModulesManager.isInited());
        LocalServer.Request request = platform.server.requests().get(0);
        assertEquals("/app/config/primary", request.path);
        assertEquals("game_id=" + PlatformStart.GAME_ID, request.query);

        sdk.onDestroy();
        sdk = null;
        assertFalse(ModulesManager.isCreated());
        assertNull(ModulesManager.eventHub());
    }

    @Test
    public void aFailingConfigServiceFallsBackToTheKeptConfigOrToNone() throws Exception {
        PlatformStart platform = new PlatformStart();
        platform.configStatus = 500;
        sdk = platform.start(RuntimeEnvironment.getApplication());
        assertTrue(platform.failedBack);
        // Before any successful start in this test, the fallback carries no kept config, yet a
        // server time is still delivered.
        assertNull(platform.backup);
        assertNotNull(platform.serverTime.getTimestamp());
        sdk.onDestroy();

        platform.configStatus = 200;
        // A successful start in between stores the served config, which the next failing start
        // hands back marked as local.
        platform.start(RuntimeEnvironment.getApplication()).onDestroy();
        platform.configStatus = 503;
        // The fixture only ever sets failedBack to true, so it must be reset before the next start
        // is checked.
        platform.failedBack = false;
        sdk = platform.start(RuntimeEnvironment.getApplication());
        assertTrue(platform.failedBack);
        assertTrue(platform.backup.appConf.isLocalConfig());
        assertEquals("10.0.0.8", platform.backup.appConf.getClientIP());
    }
}
