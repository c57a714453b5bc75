package com.syvitia.sdk.unity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.syvitia.sdk.unity.helper.R;
import com.zenderel.NfChannelInfo;
import com.zenderel.gamesdk.PushSdk;
import com.zenderel.gamesdk.ResidentNotification;
import com.zenderel.gamesdk.SdkSupplier;
import com.zenderel.gamesdk.nofitication.GameNotification;
import com.zenderel.gamesdk.nofitication.GameRemoteViews;
import com.zenderel.gamesdk.nofitication.data.PushLink;

import kotlin.Unit;

/**
 * The game's side of the push SDK: notification taps and the resident notification open the
 * launcher activity, and the resident notification carries the game's three buttons
 * (ResidentNotification).
 */
public class GamePushSupplier extends SdkSupplier {

    @Override
    public Intent getResidentNotificationIntent(Context context) {
        return new Intent(context, SeSUDKActivity.class);
    }

    /** A rule that opens the game opens the launcher; URL and app links go as the SDK makes them. */
    @Override
    public Intent getNotificationLink(Context context, PushLink pushLink, Bundle extras) {
        if (pushLink != null && pushLink.isLinkMain()) {
            return new Intent(context, SeSUDKActivity.class);
        }
        return super.getNotificationLink(context, pushLink, extras);
    }

    @Override
    public GameNotification createResidentNotification(Context context, Object payload) {
        NotificationCompat.Builder actions = ResidentNotification.getResidentNotificationActionsBuilder(context);
        GameRemoteViews views = new GameRemoteViews(R.layout.layout_resident_actions_64, rv -> Unit.INSTANCE, null);
        // The SDK builds the notification; the game's button views replace its views last.
        return new GameNotification(new NfChannelInfo(71000000, "game_foreground_notification", PushSdk.notificationIcon),
                views, views, null, null, null, null, builder -> {
                    builder.setCustomContentView(actions.getContentView())
                            .setCustomBigContentView(actions.getContentView())
                            .setCustomHeadsUpContentView(actions.getHeadsUpContentView());
                    return Unit.INSTANCE;
                });
    }
}
