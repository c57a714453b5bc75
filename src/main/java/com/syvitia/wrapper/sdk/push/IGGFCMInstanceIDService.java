/*
 * Listens for Firebase instance-ID token refreshes and registers each new token as an FCM device
 * on a background thread, relying on the IGGID and game id already held in local storage.
 */
package com.syvitia.wrapper.sdk.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class IGGFCMInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        register(refreshedToken);
    }

    private void register(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The service builds its own helper rather than using a push-notification
                // instance; all it needs comes from local storage.
                IGGPushNotificationHelper helper = new IGGPushNotificationHelper();
                helper.registerDevice(getApplicationContext(), token, IGGPushType.FCM.toString());
            }
        }).start();
    }
}
