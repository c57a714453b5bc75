/*
 * Robolectric tests build PermissionSettingsActivity and read each row's perms_item_state
 * visibility. The state comes from the shadow NotificationManager's enabled flag and the
 * "auto_start_switch" flag in PermissionPrefs. One test checks that both rows refresh on resume;
 * the other checks that the notification row's action opens the app's notification settings.
 */
package com.zenderel.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zenderel.gamesdk.R;
import com.zenderel.permissions.util.PermissionPrefs;
import com.zenderel.permissions.util.PermissionSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

/** The permission settings screen: a notification row and an auto-start row. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsActivityTest {

    private static int state(View row) {
        // The state view is VISIBLE when the permission is on and GONE when it is off, as the
        // assertions below expect.
        return row.findViewById(R.id.perms_item_state).getVisibility();
    }

    @Test
    public void showsBothRowsWithTheirStateAndRefreshesOnResume() throws Exception {
        // The brand is set before the helper's cached autoStartSupported is reset to null, so the
        // next check is made for this brand rather than using a value left from earlier.
        ShadowBuild.setBrand("Xiaomi");
        Field supported = PermissionSettingsHelper.class.getDeclaredField("autoStartSupported");
        supported.setAccessible(true);
        supported.set(PermissionSettingsHelper.INSTANCE, null);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(false);
        // Auto-start is stored as off alongside the disabled notifications, so both rows start in
        // the off state.
        PermissionPrefs.INSTANCE.putFlag(app, "auto_start_switch", false);

        ActivityController<PermissionSettingsActivity> controller =
                Robolectric.buildActivity(PermissionSettingsActivity.class).setup();
        PermissionSettingsActivity activity = controller.get();
        View notification = activity.findViewById(R.id.permission_notification);
        View autoStart = activity.findViewById(R.id.permission_auto_start);
        // For this brand the auto-start row is shown.
        assertEquals(View.VISIBLE, autoStart.getVisibility());
        assertEquals(View.GONE, state(notification));
        assertEquals(View.GONE, state(autoStart));

        // Turned on in the system settings while the screen was in the background.
        controller.pause().stop();
        shadowOf(manager).setNotificationsEnabled(true);
        PermissionPrefs.INSTANCE.putFlag(app, "auto_start_switch", true);
        // Restart and resume re-read both sources, so the changes made while stopped show up.
        controller.restart().resume();
        assertEquals(View.VISIBLE, state(notification));
        assertEquals(View.VISIBLE, state(autoStart));
    }

    @Test
    public void notificationRowOpensTheNotificationSettings() throws Exception {
        // Notifications are turned off before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        PermissionSettingsActivity activity = Robolectric.buildActivity(PermissionSettingsActivity.class).setup().get();
        Thread.sleep(300); // the screens drop taps within 300 ms of the last one
        activity.findViewById(R.id.permission_notification).findViewById(R.id.perms_item_action).performClick();
        // The settings screen is started for a result, with the app notification settings action
        // and the package name extra.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", opened.getAction());
        assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
