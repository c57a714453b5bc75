/*
 * Enables Facebook SDK auto-init and, when the application context is an Application, activates
 * app-event logging for it.
 */
package com.zenderel;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * 提供 FB 统计 activate 能力。
 */
public class FacebookTracker {
    public static void activateFacebook(Context context) {
        FacebookSdk.setAutoInitEnabled(true);
        // Auto-init is switched on even for a null context; only the activation is skipped.
        if (context == null) return;

        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            AppEventsLogger.activateApp((Application) appContext);
        }
    }
}
