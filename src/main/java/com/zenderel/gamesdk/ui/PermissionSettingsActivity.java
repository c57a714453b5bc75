/*
 * Shows two permission rows, one for notifications and one for auto-start, and keeps them in step
 * with the system state. A tap on the notification row's action opens the notification settings
 * through a result launcher, then opens a usage guide 200 ms later. When the user returns, the
 * result is logged as an allowed or not-allowed event and the row is refreshed. The auto-start row
 * opens a guide unless auto-start is already enabled. Both rows are refreshed again in onResume,
 * and a fragment result keyed permission_user_check_request_key updates the auto-start row.
 */
package com.zenderel.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.zenderel.PermissionGuideHelper;
import com.zenderel.PermissionSettingsBinding;
import com.zenderel.gamesdk.R;
import com.zenderel.permissions.autostart.guide.GuideUsageActivity;
import com.zenderel.permissions.base.BaseBindingActivity;
import com.zenderel.permissions.base.supplier.EventIds;
import com.zenderel.permissions.util.AppIconHelper;
import com.zenderel.permissions.util.EventTracker;
import com.zenderel.permissions.util.PermissionSettingsHelper;

public class PermissionSettingsActivity extends BaseBindingActivity<PermissionSettingsBinding> {

    @Override
    public PermissionSettingsBinding inflateBinding(ViewGroup parent) {
        return PermissionSettingsBinding.inflate(getLayoutInflater(), parent, false);
    }

    /**
     * Result launchers are registered as field initializers because registerForActivityResult must
     * run before the activity reaches STARTED. This one carries the notification settings intent,
     * and its result goes to onNotificationResult.
     */
    private final ActivityResultLauncher<Intent> overlayPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onNotificationResult
            );
    /**
     * The result is ignored. The auto-start row is refreshed by onResume when the user comes back.
     */
    private final ActivityResultLauncher<Intent> autoStartLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {

                        }
                    }
            );

    /**
     * The result code is not used. The notification state is read again from the helper, an
     * allowed or not-allowed event is logged, and the row is redrawn.
     */
    private void onNotificationResult(ActivityResult result) {
        boolean on;
        on = PermissionSettingsHelper.INSTANCE.notificationsFullyEnabled(getApplicationContext());
        if (on) {
            EventTracker.INSTANCE.logEvent(EventIds.perms_notifiy_is_allowed, null);
        } else {
            EventTracker.INSTANCE.logEvent(EventIds.perms_notifiy_is_not_allowed, null);
        }
        refreshNotificationItem();
    }
    /**
     * Only the action view's true triggers this. Taps on the state view or the row send false and
     * do nothing, as do taps while AppIconHelper reports throttling.
     */
    private void onOverlayToggled(Boolean open) {
        if (!AppIconHelper.INSTANCE.isThrottled() && open) {
            overlayPermissionLauncher.launch(PermissionSettingsHelper.INSTANCE.notificationSettingsIntent(this));

            // The delayed task captures only the application context, through a static method, so
            // it holds no reference to this activity.
            Context applicationContext = getApplicationContext();
            //延时打开引导页
            new Handler().postDelayed(() -> {
                openAutoStartGuide(applicationContext);
            }, 200L);
        }
    }

    private static void openAutoStartGuide(Context applicationContext) {
        GuideUsageActivity.Launcher.launch(applicationContext, 0, null);
    }

    /**
     * The open argument is not used, so every tap on this row is treated alike. Nothing happens
     * when the call is throttled or auto-start is already enabled.
     */
    private void onAutoStartToggled(Boolean open) {
        if (!AppIconHelper.INSTANCE.isThrottled()) {
            if (PermissionGuideHelper.INSTANCE.isAutoStartEnabled(this)) {
                return;
            }
            PermissionSettingsHelper.INSTANCE.showAutoStartGuide(
                    autoStartLauncher,
                    this,
                    null);
        }
    }

    @Override
    public void setupContent() {
        getSupportFragmentManager().setFragmentResultListener("permission_user_check_request_key", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                if ("permission_user_check_request_key".equals(requestKey)) {
                    boolean enabled = result.getBoolean("permission_switch");
                    // The switch value is applied first. refreshAutoStartItem then overwrites it
                    // with isAutoStartEnabled when auto-start is supported, or hides the row
                    // otherwise.
                    PermissionSettingsActivity.this.binding.autoStartView.setOpen(enabled);
                    //refresh
                    refreshAutoStartItem();
                    //重置结果
                    getSupportFragmentManager().clearFragmentResult("permission_user_check_request_key");
                }
            }
        });
        binding.notificationView.setActionCallback(this::onOverlayToggled);
        binding.autoStartView.setActionCallback(this::onAutoStartToggled);
    }

    @Override
    public void init() {
        setToolbarTitle(getString(R.string.perms_setting_title));
    }

    /**
     * The auto-start row is hidden entirely on devices the helper reports as unsupported.
     */
    private void refreshAutoStartItem() {
        if (PermissionSettingsHelper.INSTANCE.isAutoStartSupported(this)) {
            binding.autoStartView.setVisibility(View.VISIBLE);
            boolean open = PermissionGuideHelper.INSTANCE.isAutoStartEnabled(this);
            binding.autoStartView.setOpen(open);
        } else {
            binding.autoStartView.setVisibility(View.GONE);
        }
    }

    private void refreshNotificationItem() {
        boolean enabled = PermissionGuideHelper.INSTANCE.isNotificationEnabled(this);
        binding.notificationView.setOpen(enabled);
    }

    @Override
    protected void onResume() {
        // Refreshing here picks up changes the user made in system settings while away from this
        // screen.
        super.onResume();
        //refresh when resume
        refreshNotificationItem();
        refreshAutoStartItem();
    }

}
