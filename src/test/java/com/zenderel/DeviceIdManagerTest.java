/*
 * Checks that DeviceIdManager resolves a device id and an advertising id on the first request.
 * After its static caches are cleared, a second request must answer at once with the same ids,
 * read back from the store.
 */
package com.zenderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** Device ids are kept in the store and read back from it after a restart. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    /**
     * Sets a static field to null by reflection, as a new process would find it.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void idsReadBackTheSameAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger answers = new AtomicInteger();
        DeviceIdManager.requestDeviceIds(app, info -> answers.incrementAndGet());
        // Pumps the main looper up to 200 times, 10 ms apart, until the first answer arrives.
        for (int i = 0; i < 200 && answers.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String deviceId = DeviceUtils.getCachedAdId(app);
        String advertisingId = DeviceUtils.getAdId(app);
        assertFalse(TextUtils.isEmpty(deviceId));
        assertFalse(TextUtils.isEmpty(advertisingId));

        // A new process starts with empty caches: the ids come back from the store that kept them.
        clearStatic(DeviceIdManager.class, "cachedAppDud");
        clearStatic(DeviceIdManager.class, "cachedGadId");
        clearStatic(DeviceIdUtils.class, "cachedDeviceId");
        DeviceIdManager.requestDeviceIds(app, info -> answers.incrementAndGet());
        // The looper is not pumped between the call and this check, so the second answer must
        // arrive during requestDeviceIds itself.
        assertEquals(2, answers.get());
        assertEquals(deviceId, DeviceUtils.getCachedAdId(app));
        assertEquals(advertisingId, DeviceUtils.getAdId(app));
        // The advertising id is stored under gad_id.
        assertTrue(MmkvStore.getString(app, "gad_id", "").equals(advertisingId));
    }
}
