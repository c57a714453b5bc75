package com.zenderel;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zenderel.gamesdk.R;

/**
 * Creates the two channels the push SDK posts on: game messages and the resident notification.
 */
public class ChannelInitializer {

    /**
     * @return false below API 26, where there are no channels, or when the manager is missing
     */
    public static boolean createNotificationChannel(Application app) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.createNotificationChannel(new NotificationChannel("game_message_notification",
                app.getString(R.string.push_sdk_channel_message), NotificationManager.IMPORTANCE_HIGH));
        NotificationChannel resident = new NotificationChannel("game_foreground_notification",
                app.getString(R.string.push_sdk_channel_resident), NotificationManager.IMPORTANCE_LOW);
        resident.setShowBadge(false);
        manager.createNotificationChannel(resident);
        return true;
    }
}
