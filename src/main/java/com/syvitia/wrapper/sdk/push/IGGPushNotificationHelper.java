/*
 * Stores push profile values in a local profile file and queues push tasks through IGGTaskManager.
 * registerDevice reads the stored IGGID and game id, asks the register switcher whether to
 * proceed, and gathers device, locale and carrier details into JSON. It then queues a register
 * task and saves the token so the next call can report it as last_reg_id. mark queues a set_open
 * task with a message id and state.
 */
package com.syvitia.wrapper.sdk.push;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.wrapper.sdk.push.strategy.IGGSwitcherOfDeviceRegister;
import com.syvitia.wrapper.sdk.service.IGGMobileDeviceService;
import com.syvitia.wrapper.sdk.task.IGGTaskManager;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPushNotificationHelper {

    /**
     * Writes all four values at once. It needs UnityPlayer.currentActivity to be set, unlike the
     * per-value savers, which take a context.
     */
    public static void saveRegisterDeviceInfo(String gameId, String iggid, String pushUDID, String pushUIID) {

        Log.i(TAG, "saveRegisterDeviceInfo gameId：" + gameId);

        LocalStorage localStorage = new LocalStorage(UnityPlayer.currentActivity.getApplicationContext(), PUSH_PROFILE_FOR_UNITY_FILE_NAME);
        localStorage.writeString(PUSH_GAME_ID_KEY, gameId);
        localStorage.writeString(PUSH_IGGID_KEY, iggid);
        localStorage.writeString(PUSH_UDID_KEY, pushUDID);
        localStorage.writeString(PUSH_UIID_KEY, pushUIID);
    }

    private static final String PUSH_PROFILE_FOR_UNITY_FILE_NAME = "push_profile_for_unity.profile";
    private static final String PUSH_GAME_ID_KEY = "push_game_id";
    private static final String PUSH_IGGID_KEY = "push_iggid";
    private static final String PUSH_UDID_KEY = "push_udid";
    private static final String PUSH_UIID_KEY = "push_uiid";

    private static final String TAG = "PushNotificationHelper";
    private static final String BUSINESS_NAME = "push";
    private static final String FUNCTION_REGISTER_NAME = "register";
    private static final String FUNCTION_SET_OPEN_NAME = "set_open";
    private static final String PUSH_REGID_KEY = "push_reg_id";

    private IGGMobileDeviceService mobileDeviceService;
    private IGGTaskManager taskManager;
    private IGGSwitcherOfDeviceRegister switcherOfDeviceRegister;

    public IGGPushNotificationHelper() {
        mobileDeviceService = new IGGMobileDeviceService();
        taskManager = new IGGTaskManager();
        switcherOfDeviceRegister = new IGGSwitcherOfDeviceRegister();
    }

    /**
     * Without a stored IGGID nothing is registered; SDKValueChanged or saveRegisterDeviceInfo must
     * store one first.
     */
    public void registerDevice(Context context, String regID, String pushMessageType) {
        String iggid = getPushIGGID(context);
        if (TextUtils.isEmpty(iggid)) {
            Log.i(TAG, "IGGID is Empty");
            return;
        }

        String gameId = getPushGameId(context);
        Log.i(TAG, "registerDevice gameId：" + gameId);

        registerDevice(context, regID, pushMessageType, iggid, gameId);
    }

    public void OnForciblyRegisterForNextTime() {
        switcherOfDeviceRegister.registerForciblyNextTime();
    }

    public void registerDevice(Context context, String regID, String pushMessageType, String iggid, String gameId) {

        // Continues only when the switcher's canRegister returns true for this game id, IGGID and
        // token; the private canRegister below returns its negation.
        if (canRegister(gameId, iggid, regID)) {
            return;
        }
        // Any empty or null value ends the call without queuing a task or saving the token.
        if (TextUtils.isEmpty(iggid) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(pushMessageType)
                || TextUtils.isEmpty(regID) || TextUtils.isEmpty(regID)) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("push_messge_type", pushMessageType);
            params.put("iggid", iggid);
            params.put("gameid", gameId);
            params.put("reg_id", regID);
            // Example: a stored id "A" with a new token "B" sends last_reg_id "A"; a repeat of
            // "A", or no stored id, sends "".
            params.put("last_reg_id", getCommitOldRegId(regID, getLastRegId(context)));

            long timeZoneOffset = DeviceUtil.getTimeZoneOffset();

            // Country shouldn't be lowercase.
            String country = DeviceUtil.getCountryCode(context);
            String language = DeviceUtil.getLanguage(context);

            params.put("timezone", timeZoneOffset);
            // Locale.US keeps the upper-casing independent of the device locale, which matters for
            // cases such as the Turkish dotless i.
            params.put("country", country.toUpperCase(Locale.US));


            params.put("language", language.toUpperCase(Locale.US));

            params.put("nickname", iggid);
            params.put("adid", DeviceUtil.getAdvertisingId(context));
            params.put("serial_id", DeviceUtil.getDeviceSerial());
            params.put("model", Build.MODEL);

            params.put("manufacturer", Build.MANUFACTURER);
            params.put("os_version", Build.VERSION.RELEASE);

            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = "";
            // Carrier lookups can throw on some devices; a failure leaves the empty default.
            try {
                simOperator = mTelephonyManager.getSimOperator();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            params.put("operator_code", simOperator);
            // should be string (from TelephonyManager.getNetworkOperatorName())
            String operatorName = "";
            try {
                operatorName = mTelephonyManager.getNetworkOperatorName();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            params.put("operator_name", operatorName);

            // The token is saved only after queuing, so this task still carries the previous id as
            // last_reg_id; a JSONException before this point leaves the stored id unchanged.
            taskManager.addTask(context, BUSINESS_NAME, FUNCTION_REGISTER_NAME, params);
            saveCurrentRegId(context, regID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean canRegister(String gameId, String iggid, String regId) {
        return !switcherOfDeviceRegister.canRegister(gameId, iggid, regId);
    }

    /**
     * A null last id also becomes empty, so last_reg_id is never null.
     */
    private String getCommitOldRegId(String currentRegId, String lastRegId) {
        String result = lastRegId;
        if (TextUtils.equals(currentRegId, lastRegId)) {
            result = "";
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    private String getLastRegId(Context context) {
        return getRegId(context);
    }

    private void saveCurrentRegId(Context context, String regId) {
        saveRegId(context, regId);
    }

    /**
     * States are the IGGMessageMarker codes, for example "3" for offline read.
     */
    public void mark(Context context, String oldMessageId, String stateOfMessage) {
        try {
            JSONObject params = new JSONObject();
            params.put("message_id", oldMessageId);
            params.put("message_state", stateOfMessage);

            taskManager.addTask(context, BUSINESS_NAME, FUNCTION_SET_OPEN_NAME, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveGameId(Context context, String gameId) {
        new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).writeString(PUSH_GAME_ID_KEY, gameId);
    }

    public void saveIGGID(Context context, String iggid) {
        new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).writeString(PUSH_IGGID_KEY, iggid);
    }

    public void saveRegId(Context context, String regId) {
        new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).writeString(PUSH_REGID_KEY, regId);
    }

    /**
     * A null context yields an empty game id instead of reading storage.
     */
    public String getPushGameId(Context context) {
        if (context != null) {
            return new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).readString(PUSH_GAME_ID_KEY);
        }
        return "";
    }

    public String getPushIGGID(Context context) {
        return new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).readString(PUSH_IGGID_KEY);
    }

    public String getPushUDID(Context context) {
        return new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).readString(PUSH_UDID_KEY);
    }

    public String getPushUIID(Context context) {
        return new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).readString(PUSH_UIID_KEY);
    }

    public String getRegId(Context context) {
        return new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME).readString(PUSH_REGID_KEY);
    }
}
