/*
 * Turns on the Facebook SDK's auto-initialisation. When the context's application context is an
 * Application, it also activates app-event logging for it. A null context only sets the flag.
 */
package com.zenderel;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookActivator {
    public static void activateFacebook(Context context) {
        FacebookSdk.setAutoInitEnabled(true);
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                AppEventsLogger.activateApp((Application) appContext);
            }
        }
    }
}
