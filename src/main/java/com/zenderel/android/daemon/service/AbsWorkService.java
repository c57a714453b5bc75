/*
 * Base class for a worker Service that sends every start and every bind through one decision.
 * processStartCommand asks the subclass hook onCheckForeground. A null answer does nothing, true
 * hands the intent to onForegroundCommand, and false runs the onHandle and onRunCommand chain.
 * Each of these paths returns START_STICKY. A bind goes through the same path before createBinder
 * runs, and both destruction and task removal end in onWorkRemoved.
 */
package com.zenderel.android.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * 工作Service
 */
public abstract class AbsWorkService extends Service {
    private static final String TAG = AbsWorkService.class.getName();


    public abstract IBinder createBinder(Intent intent, Void unused);

    /**
     * Asks onCheckForeground a second time and stops if it now answers true. Otherwise onHandle
     * returning true consumes the intent, and onRunCommand runs only when onHandle returns false.
     * Exceptions from any of these hooks are printed and not rethrown.
     */
    private void handleCommand(final Intent intent, int flags, int startId) {
        try {
            if (onCheckForeground(intent, flags, startId)) return;
            if (onHandle(intent, flags, startId)) return;
            onRunCommand(intent, flags, startId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onWorkCreate() {
    }

    protected void onWorkStop(Intent intent) {
        onWorkRemoved(intent);
        if (DaemonManager.initialized) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Flags and startId are 0 because a bind does not come from onStartCommand. The binder is
        // created only after the command has been handled.
        processStartCommand(intent, 0, 0);
        return createBinder(intent, null);
    }

    @Override
    public void onDestroy() {
        // onWorkRemoved receives a null intent on destruction, so implementations must handle
        // null.
        onWorkStop(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return processStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onWorkStop(rootIntent);
    }


    protected int processStartCommand(final Intent intent, int flags, int startId) {
        Boolean runForeground = onCheckForeground(intent, flags, startId);
        if (runForeground == null) return Service.START_STICKY;
        if (runForeground) {
            runForeground(intent, flags, startId);
        } else {
            handleCommand(intent, flags, startId);
        }

        return Service.START_STICKY;
    }


    protected boolean startForegroundServiceSafely() {

        // Returns false without starting anything below API 26 and on API 27 (O_MR1). On API 26
        // and on 28 and above it returns true once the call has not thrown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // 至少是8.0的，调用一次startForegroundService
                startForegroundService(new Intent(getApplicationContext(), getClass()));
            }
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "startForegroundService error");
        }
        return false;
    }

    public abstract Boolean onCheckForeground(Intent intent, int flags, int startId);

    // 工作服务被移除时的回调
    public abstract void onWorkRemoved(Intent intent);

    public abstract void onRunCommand(Intent intent, int flags, int startId);

    public abstract boolean onHandle(Intent intent, int flags, int startId);

    // 运行在前台的工作服务
    void runForeground(Intent intent, int flags, int startId) {
        onForegroundCommand(intent, flags, startId);
    }

    public abstract void onForegroundCommand(Intent intent, int flags, int startId);

}
