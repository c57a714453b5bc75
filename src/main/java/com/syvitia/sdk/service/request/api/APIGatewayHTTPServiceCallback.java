package com.syvitia.sdk.service.request.api;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;

/**
 * Turns the gateway's HTTP answer into the request listener's call: the body on 2xx; else
 * business code 6000 (remote service) with the HTTP status underneath, or 4000 (network) when no
 * answer came. A 401 means the request's timestamp was off the gateway's clock, and the handler
 * is told so that the server time is synced again.
 */
public class APIGatewayHTTPServiceCallback {

    public interface Handler {
        void onInvalidDate();
    }

    private static final int INVALID_DATE_STATUS = 401;

    private final Handler handler;
    private final IGGServiceRequest.IGGServiceRequestFinishListener listener;

    public APIGatewayHTTPServiceCallback(Handler handler, IGGServiceRequest.IGGServiceRequestFinishListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void onResponse(int status, String body) {
        if (status / 100 == 2) {
            listener.onFinished(IGGException.noneException(), body);
            return;
        }
        if (status == INVALID_DATE_STATUS && handler != null) {
            handler.onInvalidDate();
        }
        listener.onFinished(IGGException.exception(String.valueOf(IGGException.BusinessErrorCode.REMOTE_SERVICE_ERROR))
                .underlyingException(IGGException.exception(String.valueOf(status))), null);
    }

    public void onFailure() {
        listener.onFinished(IGGException.exception(String.valueOf(IGGException.BusinessErrorCode.SYSTEM_NETWORK_ERROR)), null);
    }
}
