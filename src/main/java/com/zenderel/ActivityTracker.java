/*
 * Counts started activities through lifecycle callbacks and, when the last one stops while paused,
 * stores the current time under "sdk_push_became_background" in SdkPref. install registers one
 * shared tracker on the Application. onActivityStarted raises the count and arms a pending flag
 * unless AppAnalysis filters the activity's class name. onActivityStopped lowers the count and
 * writes the timestamp once per arming, clearing the flag as it does.
 */
package com.zenderel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.gamesdk.SdkPref;

/**
 * 借助 onStart/onStop 判断应用进入/离开前台，用于推送相关事件。
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by install so later calls return the tracker that is already registered instead of
     * registering another.
     */
    private static ActivityTracker instance;

    /**
     * Started-but-not-stopped activities; onActivityStopped clamps it at zero.
     */
    private int startedCount;
    private boolean backgroundPending = false;
    /**
     * Starts true, so a stop that arrives before any resume still counts as paused.
     */
    private boolean isPaused = true;

    public static ActivityTracker install(Application app) {
        ActivityTracker t = instance;
        if (null == t) {
            t = instance;
            if (null == t) {
                t = new ActivityTracker();
                app.registerActivityLifecycleCallbacks(t);
                instance = t;
            }
        }
        return t;
    }

    private static String activityName(Activity a) {
        try {
            return a.getClass().getName();
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle s) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        isPaused = true;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        isPaused = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle os) {
    }

    @Override
    public void onActivityStarted(Activity a) {
        startedCount++;
        String total = activityName(a);
        // 被过滤的 Activity 不触发 background 标记
        if (!AppAnalysis.getInstance().isEventFiltered(total)) {
            backgroundPending = true;
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        startedCount--;
        // A stop without a matching start would push the count below zero, for example when
        // install ran after an activity had already started.
        if (startedCount < 0) startedCount = 0;
        if ((startedCount == 0) && (backgroundPending) && isPaused) {
            backgroundPending = false;
            long now = System.currentTimeMillis();
            SdkPref.putLong("sdk_push_became_background", now);
        }
    }
}
