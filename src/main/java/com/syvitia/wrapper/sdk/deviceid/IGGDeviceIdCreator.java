/*
 * Produces a lasting device identifier for an Android game hosted in Unity and keeps it in two
 * places. One is app-side storage through IGGDeviceStorage; the other is small files in a folder
 * named after the app package at the external storage root, used only on API 28 or lower with
 * write permission. create hands off to getUDID, which reuses a stored value when either place has
 * one. Otherwise it derives a new ID from the advertising ID, an OAID or a random UUID, then
 * writes it to both places. The OAID arrives by callback: getOAID starts the SDK with this object
 * as listener and blocks on a one-slot queue that OnSupport fills.
 */
package com.syvitia.wrapper.sdk.deviceid;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.utils.common.IGGDeviceStorage;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;
import com.syvitia.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class IGGDeviceIdCreator implements IIdentifierListener {
    private static final String TAG = "IGGDeviceIdCreator";
    private static final String OAID_SPEND_TIME = "oaid_spend_time";
    private static final String LOCAL_STORAGE_FILE = "storage_oaid_file";
    private static final String FILE_CACHE_UUID_NAME = "/gameinfo.properties";
    private static final String FILE_CACHE_UDID_NAME = "/udid.info";
    private static final String FILE_CACHE_ADID_NAME = "/adid.info";

    private Context context;
    private IGGDeviceStorage deviceStorage;
    private LocalStorage localStorage;
    /**
     * Capacity one: it holds the OAID delivered by OnSupport until getOAID takes it, and put in
     * OnSupport waits while an unread value still fills the slot.
     */
    private BlockingQueue<String> blockingQueue;
    /**
     * Gate for OnSupport: results are queued only after getOAID has set this, and nothing sets it
     * back to false.
     */
    private boolean await = false;

    /**
     * Requires UnityPlayer.currentActivity to be non-null when constructed; only its application
     * context is kept.
     */
    public IGGDeviceIdCreator() {
        context = UnityPlayer.currentActivity.getApplicationContext();
        deviceStorage = new IGGDeviceStorage(context);
        blockingQueue = new LinkedBlockingDeque<>(1);
        localStorage = new LocalStorage(context, LOCAL_STORAGE_FILE);
    }

    public String create(boolean isForceUseUuid, boolean isSupportOaid) {
        Log.i(TAG, "isForceUseUUID:" + isForceUseUuid);
        Log.i(TAG, "isSupportOaid:" + isSupportOaid);

        return getUDID(isForceUseUuid, isSupportOaid);
    }

    /**
     * Each external file lives under the external storage root in a folder named after the app
     * package; the three path helpers differ only in the file name.
     */
    private File externalUUIDFile() {
        return new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_UUID_NAME);
    }

    private File externalUDIDFile() {
        return new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_UDID_NAME);
    }

    private File externalADIDFile() {
        return new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_ADID_NAME);
    }

    /**
     * Returns the empty string unless the device runs API 28 or lower, WRITE_EXTERNAL_STORAGE is
     * granted, storage is mounted and the file exists. The file is read in one call into a buffer
     * sized by available() and decoded with the platform default charset. Any I/O error is logged
     * and also yields "".
     */
    private String getIDFromExternal(String type, File file) {
        String deviceID = "";
        if (Build.VERSION.SDK_INT <= 28
                && !PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                if (file.exists()) {
                    try {
                        FileInputStream fin = new FileInputStream(file);
                        int length;
                        length = fin.available();
                        byte[] buffer = new byte[length];
                        fin.read(buffer);
                        fin.close();
                        deviceID = new String(buffer);
                        Log.i(TAG, "FromExternal " + type + ":" + deviceID);
                    } catch (Exception e) {
                        Log.e(TAG, "FromExternal " + type + " fail!");
                        e.printStackTrace();
                    }
                }
            }
        }

        return deviceID;
    }

    private String getUDIDFromExternal() {
        return getIDFromExternal("UDID", externalUDIDFile());
    }

    private String getUUIDFromExternalUUID() {
        return getIDFromExternal("UUID", externalUUIDFile());
    }

    private String getADIDFromExternal() {
        return getIDFromExternal("ADID", externalADIDFile());
    }

    /**
     * Replaces the file's content with the ID's bytes in the default charset; failures are only
     * logged, so callers cannot tell whether the write happened.
     */
    private void write(File file, String id) {
        try {
            FileOutputStream fou = new FileOutputStream(file);
            fou.write(id.getBytes());
            fou.close();
            Log.i(TAG, "save id success");
        } catch (Exception e) {
            e.getStackTrace();
            Log.e(TAG, "save id failed");
        }
    }

    /**
     * Uses the same API and permission gate as reading, and an empty ID is never written. mkdir
     * creates only the package folder itself, so the storage root must already exist. The file is
     * rewritten only when it is missing or when savedID, its content as read by the caller just
     * before, differs from id.
     */
    private void saveIDToExternal(File file, String savedID, String id) {
        if (Build.VERSION.SDK_INT <= 28
                && !PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (TextUtils.isEmpty(id)) {
                return;
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                String savePath = Environment.getExternalStorageDirectory().getPath()
                        + "/" + DeviceUtil.getAppPackageName(context);
                File d = new File(savePath);
                if (!d.exists()) {
                    d.mkdir();
                }

                if (!file.exists()) {
                    write(file, id);
                } else {
                    if (!TextUtils.equals(savedID, id)){
                        write(file, id);
                    }
                }

            }
        }
    }

    /**
     * Each save helper reads the current file content first so that saveIDToExternal can skip
     * writing an identical value.
     */
    private void saveUUIDToExternal(String uuid) {
        saveIDToExternal(externalUUIDFile(), getUUIDFromExternalUUID(), uuid);
    }

    private void saveUDIDToExternal(String udid) {
        saveIDToExternal(externalUDIDFile(), getUDIDFromExternal(), udid);
    }

    private void saveADIDToExternal(String adid) {
        saveIDToExternal(externalADIDFile(), getADIDFromExternal(), adid);
    }

    /**
     * Looks in the external file first, then in app storage, and generates a random UUID only when
     * both are empty, so the result is never empty. A fresh UUID is stored in both places, but a
     * value found in one place is not copied to the other.
     */
    private String getUUID() {
        String deviceID = getUUIDFromExternalUUID();
        if (!TextUtils.isEmpty(deviceID)) {
            Log.i(TAG, "create UUID(File ExternalStorage):" + deviceID);
        } else {
            deviceID = deviceStorage.getUUID();
            if (!TextUtils.isEmpty(deviceID)) {
                Log.e(TAG, "get UUID(IGGDeviceStorage):" + deviceID);
            } else {
                deviceID = UUID.randomUUID().toString();
                deviceStorage.setUUID(deviceID);
                saveUUIDToExternal(deviceID);
            }
        }

        return deviceID;
    }

    /**
     * Uses the same lookup order as getUUID, with the advertising ID as the fresh source, and
     * DeviceUtil may return null info. When no non-empty ID results, nothing is stored and the
     * empty value goes back to getUDID, which then tries other sources.
     */
    private String getADID() {
        String deviceID = getADIDFromExternal();
        if (!TextUtils.isEmpty(deviceID)) {
            Log.i(TAG, "create ADID(File ExternalStorage):" + deviceID);
        } else {
            deviceID = deviceStorage.getADID();
            if (!TextUtils.isEmpty(deviceID)) {
                Log.i(TAG, "create ADID(IGGDeviceStorage):" + deviceID);
            } else {
                AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    deviceID = adInfo.getId();
                }
                if (!TextUtils.isEmpty(deviceID)) {
                    deviceStorage.setADID(deviceID);
                    saveADIDToExternal(deviceID);
                }
            }
        }

        return deviceID;
    }

    /**
     * Returns "" below API 21, when the SDK class is absent, when InitSdk returns one of the
     * listed codes, or when the wait is interrupted. OAID_SPEND_TIME records 0 for the API and
     * InitSdk failures, nothing for a missing class, and the elapsed milliseconds once polling
     * ends.
     */
    private String getOAID() {
        if(Build.VERSION.SDK_INT >= 21) {
            try {
                // Probing by name turns a missing SDK into the ClassNotFoundException caught
                // below, before any SDK call is made.
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                long start = System.currentTimeMillis();
                // OnSupport queues its result only while await is true, so it is set before the
                // SDK may call back.
                await = true;
                int ret = MdidSdkHelper.InitSdk(context, false, this);
                if (ret == 1008615) {
                    Log.e(TAG, "init oaid sdk error:" + ret);
                    localStorage.writeLong(OAID_SPEND_TIME, 0);
                    return "";
                } else if (ret == 1008611
                        || ret == 1008612
                        || ret == 1008613) {
                    Log.e(TAG, "init oaid sdk error:" + ret);
                    localStorage.writeLong(OAID_SPEND_TIME, 0);
                    return "";
                } else {
                    try {
                        // wait up to one second for the OnSupport callback
                        String oaid = blockingQueue.poll(1, TimeUnit.SECONDS);
                        // Also reached on timeout: poll then gives null, which is returned as the
                        // OAID, and getUDID's emptiness check treats it like "".
                        Log.d(TAG, "init oaid sdk callback");
                        localStorage.writeLong(OAID_SPEND_TIME, System.currentTimeMillis() - start);
                        return oaid;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return "";
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "oaid aar not found!");
                e.printStackTrace();
            }
        } else {
            localStorage.writeLong(OAID_SPEND_TIME, 0);
        }

        return "";
    }

    /**
     * Works by cases. If only the external file has "A", "A" is copied into app storage and
     * returned. If only app storage has "B", "B" is written to the external file and returned. If
     * both are set, app storage wins even when they differ, and neither is rewritten. A new ID is
     * derived only when both are empty.
     */
    private String getUDID(boolean isForceUseUUID, boolean isSupportOaid) {
        String deviceID = getUDIDFromExternal();
        String localDeviceID = deviceStorage.getUDID();
        if (TextUtils.isEmpty(deviceID) && TextUtils.isEmpty(localDeviceID)) {
            // With isForceUseUUID the advertising ID and OAID are never consulted; otherwise the
            // order is ADID, then OAID when isSupportOaid, then UUID as the last resort.
            if (isForceUseUUID) {
                deviceID = getUUID();
            } else {
                deviceID = getADID();
                if (TextUtils.isEmpty(deviceID)) {
                    if (isSupportOaid) {
                        deviceID = getOAID();
                        if (TextUtils.isEmpty(deviceID)) {
                            Log.i(TAG, "ADID empty.");
                            deviceID = getUUID();
                        }
                    } else {
                        deviceID = getUUID();
                    }
                }
            }

            // Stores the new ID in both places so that later calls take the reuse branches below.
            if (!TextUtils.isEmpty(deviceID)) {
                deviceStorage.setUDID(deviceID);
                saveUDIDToExternal(deviceID);
            }
        } else {
            if (!TextUtils.isEmpty(localDeviceID) && TextUtils.isEmpty(deviceID)) {
                deviceID = localDeviceID;
                saveUDIDToExternal(deviceID);
            } else if (TextUtils.isEmpty(localDeviceID) && !TextUtils.isEmpty(deviceID)) {
                deviceStorage.setUDID(deviceID);
            } else {
                deviceID = localDeviceID;
            }
        }

        Log.i(TAG, "return udid:" + deviceID);
        return deviceID;
    }

    /**
     * oaid stays "" when the device reports no support or the supplier is null. The value is
     * queued only while await is true, and put blocks while an earlier, unread value fills the
     * single slot; interruptions are only logged.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        String oaid = "";
        if (isSupport && idSupplier != null) {
            oaid = idSupplier.getOAID();
            Log.d(TAG, "get oaid result:" + oaid);
        }

        try {
            if (await) {
                blockingQueue.put(oaid);
            }
        } catch (IllegalMonitorStateException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
