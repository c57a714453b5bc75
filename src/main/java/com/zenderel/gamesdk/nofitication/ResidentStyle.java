/*
 * Builds and posts the resident notification. getResidentNotification takes the supplier's
 * notification or the default text one from PushDelegate, makes it ongoing unless the resident
 * flag is cancellable, and attaches the resident intent wrapped by NotificationImageLoader under
 * RESIDENT_ID; updateResidentNotification then posts it through PushStyleNotifier under that id
 * unless notifications are disabled.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.Context;
import android.content.Intent;

import com.zenderel.NfActivityIntent;
import com.zenderel.NfChannelInfo;
import com.zenderel.PushTextStyle;
import com.zenderel.gamesdk.PushSdk;
import com.zenderel.gamesdk.R;

public class ResidentStyle {
    public static final int REQUEST_CODE_RESIDENT = 11001;
    public static final int REQUEST_CODE_FOREGROUND_ACTION = 12001;
    public static final String EXT_REQUEST_ACTION = "request_action";
    public static final String CHANNEL_ID_RESIDENT = "game_foreground_notification";
    public static final int RESIDENT_ID = -1000;

    private static NfChannelInfo buildResidentChannel() {
        // 71000000 is the same number GameNotificationService passes to startForeground.
        return new NfChannelInfo(71000000, CHANNEL_ID_RESIDENT, PushSdk.notificationIcon);
    }

    private static void attachIntent(Context context, GameNotification style, Intent intent) {
        style.setActivityIntent(new NfActivityIntent(REQUEST_CODE_RESIDENT, NotificationImageLoader.createDispatchIntent(context, RESIDENT_ID, intent)));
    }

    public static GameNotification getResidentNotification(Context context, Object payload) {
        GameNotification style = PushDelegate.obtainResidentNotification(context, payload);
        if (style != null) {
            // Uses the stored flag alone, not the API level, so a cancellable setting leaves it
            // swipeable on every version.
            style.setOngoing(!PushDelegate.isResidentCancellable(context));
            Intent intent = PushDelegate.getResidentIntent(context);
            if (intent != null) {
                attachIntent(context, style, intent);
            }
            return style;
        }
        return style;
    }

    public static GameNotification createDefaultResidentNotification(Context context, String content) {
        Intent intent = PushDelegate.getResidentIntent(context);
        if (content == null) {
            content = context.getString(R.string.push_sdk_Notify_Default_Tip);
        }
        GameNotification notify = PushTextStyle.INSTANCE.createNotification(context, buildResidentChannel(), content);
        // When reached from getResidentNotification, the same resident intent is attached again
        // there if it is non-null.
        attachIntent(context, notify, intent);
        return notify;
    }

    public static GameNotification createResidentNotification(GameRemoteViews contentView,
                                                              GameRemoteViews expandedContentView) {
        GameNotification notification = new GameNotification(buildResidentChannel(), contentView, expandedContentView);
        // Always ongoing; unlike getResidentNotification this ignores the cancellable flag.
        notification.setOngoing(true);
        return notification;
    }

    public static void updateNotification(Context context, Object payload) {
        updateResidentNotification(context, getResidentNotification(context, payload));
    }

    public static void updateResidentNotification(Context context, GameNotification style) {
        // With notifications disabled nothing is posted and the call returns silently.
        if (PushDelegate.isNotificationDisabled(context)) return;
        PushStyleNotifier.INSTANCE.sendPushStyle(context, RESIDENT_ID, false, true, style);
    }
}
