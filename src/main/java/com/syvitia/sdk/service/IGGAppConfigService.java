/*
 * Sends one GET for the game's primary config. The reply is either parsed, stored and broadcast
 * before the listener hears of it, or the code falls back to the stored copy. Both paths go
 * through post, so notification subscribers see a config either way: with the measured request
 * time on success and 0 on the fallback. The JSON under KEY_BACKUP links the two paths, because
 * the success path writes it and failed reads it.
 */
package com.syvitia.sdk.service;

import android.os.SystemClock;

import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGGeneralResponse;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.notification.IGGNotification;
import com.syvitia.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestAGBuilder;
import com.syvitia.sdk.utils.common.IGGPersistence;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the game's primary app config from the config service (route /app/config/primary on the
 * API gateway). The "data" of the answer holds "server_time" (seconds), "client_ip" and
 * "meta_data". A loaded config is kept, posted as "primary_app_config_notification" and handed
 * out; when the service fails, the kept copy comes back as the backup (a local config, posted
 * too) with the device's time.
 */
public class IGGAppConfigService {

    private static final String TAG = "IGGAppConfigService";
    private static final String ROUTE = "/app/config/primary";
    /**
     * Persistence key of the last config the service answered with; it is written on each success
     * and read back by failed.
     */
    private static final String KEY_BACKUP = "primary_app_config";
    public static final String PRIMARY_APP_CONFIG_NOTIFICATION = "primary_app_config_notification";

    public interface PrimaryAppConfigListener {
        void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup backupConfig, IGGEasternStandardTime serverTime, IGGException e);

        void onAppConfigLoadFinished(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime serverTime);
    }

    public void loadPrimaryConfig(String gameId, final PrimaryAppConfigListener listener) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("game_id", gameId);
        // The start is taken on the monotonic clock, so the request time posted with the config is
        // not skewed by changes to the wall clock.
        final long start = SystemClock.elapsedRealtime();
        IGGServiceRequest request = new IGGServiceRequestAGBuilder(ROUTE).parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String result) {
                        // Milliseconds from sending to this answer; for example, a start at 1000
                        // and an answer at 1350 give 350.
                        long requestTime = SystemClock.elapsedRealtime() - start;
                        if (exception.isOccurred()) {
                            failed(exception, listener);
                            return;
                        }
                        try {
                            IGGGeneralResponse response = IGGGeneralResponse.generator(result);
                            if (!response.isSuccess()) {
                                // The gateway's business code becomes this exception's code, and
                                // failed then keeps it as the underlying exception.
                                failed(IGGException.exception(String.valueOf(response.getError().getCode())), listener);
                                return;
                            }
                            JSONObject data = new JSONObject(response.getData());
                            IGGPrimaryAppConfig appConfig = new IGGPrimaryAppConfig(data, false);
                            IGGEasternStandardTime serverTime = new IGGEasternStandardTime();
                            // A missing or non-numeric server_time throws into the catch below, so
                            // the answer counts as a format error and nothing is stored or posted.
                            serverTime.initWithTimestampOfSecond(data.getLong("server_time"));
                            // The config is written before post and the listener call, so a later
                            // failed load can fall back to it.
                            persistence().writeString(KEY_BACKUP, appConfig.toJson());
                            post(appConfig, serverTime, requestTime);
                            listener.onAppConfigLoadFinished(appConfig, serverTime);
                        } catch (Exception e) {
                            // Any parse failure, including a data field that is not a JSON object,
                            // reaches the listener as REMOTE_DATA_FORMAT_ERROR rather than as the
                            // parser's own exception.
                            LogUtils.e(TAG, "", e);
                            failed(IGGException.exception(String.valueOf(IGGException.BusinessErrorCode.REMOTE_DATA_FORMAT_ERROR)), listener);
                        }
                    }
                }).build();
        ModulesManager.serviceFactory().getServiceCall().call(request);
    }

    /**
     * Builds the fallback answer. The device clock in seconds stands in for the server time, and
     * the kept config becomes the backup when one exists and parses; otherwise the listener gets a
     * null backup.
     */
    private void failed(IGGException exception, PrimaryAppConfigListener listener) {
        IGGEasternStandardTime deviceTime = new IGGEasternStandardTime();
        deviceTime.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);
        IGGPrimaryAppConfigBackup backup = null;
        String kept = persistence().readString(KEY_BACKUP);
        if (kept != null) {
            try {
                backup = new IGGPrimaryAppConfigBackup(new IGGPrimaryAppConfig(new JSONObject(kept), true));
                // The backup is posted with request time 0 because no answer was timed.
                post(backup.appConf, deviceTime, 0);
            } catch (Exception e) {
                // A kept copy that no longer parses is only logged, and the listener is still
                // called with a null backup.
                LogUtils.e(TAG, "", e);
            }
        }
        // Every cause of failure is wrapped under the same code pair, and the caller's exception
        // stays reachable as the underlying one.
        listener.onAppConfigLoadFailed(backup, deviceTime,
                IGGException.exception("100101", "20").underlyingException(exception));
    }

    private static IGGPersistence persistence() {
        return new IGGPersistence(ModulesManager.contextModule().getContext());
    }

    private static void post(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime time, long requestTime) {
        ModulesManager.notificationCenter().postNotification(new IGGNotification(PRIMARY_APP_CONFIG_NOTIFICATION,
                new LoadedPrimaryAppConfigEvent(appConfig, time, requestTime)));
    }
}
