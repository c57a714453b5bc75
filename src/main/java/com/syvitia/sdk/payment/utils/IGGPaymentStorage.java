/*
 * Persists payment data in a LocalStorage named payment_message. For each order, the IGGID, game
 * id and payload are written as JSON, encrypted and Base64-encoded under payload_ plus the order
 * id. getIGGIDOfPurchaseInfo reverses this into a PurchaseInfoCache. The same storage also keeps a
 * retry interval and arbitrary boolean flags. The AES key is derived once in the constructor, and
 * both encode and decode depend on it.
 */
package com.syvitia.sdk.payment.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.util.AESUtils;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.LogUtils;
import com.syvitia.util.SecretKeyHelper;

import org.json.JSONObject;

public class IGGPaymentStorage {
    private static final String TAG = "PaymentStorage";
    public static final String storagePushName = "payment_message";
    private LocalStorage storage;

    /**
     * A mixed key of 64 characters is cut to its first 16 characters, and other lengths are used
     * whole. If mix returns null, encoding yields an empty string and nothing is written.
     */
    public IGGPaymentStorage(Context context) {
        storage = new LocalStorage(context, storagePushName);
        realSecretKey = new SecretKeyHelper().mix(MIX_SECRET_KEY);
        if (realSecretKey != null && realSecretKey.length() == 64) {
            realSecretKey = realSecretKey.substring(0, 16);
        }
    }

    public static class PurchaseInfoCache {
        public String orderId;
        public String IGGID;
        public String gameId;
        public String payload;
        public int serverId;
        public String chaId;

        /**
         * serverId and chaId are parsed from the payload JSON. If the payload is not JSON, or a
         * key is missing, parsing stops there: for example, with server_id 3 and no cha_id,
         * serverId is 3 and chaId stays null.
         */
        public PurchaseInfoCache(String orderId, String IGGID, String gameId, String payload) {
            this.orderId = orderId;
            this.IGGID = IGGID;
            this.gameId = gameId;
            this.payload = payload;
            try {
                JSONObject obj = new JSONObject(this.payload);
                this.serverId = obj.getInt("server_id");
                this.chaId = obj.getString("cha_id");
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            LogUtils.i(TAG, "orderId:" + this.orderId + ", IGGID:" + this.IGGID
                + ", gameId:" + this.gameId + ", serverId:" + this.serverId + ", chaId:" + this.chaId);
        }

        @Override
        public String toString() {
            return "orderId:" + orderId + "," +
                "IGGID:" + IGGID + "," +
                "gameId:" + gameId + "," +
                "payload:" + payload;
        }
    }

    /**
     * The order id appears only in the storage key, not in the JSON. serverId and chaId are not
     * stored but are rebuilt from the payload when read. If encryption yields an empty string, any
     * earlier entry for that order is left unchanged.
     */
    public void cachePurchaseInfo(PurchaseInfoCache purchaseInfoCache) {
        LogUtils.d(TAG, "cachePurchaseInfo:" + purchaseInfoCache.toString());

        JSONObject obj = new JSONObject();
        jsonObjectSafePutString(obj, "iggid", purchaseInfoCache.IGGID);
        jsonObjectSafePutString(obj, "game_id", purchaseInfoCache.gameId);
        jsonObjectSafePutString(obj, "payload", purchaseInfoCache.payload);
        String encryptData = encodePurchaseInfo(obj.toString());
        if (!TextUtils.isEmpty(encryptData)) {
            storage.writeString(KEY_ORDER_PAYLOAD + purchaseInfoCache.orderId, encryptData);
        }
    }

    /**
     * Returns null when the decrypted text is not a JSON object. Missing iggid, game_id or payload
     * fields come back as empty strings rather than failing.
     */
    public PurchaseInfoCache getIGGIDOfPurchaseInfo(String orderId) {
        String encodeData = storage.readString(KEY_ORDER_PAYLOAD + orderId);
        LogUtils.d(TAG, "encrypt cachePurchaseInfo:" + encodeData);
        encodeData = decodePurchaseInfo(encodeData);
        LogUtils.d(TAG, "decrypt cachePurchaseInfo:" + encodeData);
        PurchaseInfoCache retryPayment;
        try {
            JSONObject json = new JSONObject(encodeData);
            String iggId = jsonObjectSafeGetString(json, "iggid", "");
            String gameId = jsonObjectSafeGetString(json, "game_id", "");
            String payload = jsonObjectSafeGetString(json, "payload", "");
            retryPayment = new PurchaseInfoCache(orderId, iggId, gameId, payload);
        } catch (Exception e) {
            LogUtils.e(TAG,"", e);
            retryPayment = null;
        }
        LogUtils.d(TAG, "getIGGIDOfPurchaseInfo:" + retryPayment);
        return retryPayment;
    }

    public synchronized void setRetryInterval(int intervalSec) {
        storage.writeInt(KEY_RETRY_INTERVAL, intervalSec);
    }

    public int currentRetryInterval() {
        return storage.readInt(KEY_RETRY_INTERVAL);
    }

    /**
     * Flags share one namespace with the payload_ and retry_interval keys, so a flag key must not
     * start with payload_ or equal retry_interval.
     */
    public void setFlag(String key, boolean flag) {
        storage.writeBoolean(key, flag);
    }

    public boolean readFlag(String key) {
        return storage.readBoolean(key);
    }

    /**
     * Returns defValue when the key is absent or not convertible to a string.
     */
    private String jsonObjectSafeGetString(JSONObject obj, String key, String defValue) {
        String ret = defValue;
        try {
            ret = obj.getString(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return ret;
    }

    /**
     * If put fails, the key is simply left out of the JSON, and the read side then falls back to
     * an empty string.
     */
    private void jsonObjectSafePutString(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Yields an empty string when no key is available, which cachePurchaseInfo treats as nothing
     * to store.
     */
    private String encodePurchaseInfo(String rawData) {
        String encodeString = "";
        if (realSecretKey != null) {
            encodeString = AESUtils.encryptAndBase64Encode(rawData, realSecretKey.getBytes(), realSecretKey.getBytes());
        }
        LogUtils.d(TAG, "encodePurchaseInfo:" + encodeString);
        return encodeString;
    }

    private String decodePurchaseInfo(String encryptData) {
        String decodeString = "";
        if (realSecretKey != null) {
            decodeString = AESUtils.decryptBase64EncodeData(encryptData, realSecretKey.getBytes(), realSecretKey.getBytes());
        }
        LogUtils.d(TAG, "decodePurchaseInfo:" + decodeString);
        return decodeString;
    }

    /**
     * Prefixed to the order id; for example, order A1 is stored under payload_A1.
     */
    private static final String KEY_ORDER_PAYLOAD = "payload_";
    private static final String KEY_RETRY_INTERVAL = "retry_interval";

    private String realSecretKey;
    /**
     * Only the input to SecretKeyHelper.mix; the mixed result, possibly truncated, is the key
     * actually used.
     */
    private static final String MIX_SECRET_KEY = "YOUR_MIX_SECRET_KEY";

}
