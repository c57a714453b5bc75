/*
 * Requests a web single-sign-on token for a session through the API gateway. requestSSOToken
 * builds a POST carrying the access key and the configured game ID. It hands the request to the
 * service factory's call. When the request finishes, the callback turns the gateway's answer into
 * an IGGSSOToken or an IGGException for the listener, and every failure path passes a null token.
 */
package com.syvitia.sdk.account.service;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.bean.IGGGeneralResponse;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestAGBuilder;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account service's session calls on the API gateway.
 */
public class IGGSessionServiceAGImpl {

    private static final String TAG = "IGGSessionServiceAGImpl";

    /**
     * Asks /account/sso_token/web for a web token of the session's access key. The error's code is
     * the business code of a failed request (3000, 4000, 6000) or the server's error code.
     */
    public void requestSSOToken(String accessKey, final RequestSSOTokenListener listener) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("access_key", accessKey);
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        IGGServiceRequest request = new IGGServiceRequestAGBuilder("/account/sso_token/web").parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String result) {
                        // A transport or request failure arrives as an occurred exception and is
                        // passed on unchanged, without reading the result.
                        if (exception.isOccurred()) {
                            listener.onFinished(exception, null);
                            return;
                        }
                        try {
                            IGGGeneralResponse response = IGGGeneralResponse.generator(result);
                            if (!response.isSuccess()) {
                                // A non-zero gateway code becomes the exception code as text; for
                                // example, code 1024 gives "1024".
                                listener.onFinished(IGGException.exception(String.valueOf(response.getError().getCode())), null);
                                return;
                            }
                            // getData is "{}" when the answer has no data object. A missing
                            // sso_token or expires_at then throws here and ends in the format
                            // error below.
                            JSONObject data = new JSONObject(response.getData());
                            listener.onFinished(IGGException.noneException(),
                                    new IGGSSOToken(data.getString("sso_token"), data.getLong("expires_at")));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            // Bad JSON or missing fields are reported under the remote data format
                            // error code.
                            listener.onFinished(IGGException.exception(String.valueOf(IGGException.BusinessErrorCode.REMOTE_DATA_FORMAT_ERROR)), null);
                        }
                    }
                }).build();
        // The request runs through the module factory's service call, and the listener fires from
        // its finish callback.
        ModulesManager.serviceFactory().getServiceCall().call(request);
    }
}
