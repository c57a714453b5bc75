/*
 * Stand-in for Facebook's Android SDK (an attribution and sign-in service, not rebuilt): it keeps
 * the auto-init switch that the app turns on before activating the app's events.
 */
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean autoInitEnabled;

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
    }

    public static boolean getAutoInitEnabled() {
        return autoInitEnabled;
    }
}
