/*
 * Sends push-related device requests through an ILegacyServiceClient that the service factory
 * creates once per instance. Each outcome is reported to a caller-supplied listener as a
 * GPCWrapperException, where noneException means success. registerDevice gathers device, locale
 * and carrier details into a form map and sends it with the uiid/udid headers from
 * GPCMobileDeviceRequestHeaders; AbstractGeneralRequestListener then sorts transport error codes
 * into three groups. markMessage sends a message id and status with default headers and reads the
 * server's JSON reply itself. Neither method returns a result; outcomes reach the caller only
 * through the listener.
 */
package com.garbelix.wrapper.sdk.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.util.LogUtils;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.sdk.push.GPCPushNotificationHelper;
import com.garbelix.wrapper.sdk.service.request.GPCService;
import com.garbelix.wrapper.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class GPCMobileDeviceService extends GPCService {

    protected final static String TAG = "IGGMobileDeviceService";

    private ILegacyServiceClient service;

    public GPCMobileDeviceService() {
        super();
        this.service = Factory.serviceFactory().createService();
    }

    public static class GPCMobileDeviceRequestHeaders implements HTTPRequestHeadersDelegate {

        private final static String TAG = "PushRequestHeaders";

        private GPCPushNotificationHelper helper;
        private Context context;

        public GPCMobileDeviceRequestHeaders(Context context) {
            this.context = context;
            this.helper = new GPCPushNotificationHelper();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // A fresh map is built per call. If reading the UDID throws, the UIID already put
            // stays and the request carries only that header; if the UIID read throws, neither
            // header is sent.
            HashMap<String, String> headers = new HashMap<>();

            try {
                headers.put("x-gpc-uiid", helper.getPushUIID(context));
                headers.put("x-gpc-udid", helper.getPushUDID(context));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            return headers;
        }
    }

    /**
     * Turns the raw transport result into one of four callbacks, so each request only has to
     * supply the error wrapping for each group. The class is non-static, so each instance holds a
     * reference to its enclosing service.
     */
    private abstract class AbstractGeneralRequestListener implements ILegacyServiceClient.GeneralRequestListener {

        protected abstract void onErrorForRequestServerNetwork(com.garbelix.wrapper.sdk.error.GPCException ex);

        protected abstract void onErrorForRemoteData(com.garbelix.wrapper.sdk.error.GPCException ex);

        protected abstract void onErrorForUnknow(com.garbelix.wrapper.sdk.error.GPCException ex);

        protected abstract void onSuccess();

        @Override
        public void onGeneralRequestFinished(GPCException underlyingException, Integer HTTPURLResponseStatusCode, String responseString) {
            // Built before isOccurred is checked, so getCode and getSituation are read even on
            // success, where this wrapper is then discarded.
            com.garbelix.wrapper.sdk.error.GPCException wrapperException = com.garbelix.wrapper.sdk.error.GPCException.exception(underlyingException.getCode(), underlyingException.getSituation());

            if (underlyingException.isOccurred()) {
                // Codes 4000 and 6000 go to the network handler, 5000 and 5001 to the remote-data
                // handler, and any other code, for example 7000, to the unknown handler.
                switch (underlyingException.getCodeInteger()) {
                    case 4000:
                    case 6000:
                        onErrorForRequestServerNetwork(wrapperException);
                        break;
                    case 5000:
                    case 5001:
                        onErrorForRemoteData(wrapperException);
                        break;
                    default:
                        onErrorForUnknow(wrapperException);
                        break;
                }
            } else {
                onSuccess();
            }
        }
    }

    public interface DeviceListener {
        public void onSuccessListener(GPCWrapperException underlyingException, String pushUiid, String sentToGSMTime);
    }


    public interface DeviceRegistrationListener {
        public void onDeviceRegistrationFinished(GPCWrapperException underlyingException);
    }

    public interface DeviceUnregistrationListener {
        public void onDeviceUnregistrationFinished(GPCWrapperException underlyingException);
    }

    public interface MessageMarkingListener {
        public void onMessageMarkingFinished(GPCWrapperException underlyingException);
    }

    /**
     * Applies the same three-way code grouping as AbstractGeneralRequestListener: 4000 or 6000
     * give 211002 with 32, 5000 or 5001 give 211003 with 20, and anything else gives 211001 with
     * 10. The attached underlying exception carries only the original code. A non-numeric code
     * makes parseInt throw NumberFormatException.
     */
    private GPCWrapperException exceptionWithRegisterDevice(GPCWrapperException underlyingException) {
        GPCWrapperException tempUnderlying = GPCWrapperException.exception(underlyingException.getCode());

        int code = Integer.parseInt(underlyingException.getCode());
        switch (code) {
            case 4000:
            case 6000:
                return GPCWrapperException.exception("211002", "32")
                        .underlyingException(tempUnderlying);
            case 5000:
            case 5001:
                return GPCWrapperException.exception("211003", "20")
                        .underlyingException(tempUnderlying);
            default:
                return GPCWrapperException.exception("211001", "10")
                        .underlyingException(tempUnderlying);
        }
    }

    public void markMessage(Context context, String qId, final String messageMarkingStatus, final MessageMarkingListener listener) {
        Log.i(TAG, String.format("Mark state of message %s with %s", qId, messageMarkingStatus));

        HashMap<String, String> para = new HashMap<>();
        para.put("qid", qId);
        para.put("q_status", messageMarkingStatus);

        service.postRequest("", para, new GPCDefaultRequestHeaders(),
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException underlyingException, Integer HTTPURLResponseStatusCode, String responseString) {
                        // Transport failures keep their code and situation and skip JSON parsing
                        // entirely.
                        if (underlyingException.isOccurred()) {
                            listener.onMessageMarkingFinished(GPCWrapperException.exception(com.garbelix.wrapper.sdk.error.GPCException.exception(underlyingException.getCode(), underlyingException.getSituation())));
                            return;
                        }

                        try {
                            LogUtils.d(TAG, "responseString: " + responseString);

                            JSONObject jsonData = new JSONObject(responseString);
                            // Android's org.json getString also coerces a numeric errCode to text,
                            // so both 0 and "0" pass the check below.
                            String errorCode = jsonData.getString("errCode");
                            if (!TextUtils.equals("0", errorCode)) {
                                // errCode is reused as the third argument. A non-numeric value
                                // such as "E1" makes parseInt throw, which lands in the catch
                                // below and reports 211202 instead.
                                listener.onMessageMarkingFinished(GPCExceptionUtils.instantiatedGPCWrapperException("211201", "10", Integer.parseInt(errorCode)));
                                return;
                            }


                            JSONObject resultObj = jsonData.getJSONObject("result");

                            JSONObject returnObj = resultObj.getJSONObject("return");

                            String success = returnObj.getString("success");

                            // Only the exact string "1" counts as success; anything else, such as
                            // "0", reports 211203 with 101.
                            if (success.equals("1")) {
                                listener.onMessageMarkingFinished(GPCWrapperException.noneException());
                            } else {
                                listener.onMessageMarkingFinished(GPCExceptionUtils.instantiatedGPCWrapperException("211203", "10", 101));
                            }
                        } catch (Exception e) {
                            LogUtils.e("", "", e);
                            listener.onMessageMarkingFinished(GPCWrapperExceptionUtils.instantiatedGPCException("211202", "20", 301));
                        }
                    }
                });
    }

    /**
     * Builds the form map from a fixed sequence of device reads, then posts it; the result comes
     * back only through listener. Every listed value goes into the map even when null, except
     * d_old_regid.
     */
    public void registerDevice(Context context, String gid, final String deviceType, String sdkRegId, String sdkOldRegId, String iggid, String adid, final DeviceRegistrationListener listener) {
        HashMap<String, String> para = new HashMap<>();

        para.put("d_type", deviceType);
        para.put("iggid", iggid);

        Log.i(TAG, "g_id value: " + gid);
        para.put("g_id", gid);

        Log.i(TAG, "d_regid value: " + sdkRegId);
        para.put("d_regid", sdkRegId);

        Log.i(TAG, "d_old_regid value: " + sdkOldRegId);
        // d_old_regid is left out when null or empty, so with no old id the server sees only
        // d_regid.
        if (!TextUtils.isEmpty(sdkOldRegId)) {
            para.put("d_old_regid", sdkOldRegId);
        }

        Log.i(TAG, "tz_timezone value: " + DeviceUtil.getTimeZoneOffset());
        para.put("tz_timezone", "" + DeviceUtil.getTimeZoneOffset());

        // Uppercased with Locale.US so the result does not depend on the device locale. Under a
        // Turkish locale, for example, "it" would otherwise become "İT" with a dotted capital I.
        Log.i(TAG, "d_country value: " + DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        para.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));

        Log.e(TAG, "d_language: " + DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        para.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));

        if (context == null) {
            Log.e(TAG, "context value: null ");
        }

        Log.i(TAG, "IGGID value: " + iggid);
        // nickname is filled with the same iggid value as the iggid field.
        para.put("nickname", iggid);

        Log.i(TAG, "d_adid value:" + adid);
        para.put("d_adid", adid);

        Log.i(TAG, "d_serial_id: " + DeviceUtil.getDeviceSerial());
        para.put("d_serial_id", DeviceUtil.getDeviceSerial());

        Log.i(TAG, "d_model: " + android.os.Build.MODEL);
        para.put("d_model", android.os.Build.MODEL);

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Log.i(TAG, "d_manufacturer: " + android.os.Build.MANUFACTURER);
        para.put("d_manufacturer", android.os.Build.MANUFACTURER);

        Log.i(TAG, "d_os_version: " + android.os.Build.VERSION.RELEASE);
        para.put("d_os_version", android.os.Build.VERSION.RELEASE);

        String d_operator_code = "";
        // Any exception from the telephony lookup, including one from a null TelephonyManager,
        // leaves the empty string in place, so the field is still sent.
        try {
            d_operator_code = telManager.getSimOperator();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i(TAG, "d_operator_code: " + d_operator_code);
        para.put("d_operator_code", d_operator_code);

        String d_operator_name = "";
        try {
            d_operator_name = telManager.getNetworkOperatorName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i(TAG, "d_operator_name: " + d_operator_name);
        para.put("d_operator_name", d_operator_name);

        // Registration uses the push headers rather than GPCDefaultRequestHeaders, so the server
        // receives x-gpc-uiid and x-gpc-udid whenever they could be read.
        service.postRequest("", para, new GPCMobileDeviceService.GPCMobileDeviceRequestHeaders(context), new AbstractGeneralRequestListener() {
            @Override
            protected void onErrorForRequestServerNetwork(com.garbelix.wrapper.sdk.error.GPCException ex) {
                // Each error callback wraps the full transport exception, code and situation both,
                // under a registration code chosen by group: 211002/32 for network, 211003/20 for
                // remote data, and 211001/10 otherwise.
                listener.onDeviceRegistrationFinished(GPCWrapperException.exception("211002", "32")
                        .underlyingException(GPCWrapperException.exception(ex)));
            }

            @Override
            protected void onErrorForRemoteData(com.garbelix.wrapper.sdk.error.GPCException ex) {
                listener.onDeviceRegistrationFinished(GPCWrapperException.exception("211003", "20")
                        .underlyingException(GPCWrapperException.exception(ex)));
            }

            @Override
            protected void onErrorForUnknow(com.garbelix.wrapper.sdk.error.GPCException ex) {
                listener.onDeviceRegistrationFinished(GPCWrapperException.exception("211001", "10")
                        .underlyingException(GPCWrapperException.exception(ex)));
            }

            @Override
            protected void onSuccess() {
                listener.onDeviceRegistrationFinished(GPCWrapperException.noneException());
            }
        });
    }
}
