/*
 * Registers a single ACTION_TIME_TICK receiver per process; the system sends that broadcast every
 * minute to dynamically registered receivers. On each tick, if the app is in the foreground, it
 * asks TimeTickerManager to check its jobs.
 */
package com.jalvator.ads.admanager.ticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvator.ads.admanager.AdsActivityLifecycleMonitor;

public class TimeTickerReceiver extends BroadcastReceiver {

    private static boolean isRegister = false;

    TimeTickerReceiver() {
    }

    /***
     * 注册时间检查服务
     * @param context
     */
    public static void registerReceiver(final Context context) {
        if (!isRegister) {
            synchronized (TimeTickerReceiver.class) {
                if (!isRegister) {
                    try {
                        // isRegister is set only after registration succeeds, so a thrown
                        // exception leaves it false and a later call tries again.
                        context.registerReceiver(new TimeTickerReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
                        isRegister = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ticks while the app is in the background are ignored, so jobs fall behind and catch up
        // on the first foreground tick.
        if (AdsActivityLifecycleMonitor.getInstance().isAppForeground()) {
            TimeTickerManager.getInstance().run();
        }
    }
}
