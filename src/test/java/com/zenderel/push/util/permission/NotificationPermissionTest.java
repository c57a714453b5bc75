/*
 * Runs the push SDK's notification-permission request twice in a Robolectric FragmentActivity:
 * first the system prompt is granted, then it is denied and the app's notification settings screen
 * opens, with its state reported on return. The prompt answer and the settings result are fed back
 * through the activity and its shadow, and every boolean the SDK reports goes, in order, into one
 * list.
 */
package com.zenderel.push.util.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.zenderel.gamesdk.PushSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The Android 13 notification permission, asked through the push SDK from the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void requestGrantsOrFallsBackToTheNotificationSettings() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        NfPermissionSettingsLauncher settings = PushSdk.createPermissionLauncher(activity);
        Nf13PermissionLauncher permission = PushSdk.create13PermissionLauncher(activity);
        controller.start().resume();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Notifications start off, so the first true can come only from the granted permission;
        // they are turned on just before the return from settings.
        shadowOf(manager).setNotificationsEnabled(false);
        List<Boolean> results = new ArrayList<>();
        Function1<Boolean, Unit> report = ok -> {
            results.add(ok);
            return Unit.INSTANCE;
        };
        ShadowActivity shadow = shadowOf(activity);

        // Granted at the system's prompt.
        PushSdk.showNotificationPermission(activity, settings, permission, report, true);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Answers with the request code the shadow recorded, so the result reaches the SDK's own
        // request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), results);

        // Denied: the app's notification settings open, and their state on return is reported.
        PushSdk.showNotificationPermission(activity, settings, permission, report, true);
        asked = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the SDK has started the settings screen for a result; this takes that
        // intent off the shadow's queue.
        Intent opened = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        shadowOf(manager).setNotificationsEnabled(true);
        // Though the result is RESULT_CANCELED, true is expected: the report follows the
        // notification manager, enabled just above, not the result code.
        shadow.receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(true, true), results);
    }
}
