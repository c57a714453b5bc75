/*
 * Stand-in for Firebase's instance-ID service base (Firebase is not served by the registries
 * here): the app's subclass hears of a refreshed token.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
