package com.zenderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenderel.gamesdk.R;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The permission guide: the notice dialog first, then the maker's auto-start guide. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideHelperTest {
    private Context app;
    private FragmentActivity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("Xiaomi");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.PermsTheme);
    }

    private Fragment shown(FragmentManager fm, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private List<Intent> started() throws InterruptedException {
        List<Intent> intents = new ArrayList<>();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intents.add(i);
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    private static boolean has(List<Intent> intents, String action, Class<?> screen) {
        for (Intent i : intents) {
            if (action != null && action.equals(i.getAction())) return true;
            if (screen != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void showsTheNoticeDialogThenTheAutoStartGuide() throws Exception {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        PermissionPrefs.INSTANCE.putFlag(app, "permission_guide_notice_show", false);
        PermissionPrefs.INSTANCE.putFlag(app, "permission_guide_auto_start_show", false);
        PermissionPrefs.INSTANCE.putFlag(app, "auto_start_switch", false);
        FragmentManager fm = host.getSupportFragmentManager();

        PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
        NoticeGuideDialog notice = (NoticeGuideDialog) shown(fm, NoticeGuideDialog.class);
        assertNotNull(notice);
        assertTrue(PermissionPrefs.INSTANCE.getFlag(app, "permission_guide_notice_show"));
        Thread.sleep(300); // the dialogs drop taps within 300 ms of the last one
        notice.getBinding().actionOpenText.performClick();
        List<Intent> intents = started();
        assertTrue(has(intents, "android.settings.APP_NOTIFICATION_SETTINGS", null));
        assertTrue(has(intents, null, GuideUsageActivity.class));
        notice.dismissNow();

        // The notice was shown once: the next call offers the maker's auto-start guide.
        PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
        AutoStartGuideDialog autoStart = (AutoStartGuideDialog) shown(fm, AutoStartGuideDialog.class);
        assertNotNull(autoStart);
        autoStart.getBinding().actionOpenText.performClick();
        intents = started();
        assertTrue(has(intents, Settings.ACTION_SETTINGS, null));
        assertTrue(has(intents, null, OtherAutoStartGuideActivity.class));
        assertNotNull(shown(fm, ConfirmDialog.class));

        // Both were shown: nothing more is offered.
        PermissionGuideHelper.INSTANCE.showPermissionGuide(host, null, fm);
        assertNull(shown(fm, AutoStartGuideDialog.class));
        assertNull(shown(fm, NoticeGuideDialog.class));
    }
}
