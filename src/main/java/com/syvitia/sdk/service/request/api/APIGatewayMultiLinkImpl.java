/*
 * execute moves each request onto the shared network pool. There it builds the URL from the route
 * and the encoded parameters, merges the heads, and sends the request through HTTPClient. The
 * status and body then go to an APIGatewayHTTPServiceCallback. Any exception on the way, from
 * encoding to I/O, ends as the callback's network failure. headersBuilder is set after
 * construction, and requests sent before it is set carry no default heads.
 */
package com.syvitia.sdk.service.request.api;

import android.content.Context;

import com.syvitia.sdk.service.network.NetworkExcutor;
import com.syvitia.sdk.service.network.http.HTTPClient;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.utils.common.IGGServiceURLBuilder;
import com.syvitia.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends service requests to the API gateway on a network thread: the route on the gateway's URL,
 * the parameters as query, the default heads plus the request's own, the body as a form.
 */
public class APIGatewayMultiLinkImpl implements HTTPService {

    private static final String TAG = "APIGatewayMultiLinkImpl";

    private final Context context;
    private final HTTPClient client;
    private final IGGServiceURLBuilder urlBuilder;
    private final APIGatewayHTTPServiceCallback.Handler handler;
    private APIGatewayDefaultHeadersBuilder headersBuilder;

    public APIGatewayMultiLinkImpl(Context context, HTTPClient client, IGGServiceURLBuilder urlBuilder,
            APIGatewayHTTPServiceCallback.Handler handler) {
        this.context = context;
        this.client = client;
        this.urlBuilder = urlBuilder;
        this.handler = handler;
    }

    public void setHeadersBuilder(APIGatewayDefaultHeadersBuilder headersBuilder) {
        this.headersBuilder = headersBuilder;
    }

    @Override
    public void execute(final IGGServiceRequest request) {
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                APIGatewayHTTPServiceCallback callback = new APIGatewayHTTPServiceCallback(handler,
                        request.getRequestFinishListener());
                try {
                    String query = encode(request.getParameters());
                    // An empty parameter map gives the bare route URL, with no trailing question
                    // mark.
                    String url = urlBuilder.build(request.getRoute()) + (query.isEmpty() ? "" : "?" + query);
                    Map<String, String> heads = new HashMap<>();
                    if (headersBuilder != null) {
                        // Default heads go in first so that the request's own heads replace any of
                        // the same name; for example, a request's X-Timestamp would win over the
                        // built one.
                        heads.putAll(headersBuilder.build());
                    }
                    heads.putAll(request.getHeads());
                    // A null body sends no form, so HTTPClient sets no Content-Type. An empty map
                    // sends an empty form with that header.
                    String body = request.getBody() == null ? null : encode(request.getBody());
                    LogUtils.d(TAG, request.getMethod() + " " + url);
                    HTTPClient.Response response = client.execute(request.getMethod().name(), url, heads, body);
                    callback.onResponse(response.status, response.body);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, URL-encoding each part as UTF-8,
     * and a null value becomes empty. For example, a="x y" and b=null give a=x+y&b= in either
     * order.
     */
    private static String encode(Map<String, String> values) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value.getValue() == null ? "" : value.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
