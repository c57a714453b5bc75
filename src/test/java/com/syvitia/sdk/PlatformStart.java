/*
 * Serves the config and SSO token routes on a local HTTP server, points the SDK's gateway URL
 * setting at it, and runs the SDK start the way a game does, blocking until one of the two init
 * callbacks fires. Tests change configStatus or metaData between starts to steer the next config
 * answer. Afterwards they read appConfig, backup, serverTime and failedBack.
 */
package com.syvitia.sdk;

import android.app.Application;

import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.service.helper.prefixengine.IGGServiceURLBuilderManager;
import com.syvitia.sdk.utils.modules.ServerTimeModule;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.LocalServer;

/**
 * Test fixture: the platform's config and account services on a LocalServer, reached through the
 * gateway setting, and the SDK start as the game makes it.
 */
public class PlatformStart {
    public static final String GAME_ID = "1051010902";
    public static final long SERVER_TIME = 1700000000L;
    /**
     * Event collection settings that the config answer embeds as meta_data. EventHubTest relies on
     * these stream names, on the record count of three and on the ^debug_ name filter.
     */
    public static final String META_DATA = "{\"event_collection\":{\"region\":\"us-east-1\",\"game_stream\":\"game-events\","
            + "\"sdk_stream\":\"sdk-events\",\"game\":{\"max_record_count\":3,\"event_level\":3,\"event_name_filters\":[\"^debug_\"]}}}";

    public final LocalServer server;
    /**
     * These fields are volatile because the route lambdas read them when a request arrives, and a
     * request need not run on the thread of the test that sets them.
     */
    public volatile int configStatus = 200;
    public volatile String metaData = META_DATA;
    public IGGPrimaryAppConfig appConfig;
    public IGGPrimaryAppConfigBackup backup;
    public IGGEasternStandardTime serverTime;
    public boolean failedBack;

    public PlatformStart() throws IOException {
        // The token route copies the access_key value from the query into the token and sets the
        // expiry one hour from now, in epoch seconds.
        server = new LocalServer(0)
                .route("/app/config/primary", req -> new LocalServer.Response(configStatus,
                        "{\"error\":{\"code\":0},\"data\":{\"server_time\":" + SERVER_TIME
                                + ",\"client_ip\":\"10.0.0.8\",\"meta_data\":" + metaData + "}}"))
                .route("/account/sso_token/web", req -> new LocalServer.Response(200,
                        "{\"error\":{\"code\":0},\"data\":{\"sso_token\":\"sso-for-" + req.query.replaceAll(".*access_key=([^&]*).*", "$1")
                                + "\",\"expires_at\":" + (System.currentTimeMillis() / 1000 + 3600) + "}}"));
        // System properties are global to the process. Each new PlatformStart overwrites them, so
        // later starts talk to the most recently built server.
        System.setProperty(IGGServiceURLBuilderManager.GATEWAY_URL_SETTING, server.url());
        System.setProperty(ServerTimeModule.NTP_HOSTS_SETTING, "127.0.0.1:9");
    }

    /** onCreate, then initialize; waits for onInitialized or onFailback. */
    public IGGSDKFundamental start(Application application) throws InterruptedException {
        IGGSDKFundamental sdk = new IGGSDKFundamental();
        sdk.onCreate();
        // Whichever callback fires first counts the latch down.
        final CountDownLatch done = new CountDownLatch(1);
        IGGConfigurationBuilder builder = new IGGConfigurationBuilder().setGameId(GAME_ID).setSecretKey("secret")
                .setRegionalCenter(IGGSDKConstant.IGGIDC.SND).setFamily(IGGSDKConstant.IGGFamily.IGG);
        sdk.initialize(application, builder, GAME_ID, new IGGSDKFundamental.IGGSDKInitFinishedListener() {
            @Override
            public void onFailback(IGGPrimaryAppConfigBackup backupConfig, IGGEasternStandardTime time) {
                failedBack = true;
                backup = backupConfig;
                serverTime = time;
                done.countDown();
            }

            @Override
            public void onInitialized(IGGPrimaryAppConfig config, IGGEasternStandardTime time) {
                appConfig = config;
                serverTime = time;
                done.countDown();
            }
        });
        // Fails the test after ten seconds if neither callback arrives, instead of hanging.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("SDK start did not finish");
        }
        return sdk;
    }
}
