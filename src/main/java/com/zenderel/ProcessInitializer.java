package com.zenderel;

import android.app.Application;

/**
 * Main-process start of the push SDK's activity tracking (when the app went to the background).
 */
public class ProcessInitializer {

    public static void initialize(Application app) {
        ActivityTracker.install(app);
    }
}
