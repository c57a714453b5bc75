/*
 * Supplies the parts of an operations notification: fixed channel and request-code constants, the
 * app's launch activity class, a random int, and a Notification.Builder filled from a
 * NotificationConfig. notificationBuilder uses the fixed channel id, so that channel has to exist
 * before the notification can show.
 */
package com.garbelix.operations.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.util.Random;

/**
 * Shared parts of the operations SDK's notifications: channel, request code, launch activity and
 * the builder.
 */
public class BaseNotificationFactory {
    public static final int NOTIFICATION_REQUEST_CODE = 20001;
    public static final String NOTIFICATION_CHANNEL_ID = "gpc_operations";
    public static final String NOTIFICATION_CHANNEL_NAME = "Operations";

    /**
     * The class of the app's launch activity, or null when it declares none.
     */
    protected Class<?> getLaunchActivity(Context context) {
        // Returns null when the package has no launcher entry or the intent names no component; a
        // class that fails to load also gives null.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected int randomIntValue() {
        // The result lies between 0 and Integer.MAX_VALUE - 1, so it is never negative.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    protected Notification.Builder notificationBuilder(Context context, PendingIntent pi, NotificationConfig config) {
        Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(config.getTitle())
                .setContentText(config.getContent())
                .setContentIntent(pi)
                .setAutoCancel(true);
        // An icon id of 0 means unset; the app's own icon is the fallback, because a notification
        // needs a small icon.
        if (config.getSmallIcon() != 0) {
            builder.setSmallIcon(config.getSmallIcon());
        } else {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }
        if (config.getLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getLargeIcon()));
        }
        return builder;
    }
}
