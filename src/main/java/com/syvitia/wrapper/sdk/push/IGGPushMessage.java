/*
 * Holds one push payload (text, CRM info, queue id, display flag) built from a Bundle or from
 * JSON. When the payload has text and no CRM info, it posts a system notification that relaunches
 * the app's launcher activity. showNotification builds the relaunch intent with the queue id and
 * the computed state, reports that state through IGGMessageMarker, and picks a build path by SDK
 * level: a channel-based builder above 25, Notification.Builder above 19, and a reflective legacy
 * call otherwise. The queue id placed in the intent is what IGGMessageMarker.openMessage later
 * marks as read.
 */
package com.syvitia.wrapper.sdk.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

public class IGGPushMessage {

    private static final String TAG = "IGGPushMessage";
    private String msg;
    private String crmInfo;
    private String messageId;
    private String display;

    public IGGPushMessage(String msg, String crmInfo, String messageId, String display) {
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
    }

    /**
     * Returns null only when the bundle is null; absent keys become null fields. It reads the same
     * keys that IGGFCMMessagingService writes.
     */
    public static IGGPushMessage create(Bundle data) {
        IGGPushMessage message = null;

        if (data != null) {
            String msg = data.getString("msg");
            String crm = data.getString("m_crm");
            String qid = data.getString("m_qid");
            String display = data.getString("m_display");

            Log.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display);

            message = new IGGPushMessage(msg, crm, qid, display);
        }

