/*
 * Receives broadcasts and only writes a fixed error-level log line under the TimeTick tag, never
 * reading the intent.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeTickerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TimeTick", "TimeTickerReceiver");
    }
}
