/*
 * Builds HTTP service objects for an API gateway and the client wrappers around them. onPreInit
 * stores the Context, and onInitFinish builds the gateway config from the SDK configuration and
 * persists it. Each getter then builds a new gateway service whose URL comes from the URL builder
 * module, with headers from that config. The nested proxy lets the service and its header builder
 * reach the guest device id and the server clock through ModulesManager, and ask for a clock
 * resync.
 */
package com.syvitia.sdk.utils.modules;

import android.content.Context;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.service.helper.prefixengine.IGGRuleType;
import com.syvitia.sdk.service.request.api.APIGatewayConfig;
import com.syvitia.sdk.service.request.api.APIGatewayDefaultHeadersBuilder;
import com.syvitia.sdk.service.request.api.APIGatewayHTTPServiceCallback;
import com.syvitia.sdk.service.request.api.APIGatewayMultiLinkImpl;
import com.syvitia.sdk.service.request.api.HTTPService;
import com.syvitia.sdk.service.request.client.IServiceClient;
import com.syvitia.sdk.service.request.client.SimpleServiceClient;
import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.service.request.general.LegacyServiceClient;
import com.syvitia.sdk.service.request.prefixe.IServiceCall;
import com.syvitia.sdk.service.request.prefixe.ServiceCallAGImpl;
import com.syvitia.sdk.utils.common.IGGPersistence;
import com.syvitia.sdk.utils.common.IGGServiceURLBuilder;
import com.syvitia.sdk.utils.factory.Factory;
import com.syvitia.util.LogUtils;

public class ServiceFactoryModule implements Module {

    //Constants
    public static final String APIGATEWAY_CONFIG = "apigateway_config";

    private static final String TAG = "ServiceFactoryModule";

    /**
     * Null until onInitFinish, so services built before then get a header builder with a null
     * config.
     */
    private APIGatewayConfig apiGatewayConfig;
    private Context context;

    public HTTPService getHTTPService() {
        // Needs the Context from onPreInit and a registered IGGServiceURLBuilderManager. Every
        // call builds a new service rather than reusing one.
        IGGServiceURLBuilder serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(context, IGGRuleType.APIGATEWAY, "");
        // One proxy instance serves both as the service's callback handler and as the header
        // builder's source of device id and time.
        ModulesCompatProxy modulesCompatProxy = new ModulesCompatProxy();
        APIGatewayMultiLinkImpl httpService = new APIGatewayMultiLinkImpl(context, Factory.httpFactory().createHTTPClient(), serviceURLBuilder, modulesCompatProxy);
        APIGatewayDefaultHeadersBuilder headersBuilder = new APIGatewayDefaultHeadersBuilder(apiGatewayConfig, modulesCompatProxy);
        httpService.setHeadersBuilder(headersBuilder);
        return httpService;
    }

    public ILegacyServiceClient getService() {
        // The three client getters each wrap a freshly built HTTP service, so clients do not share
        // one.
        return new LegacyServiceClient(getHTTPService());
    }

    public IServiceCall getServiceCall() {
        return new ServiceCallAGImpl(getHTTPService());
    }

    public IServiceClient getServiceClient() {
        return new SimpleServiceClient(getHTTPService());
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String old_game_id, String new_game_id) {

    }

    @Override
    public void onIGGIdChange(String oldIGGId, String newIGGId) {

    }

    @Override
    public void onInitFinish() {

        // Reads the configuration at init-finish time; values changed later are not picked up
        // until this runs again.
        apiGatewayConfig = new APIGatewayConfig();
        apiGatewayConfig.setGameId(IGGConfigurationManager.sharedInstance().configuration().getGameId());
        apiGatewayConfig.setToken(IGGConfigurationManager.sharedInstance().configuration().getGameId());
        apiGatewayConfig.setSecretKey(IGGConfigurationManager.sharedInstance().configuration().getSecretKey());

        IGGPersistence cfgPersistence = new IGGPersistence(context);
        cfgPersistence.writeString(APIGATEWAY_CONFIG, apiGatewayConfig.toPersistenceData());

    }

    @Override
    public void onPreInit(Context context) {
        this.context = context;
    }

    /**
     * Links the gateway classes to modules looked up at call time. It has no state of its own, so
     * any instance behaves the same.
     */
    public static class ModulesCompatProxy implements APIGatewayDefaultHeadersBuilder.CompatProxy, APIGatewayHTTPServiceCallback.Handler {

        @Override
        public String getGuestDeviceId() {
            return ModulesManager.dataCenterModule().getGuestDeviceId();
        }

        @Override
        public long getServerTime() {
            // Falls back to the device wall clock when the module is absent or has not yet
            // synchronised, so the result is always epoch milliseconds.
            if (ModulesManager.serverTimeModule() == null) {
                LogUtils.e(TAG, "serverTimeModule is null, severOffsetTimestamp is null.");
            } else {
                if (ModulesManager.serverTimeModule().isSynchronizedServerTime()) {
                    long severTimestamp = ModulesManager.serverTimeModule().getSeverTimestamp();
                    LogUtils.d(TAG, "severTimestamp:" + severTimestamp);
                    return severTimestamp;
                } else {
                    LogUtils.d(TAG, "without Async Server Time");
                }
            }

            return System.currentTimeMillis();
        }

        @Override
        public void onInvalidDate() {
            // A date the gateway rejects triggers a resync. syncServerTime skips it if an NTP
            // success is less than a minute old.
            if (ModulesManager.serverTimeModule() == null) {
                LogUtils.e(TAG, "serverTimeModule is null.");
            } else {
                ModulesManager.serverTimeModule().syncServerTime();
            }
        }
    }
}
