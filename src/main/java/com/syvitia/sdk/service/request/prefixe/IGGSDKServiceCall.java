package com.syvitia.sdk.service.request.prefixe;

import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.utils.modules.ModulesManager;

/**
 * Makes a service request through the SDK's service factory.
 */
public class IGGSDKServiceCall implements IServiceCall {
    @Override
    public void call(IGGServiceRequest request) {
        ModulesManager.serviceFactory().getServiceCall().call(request);
    }
}