        return message;
    }

    /**
     * msg and m_qid are required: if either is missing, getString throws, the exception is printed
     * and null is returned. m_crm and m_display default to empty when they are absent or JSON
     * null.
     */
    public static IGGPushMessage create(JSONObject jsonObject) {
        IGGPushMessage message = null;

        try {
            String msg = jsonObject.getString("msg");
            String qid = jsonObject.getString("m_qid");

            String crm = "";
            if (!jsonObject.isNull("m_crm"))
                crm = jsonObject.getString("m_crm");

            String display = "";
            if (!jsonObject.isNull("m_display"))
                display = jsonObject.getString("m_display");

            Log.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display);

            message = new IGGPushMessage(msg, crm, qid, display);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getCrmInfo() {
        return crmInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDisplay() {
        return display;
    }

    @NonNull
    private Bundle getBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("m_qid", messageId);
        bundle.putString("m_display", display);
        bundle.putString("m_crm", crmInfo);

        bundle.putString("m_state", IGGMessageMarker.getMessageState(context));
        return bundle;
    }

    /**
     * Path for SDK 19 and below: fills the public fields directly and calls setLatestEventInfo by
     * reflection, so no compile-time reference to it is needed. If lookup or invocation fails, a
     * warning is logged and the notification is returned without title, text or content intent.
     */
    @NonNull
    private Notification getNotification(Context context, int largeDrawableId, int smallDrawableId, String contentTitle, PendingIntent pendingIntent) {
        Notification notification = new Notification();
        notification.icon = smallDrawableId;
        notification.sound = null;
        Resources resource = context.getResources();
        Bitmap largIcon = BitmapFactory.decodeResource(resource, largeDrawableId);
        notification.largeIcon = largIcon;
        try {
            Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class,
                    CharSequence.class, PendingIntent.class);
            deprecatedMethod.invoke(notification, context, contentTitle, msg, pendingIntent);

        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Method not found", e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "Method not found", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Method not found", e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "Method not found", e);
        }
        return notification;
    }

    // 4.1
    @TargetApi(16)
    private Notification getNotificationCompactForApi19(Context context, int largeDrawableId, int smallIconDrawableId, String contentTitle, PendingIntent pendingIntent) {
        // Used for SDK 20 to 25: builds without a channel and with sound off; the caller adds
        // auto-cancel and default lights afterwards.
        Resources res = context.getResources();
        Bitmap largIcon = BitmapFactory.decodeResource(res, largeDrawableId);

        Notification.Builder notificationBuilder1 = new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(msg)
                .setSmallIcon(smallIconDrawableId)
                .setLargeIcon(largIcon)
                .setSound(null)
                .setContentIntent(pendingIntent);
        return notificationBuilder1.build();
    }

    /**
     * Example: msg "Hi" with crmInfo "" shows a notification; any non-empty crmInfo, or an empty
     * msg, suppresses it and logs a warning.
     */
    private boolean isShowNotification() {
        if (!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg)) {
            Log.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg)");
        }
        // to show notification, crmInfo should be empty and msg shouldn't be
        // empty
        return (TextUtils.isEmpty(crmInfo) && !TextUtils.isEmpty(msg));
    }

    /**
     * Used above SDK 25, where a notification needs a channel. It creates channel "1" with sound
     * off (re-creating an existing id keeps user-changed settings), then posts with auto-cancel.
     */
    @TargetApi(26) // 8.0
    private void notifyCompactForApi25(Context context, int largeDrawableId, int smallIconDrawableId, String contentTitle, PendingIntent pendingIntent, int index) {

        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel1 = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
        channel1.enableLights(true);
        channel1.setLightColor(Color.GREEN);
        channel1.setShowBadge(true);
        channel1.setSound(null, null);

        mManager.createNotificationChannel(channel1);

        Notification.Builder notification = new Notification.Builder(context, "1");
        Resources res = context.getResources();
        Bitmap largIcon = BitmapFactory.decodeResource(res, largeDrawableId);
        notification.setSmallIcon(smallIconDrawableId)
                .setLargeIcon(largIcon)
                .setContentIntent(pendingIntent)
                .setContentTitle(contentTitle)
                .setSound(null)
                .setAutoCancel(true)
                .setContentText(msg)
                .setNumber(1);

        // Posting with the same index replaces the earlier notification with that id, so a fixed
        // notificationId shows one notification at a time.
        mManager.notify(index, notification.build());
    }

    private int randomIntValue() {
        // The request code falls in the range 0 to 49999.
        int index = new Random().nextInt(50000);
        Log.i(TAG, "randomIntValue:" + index);
        return index;

    }

    /**
     * Get the main Activity of current APP
     */
    public Class<?> getLaunchActivity(Context context) {
        // Resolves the launcher activity class by name; returns null if Class.forName fails, in
        // which case showNotification posts nothing.
        String packageName = context.getApplicationContext().getPackageName();

        // Get main intent
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        // Get full name of Activity
        String launchActivity = mainIntent.getComponent().getClassName();

        Class<?> c = null;
        try {
            c = Class.forName(launchActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    private void showNotification(Context context, int largeDrawableId, int smallDrawableId, String contentTitle, int notificationIndex) {
        Class<?> activity = getLaunchActivity(context);
        if (activity == null) {
            return;
        }
        // These extras are what IGGMessageMarker.openMessage reads when the user taps the
        // notification.
        Intent intent = new Intent(context, activity);
        final Bundle mBundle = new Bundle();
        mBundle.putString(IGGMessageMarker.MESSAGE_ID, this.messageId);
        mBundle.putString(IGGMessageMarker.MESSAGE_STATE, IGGMessageMarker.getMessageState(context));
        intent.putExtras(mBundle);
        // SINGLE_TOP with CLEAR_TOP brings an existing launcher activity to the front instead of
        // stacking a new one; that activity then receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // PendingIntents that differ only in extras count as equal, so FLAG_UPDATE_CURRENT would
        // overwrite an earlier notification's id and state. A random request code keeps them
        // apart.
        // Android 12 and later require the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, randomIntValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The chosen state (2 or 5) is reported as soon as the intent is built, before the
        // notification is posted.
        IGGMessageMarker.receiveMessage(context, intent);

        // Example: SDK 26 takes the channel path and returns; SDK 23 uses the builder; SDK 19 uses
        // the reflective legacy path.
        if (Build.VERSION.SDK_INT > 25) {
            notifyCompactForApi25(context, largeDrawableId, smallDrawableId, contentTitle, pendingIntent, notificationIndex);
            return;
        }

        Notification notification;
        if (Build.VERSION.SDK_INT > 19) {

            notification = getNotificationCompactForApi19(context, largeDrawableId, smallDrawableId, contentTitle, pendingIntent);

        } else {
            notification = getNotification(context, largeDrawableId, smallDrawableId, contentTitle, pendingIntent);

        }

        // These flags apply only on the pre-26 paths; the channel path sets auto-cancel on its own
        // builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationIndex, notification);

    }

    private void showNotificationIfNeed(Context context, int largeDrawableId, int smallDrawableId, String contentTitle, int notificationIndex) {
        if (isShowNotification()) {
            showNotification(context, largeDrawableId, smallDrawableId, contentTitle, notificationIndex);
        }
    }

    /**
     * Entry point for handlers; does nothing when isShowNotification is false.
     */
    public void notify(Context context, int largeDrawableId, int smallDrawableId, String contentTitle, int notificationIndex) {
        showNotificationIfNeed(context, largeDrawableId, smallDrawableId, contentTitle, notificationIndex);
    }
}
