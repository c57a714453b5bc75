/*
 * Checks that IGGDeviceIdCreator returns the advertising id and stores it as both UDID and ADID,
 * and that a later call returns the stored id whatever flags it gets. It also checks that setting
 * the first flag alone gives a random id, stored as UUID and UDID instead.
 */
package com.syvitia.wrapper.sdk.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.syvitia.sdk.utils.common.IGGDeviceStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGGDeviceIdCreatorTest {
    private IGGDeviceStorage storage;

    @Before
    public void setUp() {
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        storage = new IGGDeviceStorage(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDeviceIdIsTheAdvertisingIdKeptInTheStoreAndStaysTheSame() throws Exception {
        String udid = new IGGDeviceIdCreator().create(false, false);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId(), udid);
        assertEquals(udid, storage.getUDID());
        assertEquals(udid, storage.getADID());
        // Both flags are set, yet the id already in storage comes back unchanged.
        assertEquals(udid, new IGGDeviceIdCreator().create(true, true));
    }

    @Test
    public void aForcedUuidIsARandomIdKeptAsUuidAndUdid() throws Exception {
        String udid = new IGGDeviceIdCreator().create(true, false);
        // Robolectric starts each test with empty storage, so this id cannot be left over from the
        // other test.
        assertNotEquals(AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId(), udid);
        assertEquals(udid, storage.getUUID());
        assertEquals(udid, storage.getUDID());
    }
}
