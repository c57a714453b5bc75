/*
 * Checks the identifier lifecycle over two SDK starts: the UIID is non-empty, matches the device
 * storage, is cleared to an empty string by onDestroy and returns unchanged on the next start,
 * while the UUID stays the same within a start but differs after a restart.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.utils.common.IGGDeviceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGGIdsManagerTest {

    @Test
    public void theUIIDIsKeptInTheDeviceStorageAcrossStartsAndTheUUIDIsNewEachStart() throws Exception {
        PlatformStart platform = new PlatformStart();
        IGGSDKFundamental sdk = platform.start(RuntimeEnvironment.getApplication());
        IGGIdsManager ids = IGGIdsManager.sharedInstance();
        String uiid = ids.getUIID();
        String uuid = ids.getUUID();
        assertFalse(uiid.isEmpty());
        // A new IGGDeviceStorage over the same application must read the same UIID, so the value
        // is written to storage and does not live only in the manager.
        assertEquals(uiid, new IGGDeviceStorage(RuntimeEnvironment.getApplication()).getUIID());
        assertEquals(uuid, ids.getUUID());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId(), ids.getADID());
        sdk.onDestroy();
        assertEquals("", ids.getUIID());

        sdk = platform.start(RuntimeEnvironment.getApplication());
        assertEquals(uiid, ids.getUIID());
        assertNotEquals(uuid, ids.getUUID());
        sdk.onDestroy();
    }
}
