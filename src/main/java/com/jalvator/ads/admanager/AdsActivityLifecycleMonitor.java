/*
 * Single process-wide tracker of activity and foreground state for the ad SDK.
 * `registerRootLifeCycle` attaches an `ActivityLifecycleTracker`, built with this instance, to the
 * Application once. The activity stacks, the count and the foreground reference are public mutable
 * fields; the getters only read them. The background and foreground hooks stop or restart every
 * auto loader, but only when the SDK config disables auto-load in the background.
 */
package com.jalvator.ads.admanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.ads.lifecycle.ActivityLifecycleTracker;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class AdsActivityLifecycleMonitor {

    public static final String TAG = AdsActivityLifecycleMonitor.class.getSimpleName();

    /**
     * Getters treat the last element as the current activity; `adStack` holds ad activities
     * separately.
     */
    public final Stack<Activity> stack = new Stack<>();
    public final Stack<Activity> adStack = new Stack<>();
    public String packageName;
    public final Application.ActivityLifecycleCallbacks rootLifecycleCallback = new ActivityLifecycleTracker(this);
    public int mActivityCount = 0;
    public boolean paused = true;
    public boolean foreground = false;
    /**
     * Weak, so this field alone does not keep a finished activity in memory.
     */
    public WeakReference<Activity> foregroundActivity;

    /**
     * The holder class is initialised on the first `getInstance` call, which makes creation lazy
     * and thread-safe without locking.
     */
    private static class SingletonHolder {
        public final static AdsActivityLifecycleMonitor instance = new AdsActivityLifecycleMonitor();
    }

    public static AdsActivityLifecycleMonitor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true when the activity's class name contains any configured entry; for example,
     * `com.app.SplashActivity` matches the entry `Splash`.
     */
    public final boolean needFilter(Activity mActivity) {
        boolean isNeedFilter = false;
        OptAdSdkConfig optAdSdkConfig = OptAdSdkMgr.getInstance().getOptAdSdkConfig();
        // Without an activity or an SDK config, nothing is filtered.
        if (mActivity == null || optAdSdkConfig == null) {
            return isNeedFilter;
        }
        List<String> filterForegroundActivity = optAdSdkConfig.getFilterForegroundActivity();
        if (filterForegroundActivity == null || filterForegroundActivity.isEmpty()) {
            return isNeedFilter;
        }
        for (String activityName : filterForegroundActivity) {
            // The match is a substring test on the fully qualified class name, not an equality
            // test.
            String nowActivityName = mActivity.getClass().getName();
            if (nowActivityName.contains(activityName)) {
                AdLog.d("", nowActivityName);
                return true;
            }
        }
        return isNeedFilter;
    }

    /**
     * Auto loaders are stopped only when the config exists and disables background auto-load.
     */
    public final void onBecameBackground() {
        if (OptAdSdkMgr.getInstance().getOptAdSdkConfig() != null
                && OptAdSdkMgr.getInstance().getOptAdSdkConfig().isDisableAutoLoadInBackground()
        ) {
            AdLog.d("", "");
            OptLoaderHelper.stopAllAutoLoader();
        }
    }

    /**
     * Mirrors `onBecameBackground`; the activity argument is not used here.
     */
    public final void onBecameForeground(final Activity mActivity) {
        if (OptAdSdkMgr.getInstance().getOptAdSdkConfig() != null
                && OptAdSdkMgr.getInstance().getOptAdSdkConfig().isDisableAutoLoadInBackground()
        ) {
            AdLog.d("", "");
            OptLoaderHelper.startAllAutoLoader();
        }
    }

    public Activity getCurrentActivity() {
        try {
            // Any throwable while reading the stack is swallowed and yields null.
            return stack.empty() ? null : stack.lastElement();
        } catch (Throwable g) {
        }
        return null;
    }

    public Activity getCurrentAdActivity() {
        try {
            return adStack.empty() ? null : adStack.lastElement();
        } catch (Throwable g) {
        }
        return null;
    }


    public Activity getForegroundActivity() {
        // A reference cleared by the garbage collector gives null, which `isAppForeground` reads
        // as background.
        return foregroundActivity == null ? null : foregroundActivity.get();
    }

    public boolean isAppForeground() {
        return getForegroundActivity() != null;
    }

    /**
     * Static, so it is shared by every caller and guards registration across the process.
     */
    public static boolean isRegister = false;

    public void registerRootLifeCycle(Context context) {
        // Unsynchronised fast check first, then a recheck under the class lock, so only one caller
        // registers.
        if (isRegister) return;
        synchronized (AdsActivityLifecycleMonitor.class) {
            if (isRegister) return;
            try {
                Application application = null;

                // Uses the context itself if it is the Application, otherwise its application
                // context.
                if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    Context ctx = context.getApplicationContext();
                    if (ctx instanceof Application) {
                        application = (Application) ctx;
                    }
                }

                // Returning here leaves `isRegister` false, so a later call with another context
                // can still register.
                if (application == null) return;

                packageName = context.getPackageName();

                application.registerActivityLifecycleCallbacks(rootLifecycleCallback);
                isRegister = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
