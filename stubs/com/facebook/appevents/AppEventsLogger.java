/*
 * Stand-in for Facebook's app-events logger (an attribution service, not rebuilt): activateApp
 * records each activation, which Facebook's servers would count as an app launch.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** The applications activated, one entry per call. */
    public static final List<Application> ACTIVATED = new CopyOnWriteArrayList<>();

    public static void activateApp(Application application) {
        ACTIVATED.add(application);
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
