/*
 * FCM variant of the base push notification, held as a lazily created singleton. It reads the
 * token from FirebaseInstanceId and reports the FCM push type. It counts as supported only when
 * Google Play Services reports SUCCESS, so initialize does nothing on devices without them.
 */
package com.syvitia.wrapper.sdk.push;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

public class IGGFCMPushNotification extends IGGBasePushNotification {

    private static final String TAG = "FCMPush";
    private static IGGFCMPushNotification instance;

    private IGGFCMPushNotification() {
    }

    @Override
    protected String getPushToken() {
        // A failure while fetching is logged and yields null, which makes registerDevice return
        // without queuing a task once past the switcher check.
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return token;
    }

    @Override
    protected String getPushType() {
        return IGGPushType.FCM.toString();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; construction needs
     * UnityPlayer.currentActivity.
     */
    public static synchronized IGGFCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGFCMPushNotification();
        }
        return instance;
    }

    @Override
    public void onUninitialized() {
    }

    @Override
    protected void onNeedReregister() {

    }

    /**
     * 如果返回false 那么将不会 register device, 注意注册的时机，如果当前设备非google play 環境那么返回false
     */
    @Override
    public boolean isSupported() {
        int state = 9;
        try {
            state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }

        boolean flag = false;
        // An exception from the availability check leaves state at its initial non-SUCCESS value,
        // so the device is treated as unsupported.
        if (state != ConnectionResult.SUCCESS) {
            Log.w(TAG, "This device FCM is not supported. No valid Google Play Services APK found");
        } else {
            flag = true;
        }

        return flag;
    }
}
