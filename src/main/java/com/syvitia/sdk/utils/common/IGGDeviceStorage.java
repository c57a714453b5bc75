/*
 * Persists device identifiers and an emulator flag in a LocalStorage file named by storageName,
 * with one key per value. Each setter writes a single key and the matching getter reads it back.
 * Instances share values only through that storage file. Setters are synchronized on the instance;
 * of the getters, only getUDID is.
 */
package com.syvitia.sdk.utils.common;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

/**
 * Storage DeviceUID
 */
public class IGGDeviceStorage {

    private static final String TAG = "IGGDeviceStorage";

    /**
     * file name
     */
    public static final String storageName = "IGGSDK_deviceUID_file";

    private LocalStorage storage;

    public IGGDeviceStorage(Context context) {
        // A null context is only logged. Construction goes on and passes null to LocalStorage.
        if (context == null) {
            Log.e(TAG, "context： null");
        }
        storage = new LocalStorage(context, storageName);
    }

    /**
     * DeviceUID
     * @return DeviceUID
     */
    public String currentDeviceUID() {
        // The key is read once for the log line and again for the return value.
        Log.i(TAG, "Read current storage DeviceUID： " + storage.readString("deviceUID"));
        return storage.readString("deviceUID");
    }

    /**
     * set DeviceUID
     * @param newDeviceUID newDeviceUID
     */
    public synchronized void setDeviceUID(String newDeviceUID) {
        // Null is stored as an empty string, so the key is overwritten rather than left holding
        // its earlier value.
        if (newDeviceUID == null) {
            newDeviceUID = "";
        }
        Log.i(TAG, "Storage setDeviceUID： " + newDeviceUID);
        storage.writeString("deviceUID",newDeviceUID);
    }

    /**
     * set IncreasedDeviceUID
     * @param value IncreasedDeviceUID
     */
    public synchronized void setIncreasedDeviceUID(String value) {
        // Unlike the other string setters, this one ignores null, so the previously stored value
        // is kept.
        if (value == null) {
            return;
        }
        storage.writeString("IncreasedDeviceUID", value);
    }

    /**
     * set UUID
     * @param value UUID
     */
    public synchronized void setUUID(String value) {
        if (value == null) {
            value = "";
        }
        Log.i(TAG, "Storage uuid： " + value);
        storage.writeString("UUID",value);
    }

    /**
     * get UUID
     * @return uuid
     */
    public String getUUID() {
        return storage.readString("UUID");
    }

    /**
     * set UDID
     * @param value UDID
     */
    public synchronized void setUDID(String value) {
        if (value == null) {
            value = "";
        }
        Log.i(TAG, "Storage UDID： " + value);
        storage.writeString("UDID",value);
    }

    /**
     * get UDID
     * @return UDID
     */
    public synchronized String getUDID() {
        // Synchronized like the setters, so it cannot run while another synchronized method of the
        // same instance is writing.
        return storage.readString("UDID");
    }

    /**
     * set UIID
     * @param value UIID
     */
    public synchronized void setUIID(String value) {
        if (value == null) {
            value = "";
        }
        Log.i(TAG, "Storage UIID： " + value);
        storage.writeString("UIID",value);
    }

    /**
     * get UIID
     * @return UIID
     */
    public String getUIID() {
        return storage.readString("UIID");
    }

    /**
     * set EmulatorFlag
     * @param isT EmulatorFlag
     */
    public synchronized void setEmulatorFlag(boolean isT) {
        Log.i(TAG, "Storage setEmulatorFlag： " + isT);
        storage.writeBoolean("EmulatorFlag", isT);
    }

    /**
     * get EmulatorFlag
     * @return EmulatorFlag
     */
    public boolean getEmulatorFlag() {
        return storage.readBoolean("EmulatorFlag");
    }

    /**
     * set ADID
     * @param newADID ADID
     */
    public synchronized void setADID(String newADID) {
        if (newADID == null) {
            newADID = "";
        }
        Log.i(TAG, "Storage ADID： " + newADID);
        storage.writeString("ADID",newADID);
    }

    /**
     * get ADID
     * @return ADID
     */
    public String getADID() {
        return storage.readString("ADID");
    }

    /**
     * get IncreasedDeviceUID
     * @return IncreasedDeviceUID
     */
    public String getIncreasedDeviceUID() {
        return storage.readString("IncreasedDeviceUID");
    }
}
