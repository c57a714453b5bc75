/*
 * Checks the start the manifest defines. Robolectric builds the Application, which must be a
 * GlobalApplication registered as its singleton, and SdkPref must be able to store and read a
 * value. The manifest's launch intent must name SeSUDKActivity, and once that activity is set up
 * it must be both SeSUDKActivity.getInstance() and UnityPlayer.currentActivity.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void manifestStartsApplicationAndLauncherActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GlobalApplication);
        assertSame(app, GlobalApplication.getInstance());
        // The write must report true, and the value read back, with "" as the default, must match
        // it.
        assertTrue(SdkPref.putString("start", "ok"));
        assertEquals("ok", SdkPref.getString("start", ""));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SeSUDKActivity.class.getName(), launch.getComponent().getClassName());
        SeSUDKActivity activity = Robolectric.buildActivity(SeSUDKActivity.class, launch).setup().get();
        // Both static references must point at the activity that was just set up.
        assertSame(activity, SeSUDKActivity.getInstance());
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
