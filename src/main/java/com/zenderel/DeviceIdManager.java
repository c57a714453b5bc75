/*
 * Resolves two ids for the device, an app id kept under "key_app_dud" and a gad id kept under
 * "gad_id", and hands them to callbacks. requestDeviceIds queues the callback, and only the caller
 * that wins the in-progress flag does the work. That caller answers at once from stored values
 * through loadCachedIds, or runs fetchIds on a Bolts background thread and delivers the result on
 * the UI thread. notifyCallbacks drains the whole queue and clears the flag, so callers that
 * arrive during a lookup share its result.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIdManager {
    /**
     * Set while a lookup runs. Only notifyCallbacks clears it, and it does so while holding the
     * queue lock.
     */
    private static final AtomicBoolean fetchInProgress = new AtomicBoolean(false);
    /**
     * Guarded by its own monitor. Each queued callback is polled once, by notifyCallbacks.
     */
    private static final LinkedList<IdCallback> pendingCallbacks = new LinkedList<>();
    /**
     * Filled by the getters below. Once these hold a value they are returned without rereading
     * preferences.
     */
    private static volatile String cachedAppDud;
    private static volatile String cachedGadId;

    public interface IdCallback {
        void onResult(IdInfo info);
    }

    public static class IdInfo {
        private String appDud;
        private String gadId;

        public IdInfo(String appDud, String gadId) {
            this.appDud = appDud;
            this.gadId = gadId;
        }
    }

    /**
     * A null callback still starts a lookup when none is running, so the ids get stored with no
     * one told. Each callback is queued under the lock before the compareAndSet, and the flag is
     * cleared under that same lock. So a callback is either drained by the running lookup, or its
     * caller finds the flag clear and starts a new one.
     */
    public static void requestDeviceIds(final Context context, IdCallback callback) {
        if (callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
        }
        if (fetchInProgress.compareAndSet(false, true)) {
            // The store is set up before loadCachedIds reads from it.
            MmkvStore.init(context);
            IdInfo cached = loadCachedIds(context);
            // With stored ids present, the callbacks run synchronously on the calling thread, not
            // on the UI thread as in the fetch path.
            if (cached != null) {
                notifyCallbacks(cached);
                return;
            }
            Task.callInBackground(new Callable<IdInfo>() {
                @Override
                public IdInfo call() {
                    return DeviceIdManager.fetchIds(context);
                }
            }).continueWith(new Continuation<IdInfo, Void>() {
                @Override
                public Void then(Task<IdInfo> task) throws Exception {
                    // continueWith runs whether or not the background call failed, so the queue is
                    // drained and the flag is released either way.
                    DeviceIdManager.notifyCallbacks(task.getResult());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Every callback gets the same IdInfo. An exception from one callback is printed, and the rest
     * still run.
     */
    private static void notifyCallbacks(IdInfo info) {
        synchronized (pendingCallbacks) {
            while (pendingCallbacks.size() > 0) {
                IdCallback callback = pendingCallbacks.poll();
                if (callback != null) {
                    try {
                        callback.onResult(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            fetchInProgress.set(false);
        }
    }

    /**
     * Rereads the stored gad id on each call until a valid one turns up. An empty or invalid
     * stored value leaves the field as it was, so the result can be null.
     */
    public static String getGadId(Context context) {
        if (TextUtils.isEmpty(cachedGadId)) {
            String gadId = getStoredGadId(context);
            if (DeviceIdUtils.isValidIdAllowingDashes(gadId, true)) {
                cachedGadId = gadId;
            }
        }
        return cachedGadId;
    }

    /**
     * Keeps only a value that passes isValidId. For example "0000" is rejected and "a1b2" is kept;
     * the result is null until a valid value is found.
     */
    public static String getCachedAppDud(Context context) {
        String deUuid;
        if (cachedAppDud == null && DeviceIdUtils.isValidId(deUuid = DeviceIdUtils.getPref(context, "key_app_dud"))) {
            cachedAppDud = deUuid;
        }
        return cachedAppDud;
    }

    /**
     * Returns null when no valid gad id is stored, which sends the caller on to fetchIds. A
     * missing or invalid app id is rebuilt from the gad id and saved, so a stored gad id "abc"
     * with no app id yields IdInfo("abc", "abc").
     */
    private static IdInfo loadCachedIds(Context context) {
        String gadId = getStoredGadId(context);
        if (!DeviceIdUtils.isValidIdAllowingDashes(gadId, true)) {
            return null;
        }
        String appDud = getCachedAppDud(context);
        boolean showDestroyed = !DeviceIdUtils.isValidId(appDud);
        if (showDestroyed) {
            appDud = identityOf(gadId);
            saveAppDud(context, appDud);
            showDestroyed = TextUtils.isEmpty(appDud);
        }
        if (showDestroyed) {
            return null;
        }
        return new IdInfo(appDud, gadId);
    }

    /**
     * Returns the id unchanged.
     */
    private static String identityOf(String deviceId) {
        return deviceId;
    }

    private static String getStoredGadId(Context context) {
        return DeviceIdUtils.getPref(context, "gad_id");
    }

    private static void saveAppDud(Context context, String deUuid) {
        DeviceIdUtils.setPref(context, "key_app_dud", deUuid);
    }

    private static void saveGadId(Context context, String gadId) {
        DeviceIdUtils.setPref(context, "gad_id", gadId);
    }

    /**
     * Prefers the id from DeviceIdProvider and falls back to DeviceIdUtils.getOrCreateDid when
     * that id is empty.
     */
    private static String resolveRawId(Context context) {
        String deviceId = DeviceIdProvider.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            return DeviceIdUtils.getOrCreateDid(context);
        }
        return deviceId;
    }

    /**
     * A valid raw id becomes the gad id, and also the app id when no valid app id is stored. A
     * non-empty raw id made only of '0', '1' and '-' is swapped for a random UUID as the gad id,
     * with getOrCreateDid's value as the app id. An empty raw id gives IdInfo(null, raw id), and
     * nothing is saved.
     */
    private static IdInfo fetchIds(Context context) {
        String deviceId = resolveRawId(context);
        String appDud;
        if (!TextUtils.isEmpty(deviceId)) {
            if (DeviceIdUtils.isValidIdAllowingDashes(deviceId, true)) {
                appDud = getCachedAppDud(context);
                if (!DeviceIdUtils.isValidId(appDud)) {
                    appDud = identityOf(deviceId);
                    saveAppDud(context, appDud);
                }
            } else {
                deviceId = DeviceIdUtils.randomUuid();
                appDud = DeviceIdUtils.getOrCreateDid(context);
                saveAppDud(context, appDud);
            }
            saveGadId(context, deviceId);
        } else {
            appDud = null;
        }
        return new IdInfo(appDud, deviceId);
    }
}
