/*
 * Builds the notification builder for a resident notification with three buttons, each opening
 * SeSUDKActivity with the extra "ResidentNotification" set to 1, 2 or 3. On Android 12 (API 31)
 * and later it uses the 48 layout and also sets it as the heads-up view. Earlier versions use the
 * 64 layout and get compat colors on the three labels.
 */
package com.zenderel.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenderel.gamesdk.nofitication.PushUtil;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.syvitia.sdk.unity.helper.R;

//定制常驻通告栏(游戏常驻通知，交互模拟)
public class ResidentNotification {
    public static final String EXT_ACTION_BUTTON = "actions_btn";

    public static NotificationCompat.Builder getResidentNotificationActionsBuilder(Context context) {
        boolean is31 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        RemoteViews views = PushUtil.getBaseRemoteViews(context, is31 ? R.layout.layout_resident_actions_48 : R.layout.layout_resident_actions_64,
                is31);
        Intent action1 = new Intent(context, SeSUDKActivity.class);
        Intent action2 = new Intent(context, SeSUDKActivity.class);
        Intent action3 = new Intent(context, SeSUDKActivity.class);
        action1.putExtra("ResidentNotification", 1);
        action2.putExtra("ResidentNotification", 2);
        action3.putExtra("ResidentNotification", 3);
        // Each button gets its own request code, 12002 to 12004, because PendingIntent matching
        // ignores extras; with one shared code the three buttons would collapse into one
        // PendingIntent.
        views.setOnClickPendingIntent(R.id.ll_action_1, PushSdk.getActivityPendingIntent(context, -1000, 12002, action1));
        views.setOnClickPendingIntent(R.id.ll_action_2, PushSdk.getActivityPendingIntent(context, -1000, 12003, action2));
        views.setOnClickPendingIntent(R.id.ll_action_3, PushSdk.getActivityPendingIntent(context, -1000, 12004, action3));

        NotificationCompat.Builder builder = PushUtil.getDefaultPushBuilder(context,
                "game_foreground_notification",
                is31);
        builder.setCustomContentView(views);
        // Only API 31 and later also reuse the custom view for heads-up display; older versions
        // instead get the compat colors applied to the three text views.
        if (is31) {
            builder.setCustomHeadsUpContentView(views);
        } else {
            PushUtil.setupCompatColor(context, views, new int[]{R.id.tv_action_1, R.id.tv_action_2, R.id.tv_action_3});
        }
        return builder;
    }
}
