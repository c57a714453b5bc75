/*
 * Drives PermissionGuideHelper on a FragmentActivity with a chosen phone brand and chosen
 * preference flags, and follows each dialog tap through the intents it starts. shown idles the
 * main looper so fragment transactions commit; started waits out delayed starts and drains intents
 * from both the application and the host. find and has pick intents by component or action. The
 * first test walks a Xiaomi brand from the notice dialog to the generic auto-start guide; the
 * second checks the HUAWEI and OPPO guide screens, which open settings for a result.
 */
package com.zenderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenderel.gamesdk.R;
import com.zenderel.permissions.autostart.HWAutoStartGuideActivity;
import com.zenderel.permissions.autostart.OppoAutoStartGuideActivity;
import com.zenderel.permissions.autostart.OtherAutoStartGuideActivity;
import com.zenderel.permissions.autostart.guide.GuideUsageActivity;
import com.zenderel.permissions.util.PermissionPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The permission guide: the notice dialog first, then the maker's auto-start guide. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideHelperTest {
    private Context app;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // A new process: the helper keeps its dialogs for the life of the process.
        for (String name : new String[]{"autoStartFragment", "noticeFragment"}) {
            Field field = PermissionGuideHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // Null clears the cached dialog so this test builds new ones.
            field.set(PermissionGuideHelper.INSTANCE, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Xiaomi leads to the generic auto-start guide in the first test.
        ShadowBuild.setBrand("Xiaomi");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Fragment shown(FragmentManager fm, Class<?> type) {
        // Commits pending fragment transactions before looking; returns the first fragment of that
        // type, or null.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private List<Intent> started() throws InterruptedException {
        List<Intent> intents = new ArrayList<>();
        // Both real time and looper time advance 300 ms, so starts delayed by either have happened
        // before the queues are drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Starts may come from the application or from the host activity, so both queues are
        // drained.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intents.add(i);
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    private static Intent find(List<Intent> intents, Class<?> screen) {
        for (Intent i : intents) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        // The message lists every started intent, to show what was started instead.
        throw new AssertionError(screen.getSimpleName() + " not started: " + intents);
    }

    private static boolean has(List<Intent> intents, String action, Class<?> screen) {
        for (Intent i : intents) {
            // Either an action match or a component match is enough.
            if (action != null && action.equals(i.getAction())) return true;
            if (screen != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void showsTheNoticeDialogThenTheAutoStartGuide() throws Exception {
        // Notifications are off and all flags are cleared, so the first call offers the notice
        // dialog.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        PermissionPrefs.INSTANCE.putFlag(app, "permission_guide_notice_show", false);
        PermissionPrefs.INSTANCE.putFlag(app, "permission_guide_auto_start_show", false);
        PermissionPrefs.INSTANCE.putFlag(app, "auto_start_switch", false);
        FragmentManager fm = host.getSupportFragmentManager();

        PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
        NoticeGuideDialog notice = (NoticeGuideDialog) shown(fm, NoticeGuideDialog.class);
        assertNotNull(notice);
        // Showing the dialog records it in the preferences.
        assertTrue(PermissionPrefs.INSTANCE.getFlag(app, "permission_guide_notice_show"));
        Thread.sleep(300); // the dialogs drop taps within 300 ms of the last one
        notice.getBinding().actionOpenText.performClick();
        List<Intent> intents = started();
        // One tap starts both the app notification settings and a guide screen.
        assertTrue(has(intents, "android.settings.APP_NOTIFICATION_SETTINGS", null));
        GuideUsageActivity guide = Robolectric.buildActivity(GuideUsageActivity.class, find(intents, GuideUsageActivity.class)).setup().get();
        assertEquals(guide.getString(R.string.prems_notify_float_title), ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        // Removed at once so that shown no longer finds it in the later checks.
        notice.dismissNow();

        // The notice was shown once: the next call offers the maker's auto-start guide.
        PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
        AutoStartGuideDialog autoStart = (AutoStartGuideDialog) shown(fm, AutoStartGuideDialog.class);
        assertNotNull(autoStart);
        Thread.sleep(300);
        autoStart.getBinding().actionOpenText.performClick();
        intents = started();
        // On this brand, the tap opens the general settings screen and the generic guide.
        assertTrue(has(intents, Settings.ACTION_SETTINGS, null));
        OtherAutoStartGuideActivity other = Robolectric.buildActivity(OtherAutoStartGuideActivity.class,
                find(intents, OtherAutoStartGuideActivity.class)).setup().get();
        assertTrue(((TextView) other.findViewById(R.id.tv_content)).getText().length() > 0);
        // The tap also leaves a confirm dialog showing.
        assertNotNull(shown(fm, ConfirmDialog.class));

        // Both were shown: nothing more is offered.
        PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
        assertNull(shown(fm, AutoStartGuideDialog.class));
        assertNull(shown(fm, NoticeGuideDialog.class));
    }

    /** Huawei and Oppo get a guide screen first; a tap on it opens the maker's auto-start settings, and the answer closes it. */
    @Test
    public void huaweiAndOppoOpenTheirSettingsFromTheirGuideScreen() throws Exception {
        // Notifications are on, so the notice dialog is skipped and the call goes straight to the
        // auto-start dialog.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        for (String brand : new String[]{"HUAWEI", "OPPO"}) {
            ShadowBuild.setBrand(brand);
            // Cleared each round so this brand is offered the dialog again.
            PermissionPrefs.INSTANCE.putFlag(app, "permission_guide_auto_start_show", false);
            PermissionPrefs.INSTANCE.putFlag(app, "auto_start_switch", false);
            FragmentManager fm = host.getSupportFragmentManager();
            PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
            AutoStartGuideDialog dialog = (AutoStartGuideDialog) shown(fm, AutoStartGuideDialog.class);
            Thread.sleep(300);
            dialog.getBinding().actionOpenText.performClick();
            List<Intent> intents = started();
            Class<?> screen = brand.equals("HUAWEI") ? HWAutoStartGuideActivity.class : OppoAutoStartGuideActivity.class;
            // Both guide classes are activities, which the cast to Class<Activity> relies on.
            Activity guide = Robolectric.buildActivity((Class<Activity>) screen, find(intents, screen)).setup().get();
            Thread.sleep(300);
            guide.findViewById(R.id.root_layout).performClick();
            // The guide starts settings for a result instead of finishing right away.
            Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
            assertNotNull(brand, settings.getAction());
            // The guide waits for settings to answer, then closes.
            assertFalse(brand, guide.isFinishing());
            shadowOf(guide).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertTrue(brand, guide.isFinishing());
            ((ConfirmDialog) shown(fm, ConfirmDialog.class)).dismissNow();
        }
    }
}
