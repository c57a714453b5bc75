/*
 * Base for a push provider: subclasses supply the token and the push type, and registration goes
 * through an IGGPushNotificationHelper that reads the stored game id and IGGID. initialize
 * registers on a new background thread, and only when isSupported returns true. SDKValueChanged
 * stores a changed gameId or iggid and then re-registers on the calling thread.
 */
package com.syvitia.wrapper.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public abstract class IGGBasePushNotification implements IIGGPushNotification {

    private static final String TAG = "IGGBasePushNotification";

    protected Context context;
    private IGGPushNotificationHelper helper;

    public IGGBasePushNotification() {
        // Requires UnityPlayer.currentActivity to be set when an instance is constructed; keeping
        // the application context lets the reference outlive that activity.
        context = UnityPlayer.currentActivity.getApplicationContext();
        helper = new IGGPushNotificationHelper();

    }

    protected abstract String getPushToken();
    protected abstract String getPushType();
    protected abstract void onUninitialized();
    protected abstract void onNeedReregister();

    private void register() {
        // Token lookup and registration run off the caller's thread, and the thread is not joined,
        // so initialize returns before registration is queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = getPushToken();
                String pushType = getPushType();
                helper.registerDevice(context, token, pushType);
            }
        }).start();
    }

    private void uninitializePushService() {
        if (!isSupported()) {
            return;
        }
        
        onUninitialized();
    }

    public void OnForciblyRegisterForNextTime() {
        helper.OnForciblyRegisterForNextTime();
    }

    public void SDKValueChanged(String key, String value) {
        // Each recognised key is saved before registering because registerDevice reads the game id
        // and IGGID back from storage; other keys are ignored.
        if (TextUtils.equals("gameId", key)) {

            helper.saveGameId(context, value);
            String token = getPushToken();
            String pushType = getPushType();
            helper.registerDevice(context, token, pushType);

        }
        if (TextUtils.equals("iggid", key)) {
            helper.saveIGGID(context, value);
            String token = getPushToken();
            String pushType = getPushType();
            helper.registerDevice(context, token, pushType);
        }
    }

    @Override
    public void initialize() {
        if (!isSupported()) {
            return;
        }
        register();
    }

    @Override
    public void uninitialize() {
        uninitializePushService();
    }

    @Override
    public void onDestroy() {
    }
}
