/*
 * Resolves a pair of ids, the gad id and the app dud, and hands them to every queued AdIdListener.
 * requestAdId queues the listener, and only the caller that flips the requesting flag runs a
 * cycle. That cycle first tries the stored ids and, if they are usable, delivers them at once on
 * the calling thread. Otherwise it fetches them on a Bolts background task and delivers on the UI
 * thread. finishRequest then clears the flag and starts another cycle if listeners arrived
 * meanwhile. The ids are stored through DeviceIdHelper under "gad_id" and "key_app_dud".
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdIdManager {
    private static final AtomicBoolean requesting = new AtomicBoolean(false);
    private static final LinkedList<AdIdListener> listeners = new LinkedList<>();
    private static volatile String cachedGadId;
    private static volatile String cachedAppDud;

    public static void requestAdId(final Context context, AdIdListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
        // Only one cycle runs at a time. A listener added while a cycle is running is served by
        // that cycle's dispatch if it lands in the queue first, or else by the follow-up cycle
        // that finishRequest starts.
        if (requesting.compareAndSet(false, true)) {
            // PrefsStore is prepared here, before loadCachedIds reads stored values.
            PrefsStore.init(context);
            AdIdResult result = loadCachedIds(context);
            if (result != null) {
                dispatchCallbacks(result);
                finishRequest(context);
            } else {
                Task.callInBackground(new Callable<AdIdResult>() {
                    @Override
                    public AdIdResult call() {
                        return fetchIds(context);
                    }
                }).continueWith(new Continuation<AdIdResult, Void>() {
                    @Override
                    public Void then(Task<AdIdResult> task) {
                        // The result is built by fetchIds on the background thread, but listeners
                        // are called here on the UI thread.
                        AdIdResult result = task.getResult();
                        notifyListeners(result);
                        finishRequest(context);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    private static AdIdResult loadCachedIds(Context context) {
        String gadId = getStoredGadId(context);
        // A result comes back only when the stored gad id passes the dash-tolerant check. A null
        // return sends requestAdId to the background fetch.
        if (DeviceIdHelper.isValidId(gadId, true)) {
            boolean needsFallback;
            String appDud = getAppDud(context);
            needsFallback = !DeviceIdHelper.isValidId(appDud);
            if (needsFallback) {
                // identity returns its argument, so a missing or invalid app dud becomes a copy of
                // the gad id. Because gadId passed the check above it is non-empty, so
                // needsFallback ends up false and a result is returned.
                appDud = identity(gadId);
                saveAppDud(context, appDud);
                needsFallback = TextUtils.isEmpty(appDud);
            }
            if (!needsFallback) {
                return new AdIdResult(appDud, gadId);
            }
        }
        return null;
    }

    private static AdIdResult fetchIds(Context context) {
        // resolveDeviceId prefers AdIdSource's id and falls back to DeviceIdHelper.getDeviceId. If
        // both are empty, nothing is stored and the result has a null appDud.
        String gadId = resolveDeviceId(context);
        String appDud = null;
        if (!TextUtils.isEmpty(gadId)) {
            if (DeviceIdHelper.isValidId(gadId, true)) {
                appDud = getAppDud(context);
                if (!DeviceIdHelper.isValidId(appDud)) {
                    appDud = identity(gadId);
                    saveAppDud(context, appDud);
                }
            } else {
                // An id made only of '0', '1' and '-' fails the check and is replaced by a random
                // UUID. For example "0000-0000" becomes a fresh UUID, and the app dud then becomes
                // the device id.
                gadId = DeviceIdHelper.randomUuid();
                appDud = DeviceIdHelper.getDeviceId(context);
                saveAppDud(context, appDud);
            }
            // Both branches persist gadId, so the next requestAdId can take the synchronous cached
            // path.
            saveGadId(context, gadId);
        }
        return new AdIdResult(appDud, gadId);
    }

    private static void notifyListeners(AdIdResult result) {
        dispatchCallbacks(result);
    }

    private static void finishRequest(Context context) {
        // The flag is cleared before the queue is checked, so the recursive requestAdId below can
        // claim it. A null listener adds nothing to the queue.
        requesting.set(false);
        boolean pending;
        synchronized (listeners) {
            pending = !listeners.isEmpty();
        }
        if (pending) {
            requestAdId(context, null);
        }
    }

    /**
     * Drains the queue while holding its lock, catching each listener's exception so the rest
     * still run. Java locks are reentrant, so a listener that calls requestAdId from onResult
     * re-enters the queue. The loop polls it again with the same result.
     */
    private static void dispatchCallbacks(AdIdResult result) {
        synchronized (listeners) {
            while (listeners.size() > 0) {
                AdIdListener listener = listeners.poll();
                if (listener != null) {
                    try {
                        listener.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getGadId(Context context) {
        // Only a valid stored value is cached, so until one exists every call reads storage again.
        if (TextUtils.isEmpty(cachedGadId)) {
            String gadIdFromPrefs = getStoredGadId(context);
            if (DeviceIdHelper.isValidId(gadIdFromPrefs, true)) {
                cachedGadId = gadIdFromPrefs;
            }
        }
        return cachedGadId;
    }

    public static String getAppDud(Context context) {
        // cachedAppDud is only ever set to a valid value, so a null or invalid stored entry is
        // re-read on the next call.
        if (cachedAppDud == null) {
            String appDudFromPrefs = DeviceIdHelper.getStoredValue(context, "key_app_dud");
            if (DeviceIdHelper.isValidId(appDudFromPrefs)) {
                cachedAppDud = appDudFromPrefs;
            }
        }
        return cachedAppDud;
    }

    private static void saveAppDud(Context context, String appDud) {
        DeviceIdHelper.storeValue(context, "key_app_dud", appDud);
    }

    private static void saveGadId(Context context, String gadId) {
        DeviceIdHelper.storeValue(context, "gad_id", gadId);
    }

    private static String getStoredGadId(Context context) {
        return DeviceIdHelper.getStoredValue(context, "gad_id");
    }

    private static String resolveDeviceId(Context context) {
        String adId = AdIdSource.getAdId(context);
        return TextUtils.isEmpty(adId) ? DeviceIdHelper.getDeviceId(context) : adId;
    }

    private static String identity(String deviceId) {
        return deviceId;
    }

    /**
     * A mutable holder whose fields can be null or empty when no id could be resolved.
     */
    public static class AdIdResult {
        public String appDud;
        public String gadId;

        public AdIdResult(String appDud, String gadId) {
            this.appDud = appDud;
            this.gadId = gadId;
        }
    }

    public interface AdIdListener {
        void onResult(AdIdResult result);
    }
}
