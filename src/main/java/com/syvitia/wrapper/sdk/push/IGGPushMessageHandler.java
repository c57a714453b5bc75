/*
 * Turns an FCM intent into an IGGPushMessage, then either lets a subclass handle it through
 * generateNotification or posts the standard notification using the subclass's title, icons and
 * id. The context given at construction is used both for the state lookup and for posting.
 */
package com.syvitia.wrapper.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class IGGPushMessageHandler {

    private static final String TAG = "IGGPushMessageHandler";

    private Context context;

    public IGGPushMessageHandler(Context context) {
        this.context = context;
    }

    protected abstract String notificationTitle();
    protected abstract int notificationLargeIcon();
    protected abstract int notificationSmallIcon();
    protected abstract int notificationId();

    /**
     * The default returns false, so the built-in notification is shown; an override that returns
     * true suppresses it.
     */
    protected boolean generateNotification(Context context, String msg, String messageId, String messageState, Class<?> launchActivity) {
        return false;
    }

    public void handle(Intent intent) {
        Log.e(TAG, "IGGPushMessageHandler:receiveMessage");
        // create returns null only when the intent has no extras.
        IGGPushMessage fcmMessage = IGGPushMessage.create(intent.getExtras());

        if (fcmMessage == null) {
            return;
        }

        // Send the message to a user-defined method
        if (generateNotification(context, fcmMessage.getMsg(), fcmMessage.getMessageId(), IGGMessageMarker.getMessageState(context), fcmMessage.getLaunchActivity(context))) {
            return;
        }

        // Show push-notification
        fcmMessage.notify(context, notificationLargeIcon(), notificationSmallIcon(), notificationTitle(), notificationId());
    }
}
