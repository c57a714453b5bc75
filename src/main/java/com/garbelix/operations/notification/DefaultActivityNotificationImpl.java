/*
 * Posts a notification that opens an activity when tapped. The target is the configured launch
 * activity name if it is non-empty, otherwise the class returned by getLaunchActivity. If neither
 * is available, it returns without posting. On API 26 and above, the notification channel is
 * created before the notification is built and posted under the id from randomIntValue().
 */
package com.garbelix.operations.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.util.LogUtils;

public class DefaultActivityNotificationImpl extends BaseNotificationFactory {
    private static final String TAG = "DefaultActivityNotification";

    public void notification(Application context, NotificationConfig config) {
        Intent intent;
        LogUtils.d(TAG, "notification");
        if (!TextUtils.isEmpty(config.getLaunchActivityName())) {
            intent = new Intent();
            // The configured name is resolved in this application's own package, so it must be a
            // fully qualified class name.
            intent.setClassName(context, config.getLaunchActivityName());
        } else {
            LogUtils.d(TAG, "notification show default Activity");
            Class<?> launchActivity = getLaunchActivity(context);
            if (launchActivity == null) {
                LogUtils.e(TAG, "launchActivity is null.");
                return;
            } else {
                LogUtils.d(TAG, "launchActivity:" + launchActivity.getName());
                intent = new Intent(context, launchActivity);
            }
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int sdkVersion = Build.VERSION.SDK_INT;
        PendingIntent pi = PendingIntent.getActivity(context, BaseNotificationFactory.NOTIFICATION_REQUEST_CODE, intent, 201326592);
        if (sdkVersion >= 26) {
            // On API 26 and above, a notification posted to a channel that does not exist is not
            // shown, so the channel is created first.
            NotificationChannel channel = new NotificationChannel(BaseNotificationFactory.NOTIFICATION_CHANNEL_ID, BaseNotificationFactory.NOTIFICATION_CHANNEL_NAME, 4);
            nm.createNotificationChannel(channel);
        }
        Notification notification = notificationBuilder(context, pi, config).build();
        nm.notify(randomIntValue(), notification);
    }
}
