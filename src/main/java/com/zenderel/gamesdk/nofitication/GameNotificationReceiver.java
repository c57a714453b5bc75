/*
 * Handles broadcasts carrying the resident notification action by passing the application context
 * from AppInfoHelper and the intent's extras to PushDelegate.supplier on a background task.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.zenderel.AppInfoHelper;

public class GameNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.zenderel.resident.action".equals(action)) {
            Context innerContext = AppInfoHelper.getAppContext(context);
            // The supplier is null-checked when the task runs, not when the broadcast arrives, and
            // broadcasts with any other action are ignored.
            Task.callInBackground(() -> {
                if (PushDelegate.supplier != null) PushDelegate.supplier.onResidentNotificationAction(innerContext, intent.getExtras());
                return null;
            });
        }
    }
}
