/*
 * Routes Android activity lifecycle callbacks into shared state on an AdsActivityLifecycleMonitor,
 * and keeps no state of its own. Each created or resumed activity goes onto the monitor's stack,
 * and activities whose class name matches one of two SDK package prefixes also go onto its ad
 * stack. The most recently resumed activity is held weakly as the foreground activity. A
 * started-activity counter and the paused flag together decide when the monitor's foreground and
 * background hooks fire.
 */
package app.ads.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalvator.ads.admanager.AdsActivityLifecycleMonitor;
import com.jalvator.ads.admanager.log.AdLog;

import java.lang.ref.WeakReference;

/**
 * Activity生命周期监听类，监听进入前后台时的Activity
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final AdsActivityLifecycleMonitor monitor;

    public ActivityLifecycleTracker(AdsActivityLifecycleMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AdLog.d(AdsActivityLifecycleMonitor.TAG, "onActivityCreated : " + activity.getClass().getName());
        monitor.stack.add(activity);

        final String name = activity.getClass().getName();
        // The match is a substring test on the fully qualified class name, so any class under
        // those packages counts as an ad activity.
        if (name.contains("com.applovin") || name.contains("com.mbridge.msdk")) {
            monitor.adStack.add(activity);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // removeRlt is false when the activity was not on the stack, and it is only logged.
        final boolean removeRlt = monitor.stack.remove(activity);
        monitor.adStack.remove(activity);
        AdLog.d(AdsActivityLifecycleMonitor.TAG, "onActivityDestroyed : " + activity.getClass().getName()
                + " | isRemove : " + removeRlt);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // paused stays true until the next resume, and onActivityStopped needs it set before it
        // reports going to the background.
        monitor.paused = true;
        AdLog.d(AdsActivityLifecycleMonitor.TAG, "onActivityPaused : " + activity.getClass().getName());
        if (monitor.foregroundActivity != null)
            monitor.foregroundActivity.clear();
        monitor.foregroundActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdLog.d(AdsActivityLifecycleMonitor.TAG, "onActivityResumed : " + activity.getClass().getName());
        monitor.paused = false;
        // An activity whose creation this tracker did not see still ends up on the stack, and one
        // already there is not added twice.
        if (!monitor.stack.contains(activity)) {
            AdLog.d(AdsActivityLifecycleMonitor.TAG, "onActivityResumed 添加到activity : " +
                    activity.getClass().getName());
            monitor.stack.add(activity);
        } else
            AdLog.d(AdsActivityLifecycleMonitor.TAG, "onActivityResumed 没添加到activity : " +
                    monitor.stack.contains(activity) + " | " + activity.getClass().getName());

        if (monitor.foregroundActivity != null) {
            monitor.foregroundActivity.clear();
            monitor.foregroundActivity = null;
        }
        monitor.foregroundActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count rises before the filter check, so filtered activities still balance the
        // decrement in onActivityStopped.
        monitor.mActivityCount++;

        //排除部分Activity
        if (monitor.needFilter(activity)) {
            return;
        }

        // The flag makes onBecameForeground fire once per transition; starting a second activity
        // while the app is in front does not fire it again.
        if (!monitor.foreground) {
            monitor.foreground = true;
            AdLog.d("前后台", "进前台");
            monitor.onBecameForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        monitor.mActivityCount--;

        // The clamp keeps the count from going negative when more stops than starts are seen.
        if (monitor.mActivityCount < 0) {
            monitor.mActivityCount = 0;
        }

        // no started Activity left and the last one was paused: the app went to the background
        if (monitor.mActivityCount == 0 && monitor.foreground && monitor.paused) {
            monitor.foreground = false;
            AdLog.d("前后台", "退后台");
            monitor.onBecameBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
