/*
 * Tracks the read state of push messages by queuing set_open tasks through
 * IGGPushNotificationHelper. receiveMessage reports the state carried in an intent's extras when a
 * notification is posted. openMessage, given the intent that reopened the app, upgrades an
 * offline-arrival message to offline-read and then clears the id and state so the same intent is
 * not marked twice. getMessageState picks the state from whether the app is running and in the
 * foreground.
 */
package com.syvitia.wrapper.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.util.DeviceUtil;
import com.syvitia.wrapper.util.backgroundcheck.SDKBackgroundUtil;

public class IGGMessageMarker {

    private static final String TAG = "IGGMessageMarker";

    public static final String MESSAGE_ID = "messageId"; // message id
    public static final String MESSAGE_STATE = "messageState"; // message state

    // offline and not read yet
    public static final String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";
    // offline and read
    public static final String MESSAGE_STATE_OFFLINE_READ = "3";
    // online and arrived
    public static final String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

    public static void openMessage(final Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        String oldMessageId = intent.getExtras().getString(MESSAGE_ID);
        String oldMessageState = intent.getExtras().getString(MESSAGE_STATE);

        // Only messages that arrived offline (state 2) become read (3); state 5, and an empty id
        // as left by resetMessageInfo, are skipped.
        if (!TextUtils.isEmpty(oldMessageId) && TextUtils.equals(oldMessageState, MESSAGE_STATE_OFFLINE_ARRIVAL)) {
            mark(context, oldMessageId, MESSAGE_STATE_OFFLINE_READ);
        }

        resetMessageInfo(intent);
    }

    public static void receiveMessage(Context context, Intent fcmIntent) {
        String oldMessageId = fcmIntent.getExtras().getString(MESSAGE_ID);
        String nextMessageState = fcmIntent.getExtras().getString(MESSAGE_STATE);

        Log.i(TAG, "Received messageId: " + oldMessageId);
        Log.i(TAG, "State of queue to be updated to: " + nextMessageState);

        mark(context, oldMessageId, nextMessageState);
    }

    private static void resetMessageInfo(Intent intent) {
        intent.putExtra(MESSAGE_ID, "");
        // State 0 matches none of the constants, so a later openMessage on this intent marks
        // nothing.
        intent.putExtra(MESSAGE_STATE, "0");
    }

    public static void mark(Context context, String oldMessageId, String stateOfMessage) {
        IGGPushNotificationHelper helper = new IGGPushNotificationHelper();
        helper.mark(context, oldMessageId, stateOfMessage);
    }

    /**
     * Get status of queue message
     */
    public static String getMessageState(Context context) {
        // An app that is not running, or is running in the background, gives offline arrival (2);
        // only the foreground gives online arrival (5).
        if (!DeviceUtil.isAPPRun(context)) { // app is offline
            Log.i(TAG, "Received message when app is offline");
            return MESSAGE_STATE_OFFLINE_ARRIVAL; // off line and not
            // read
        } else {
            if (SDKBackgroundUtil.isIGGSDKAppInForeground(context)) {
                Log.i(TAG, "Received message when app in foreground");
                return MESSAGE_STATE_ONLINE_ARRIVAL;

            } else {
                Log.i(TAG, "Received message when app in background");
                return MESSAGE_STATE_OFFLINE_ARRIVAL; // off
                // line

            }
        }
    }
}
