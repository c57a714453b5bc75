/*
 * Provides the shared pieces for building push notifications: device and API checks deciding
 * whether custom layouts get the system's decorated style, a builder factory, and a text-colour
 * helper that applies BadgeManager to each given view id.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenderel.BadgeManager;
import com.zenderel.DeviceChecks;
import com.zenderel.gamesdk.PushSdk;

public class PushUtil {
    /**
     * -1 means not yet computed; useSystemStyle sets 0 or 1 once and reuses it.
     */
    private static int systemStyleMode = -1;

    static boolean supportsSystemStyle() {
        return Build.VERSION.SDK_INT >= 24 && DeviceChecks.isVivo();
    }

    public static boolean isXiaoMiDevice() {
        String device = DeviceChecks.getManufacturer().trim().toLowerCase();
        // Matches either substring after trimming and lower-casing the manufacturer, so case and
        // surrounding spaces do not matter.
        return device.contains("xiaomi") || device.contains("redmi");
    }

    public static boolean useSystemStyle() {
        if (PushUtil.systemStyleMode == -1) {
            // The result is 1 on API 31+, on API 29 or 30 when isSamsung is true, or whenever
            // supportsSystemStyle holds; API 30 with both checks false gives 0.
            PushUtil.systemStyleMode = Build.VERSION.SDK_INT < 31 &&
                    (Build.VERSION.SDK_INT < 29 || !DeviceChecks.isSamsung()) &&
                    !supportsSystemStyle() ? 0 : 1;
        }
        return PushUtil.systemStyleMode == 1;
    }

    /**
     * A custom layout of this app; styled layouts get the system's decoration (see getDefaultPushBuilder).
     */
    public static RemoteViews getBaseRemoteViews(Context context, int layoutId, boolean styled) {
        return new RemoteViews(context.getPackageName(), layoutId);
    }

    /**
     * Auto-cancelled builder on the given channel, each notification in its own group.
     */
    public static NotificationCompat.Builder getDefaultPushBuilder(Context context, String channelId, boolean styled) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        if (styled && useSystemStyle()) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        // The group key is the current time in milliseconds, so builders made in the same
        // millisecond share a group.
        return builder.setGroup("push-" + System.currentTimeMillis())
                .setSmallIcon(PushSdk.notificationIcon)
                .setAutoCancel(true);
    }

    /**
     * Gives the texts the system's notification text colour where the system does not.
     */
    public static void setupCompatColor(Context context, RemoteViews views, int[] textIds) {
        if (BadgeManager.isSupported()) {
            for (int id : textIds) {
                BadgeManager.getInstance(context).applyBadge(views, id);
            }
        }
    }
}
