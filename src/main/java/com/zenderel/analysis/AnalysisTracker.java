/*
 * Counting only begins once attach has registered the callbacks, so activities started before then
 * are never counted. A single shared instance serves the whole process, and isTrackingEnabled
 * reads the same counter that the start and stop callbacks change.
 */
package com.zenderel.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the app's activities: each start goes to AppAnalysis (action 1 when the app comes to
 * the foreground), and the app is tracked as in the foreground while an activity is started.
 */
public class AnalysisTracker implements Application.ActivityLifecycleCallbacks, LifecycleListener {
    private static final AnalysisTracker INSTANCE = new AnalysisTracker();
    private boolean attached;
    private int startedCount;

    public static AnalysisTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Context context) {
        Context appContext = context.getApplicationContext();
        // The attached flag keeps repeated attach calls from registering twice; a context whose
        // application context is not an Application leaves it unset.
        if (!attached && appContext instanceof Application) {
            attached = true;
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        }
    }

    public boolean isTrackingEnabled() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: starting A then B gives counts 1 and 2, so only A's start passes 1.
        AppAnalysis.getInstance().onActivityEvent(activity, startedCount == 1 ? 1 : 0);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamping at zero means a stop for an activity started before attach cannot make the
        // count negative.
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
