/*
 * Receives FCM messages and turns any with a non-empty data payload into an Intent whose extras
 * hold the msg, m_qid, m_display and m_crm fields, then passes it to the handler supplied by the
 * subclass. Messages without data, or those arriving when the subclass returns no handler, are
 * only logged.
 */
package com.syvitia.wrapper.sdk.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class IGGFCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    protected abstract IGGPushMessageHandler getIGGPushMessageHandler();

    private Intent getMessageIntent(RemoteMessage remoteMessage) {
        Bundle bundle = new Bundle();

        Map<String, String> data = remoteMessage.getData();
        // m_data is only logged; it is not copied into the bundle.
        String messageId = data.get("m_data");
        Log.d(TAG, "m_data: " + messageId);

        // These four keys are the ones IGGPushMessage.create(Bundle) reads back; a key missing
        // from the payload is stored as null.
        bundle.putString("msg", data.get("msg"));
        bundle.putString("m_qid", data.get("m_qid"));
        bundle.putString("m_display", data.get("m_display"));
        bundle.putString("m_crm", data.get("m_crm"));

        Intent intent = new Intent();
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            IGGPushMessageHandler handler = getIGGPushMessageHandler();
            if (handler != null) {
                handler.handle(getMessageIntent(remoteMessage));
            }
        }
    }
}
