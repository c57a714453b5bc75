/*
 * Handles Firebase push events for a Unity app. onCreate resolves three resource ids into fields,
 * which onMessageReceived and the notification handler returned by getIGGPushMessageHandler later
 * read. Refreshed tokens go to the superclass and then to AppsFlyer. Incoming data is either
 * forwarded to the Unity object GoogleSdk or passed to the superclass and OperationsSDK.
 */
package com.syvitia.sdk.unity;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.syvitia.wrapper.sdk.push.IGGFCMMessagingService;
import com.syvitia.wrapper.sdk.push.IGGPushMessageHandler;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class MyFirebaseMessagingService extends IGGFCMMessagingService {

  public final static String ACTION_TSH_NOTIFICATION = "ACTION_TSH_NOTIFICATION";

  private static final String TAG = "MyFirebaseMsgService";

  private int notificationSmallIconResourceId;
  private int notificationLargeIconResourceId;
  private int notificationTitleResourceId;

  @Override
  public void onCreate() {
    String packageName = getBaseContext().getPackageName();
    Resources resources = getBaseContext().getResources();
    // getIdentifier returns 0 when a name is missing. Icon zeros are only logged and are still
    // used as resource ids.
    notificationSmallIconResourceId = resources.getIdentifier("notification_small_icon", "drawable", packageName);
    notificationLargeIconResourceId = resources.getIdentifier("notification_large_icon", "drawable", packageName);

    int tileId = resources.getIdentifier("igg_sdk_app_name_key", "string", packageName);
    if (tileId == 0) {
      Log.e(TAG, "app name resource id no found!");
    }
    // The string resource igg_sdk_app_name_key holds the name of another string resource, and that
    // name is looked up to get the title id, so a title id needs both resources to exist.
    notificationTitleResourceId = tileId == 0 ? 0 : resources.getIdentifier(getApplicationContext().getResources().getString(tileId), "string", packageName);

    if (notificationLargeIconResourceId == 0) {
      Log.e(TAG, "notification large resource id no found!");
    }

    if (notificationSmallIconResourceId == 0) {
      Log.e(TAG, "notification small resource id no found!");
    }

    if (notificationTitleResourceId == 0) {
      Log.e(TAG, "notification title resource id no found!");
    }
  }

  @Override
  public void onNewToken(String refreshedToken) {
    // The superclass sees the token first, then AppsFlyer receives it as its uninstall-tracking
    // token.
    super.onNewToken(refreshedToken);

    // AppsFlyer
    AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // A tshmsg entry is forwarded to Unity regardless of the branch below, so a message holding
    // only tshmsg also reaches the superclass and OperationsSDK.
    if (remoteMessage.getData().containsKey("tshmsg")) {
      UnityPlayer.UnitySendMessage("GoogleSdk", "ReceiveTSHMsg", remoteMessage.getData().get("tshmsg"));
    }

    // Both broadcast and msg must be present, and only the broadcast value is sent. A message
    // carrying af-uinstall-tracking without this pair gets no further handling.
    if (remoteMessage.getData().containsKey("broadcast") && remoteMessage.getData().containsKey("msg")) {
      UnityPlayer.UnitySendMessage("GoogleSdk", "ReceiveBroadcast", remoteMessage.getData().get("broadcast"));
    } else if (!remoteMessage.getData().containsKey("af-uinstall-tracking")) {

      super.onMessageReceived(remoteMessage);

    // The icon ids from onCreate are passed on unchanged, even when they are 0.
    OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig();
    config.setSmallIcon(notificationSmallIconResourceId);
    config.setLargeIcon(notificationLargeIconResourceId);

    // Notify to OperationsSDK
    OperationsSDK.sharedInstance().didReceiveRemoteNotifications(getApplication(), remoteMessage.getData(), config);
    }

  }

  @Override
  protected IGGPushMessageHandler getIGGPushMessageHandler() {

    return new IGGPushMessageHandler(getApplicationContext()) {

      private int randomIntValue() {
        // A fresh Random on each call yields an id from 0 to 49999.
        int result = new Random().nextInt(50000);
        Log.i(TAG, "randomIntValue:" + result);
        return result;
      }

      @Override
      protected String notificationTitle() {
        Context appContext = MyFirebaseMessagingService.this.getApplicationContext();
        // With no title id, the app's label from its ApplicationInfo is used instead.
        if (notificationTitleResourceId == 0) {
          return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        }
        return appContext.getResources().getString(notificationTitleResourceId);
      }

      @Override
      protected int notificationLargeIcon() {
        return notificationLargeIconResourceId;
      }

      @Override
      protected int notificationSmallIcon() {
        return notificationSmallIconResourceId;
      }

      @Override
      protected int notificationId() {
        // Each notification gets a new random id rather than a fixed one.
        return randomIntValue();
      }

      @Override
      protected boolean generateNotification(Context context, String action, String payloadStr, String payloadMATStr, Class<?> clazz) {
        // Delegates unchanged to the superclass and returns its result.
        boolean result = super.generateNotification(context, action, payloadStr, payloadMATStr, clazz);
        return result;
      }

      // Always answers false.
      protected boolean areNotificationsEnabledInGame() {
        return false;
      }

    };
  }
}
