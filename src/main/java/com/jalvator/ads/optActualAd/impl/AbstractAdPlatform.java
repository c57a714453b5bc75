/*
 * Runs a platform SDK initialization once at a time and passes its result to every listener queued
 * while it ran. init answers at once when already succeeded; otherwise it queues the listener,
 * claims INITIALIZING under a lock, and calls initPlatform with an internal listener.
 * notifyListener records SUCCEED or FAILED and drains the queue. A FAILED status lets a later init
 * call start over.
 */
package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.statistics.AdEventUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractAdPlatform implements IAdPlatform {

    /**
     * Volatile so isInitSucceed and the early check in init see the latest status without taking
     * the lock.
     */
    public volatile InitStatus initStatus = InitStatus.NONE;
    public final ConcurrentLinkedQueue<IPlatformInitListener> initListeners = new ConcurrentLinkedQueue<>();

    @Override
    public void init(IPlatformInitListener listener) {
        if (isInitSucceed()) {
            if (listener != null) listener.onInitSuccess(getAdPlatformId());
            return;
        }
        // Queued before the INITIALIZING check, so a caller arriving during a running init is
        // still notified when the queue is drained.
        if (listener != null) initListeners.add(listener);
        synchronized (this) {
            // Only the caller that moves the status to INITIALIZING goes on to call initPlatform;
            // later callers just wait in the queue.
            if (initStatus == InitStatus.INITIALIZING) return;
            initStatus = InitStatus.INITIALIZING;
        }
        try {
            initPlatform(new IPlatformInitListener() {
                @Override
                public void onInitSuccess(int platform) {
                    notifyListener(true, null);
                    AdEventUtil.onInitEvent(platform, true);
                }

                @Override
                public void onInitFailure(int platform, InitError error) {
                    notifyListener(false, error);
                    AdEventUtil.onInitEvent(platform, false);
                }
            });
        } catch (Throwable e) {
            // A synchronous throw from initPlatform counts as a failure, so queued listeners are
            // still released with an error carrying the platform id and exception message.
            e.printStackTrace();
            AdEventUtil.onInitEvent(getAdPlatformId(), false);
            notifyListener(false, InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    private void notifyListener(boolean success, InitError error) {
        // The status is set before draining, so a listener that checks isInitSucceed inside its
        // callback sees the final result.
        initStatus = success ? InitStatus.SUCCEED : InitStatus.FAILED;
        IPlatformInitListener listener;
        // Failure listeners always receive a non-null InitError even when the platform reported
        // none.
        InitError initError = error == null ? InitError.create("") : error;
        // poll removes each listener as it is called, so each one is notified once per drain.
        while ((listener = initListeners.poll()) != null) {
            int adPlatform = getAdPlatformId();
            if (success) listener.onInitSuccess(adPlatform);
            else listener.onInitFailure(adPlatform, initError);
        }
    }

    public abstract void initPlatform(IPlatformInitListener listener);

    @Override
    public boolean isInitSucceed() {
        return initStatus == InitStatus.SUCCEED;
    }

    public enum InitStatus {
        NONE, INITIALIZING, SUCCEED, FAILED
    }
}
