/*
 * The request reads everything from the Builder it was built from and copies nothing. Builder
 * calls made after build therefore show in requests already built, and the getters hand out the
 * Builder's own maps.
 */
package com.syvitia.sdk.service.request.cgi;

import com.syvitia.sdk.error.IGGException;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to a service: route, method, heads, query parameters, form body and the listener
 * that gets the answer's text or the error.
 */
public class IGGServiceRequest {

    public enum RequestMethod {
        GET, POST
    }

    public interface IGGServiceRequestFinishListener {
        void onFinished(IGGException exception, String result);
    }

    private final Builder builder;

    private IGGServiceRequest(Builder builder) {
        this.builder = builder;
    }

    public String getRoute() {
        return builder.route;
    }

    public RequestMethod getMethod() {
        return builder.method;
    }

    public Map<String, String> getHeads() {
        return builder.heads;
    }

    public Map<String, String> getParameters() {
        return builder.parameters;
    }

    /**
     * Null when the request has no body.
     */
    public Map<String, String> getBody() {
        return builder.body;
    }

    public IGGServiceRequestFinishListener getRequestFinishListener() {
        return builder.listener;
    }

    public static class Builder {
        private final String route;
        /**
         * GET unless method is called.
         */
        private RequestMethod method = RequestMethod.GET;
        private final Map<String, String> heads = new HashMap<>();
        private final Map<String, String> parameters = new HashMap<>();
        private Map<String, String> body;
        private IGGServiceRequestFinishListener listener;

        public Builder(String route) {
            this.route = route;
        }

        /**
         * Merges into the existing heads, so repeated calls add up and later values for a key win;
         * null is ignored.
         */
        public Builder heads(Map<String, String> heads) {
            if (heads != null) {
                this.heads.putAll(heads);
            }
            return this;
        }

        /**
         * Merges like heads: calls add up, later keys win and null is ignored.
         */
        public Builder parameters(Map<String, String> parameters) {
            if (parameters != null) {
                this.parameters.putAll(parameters);
            }
            return this;
        }

        /**
         * Unlike heads and parameters, this keeps the caller's map itself and replaces any earlier
         * body, so passing null removes the body.
         */
        public Builder body(Map<String, String> body) {
            this.body = body;
            return this;
        }

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder requestFinishListener(IGGServiceRequestFinishListener listener) {
            this.listener = listener;
            return this;
        }

        public IGGServiceRequest build() {
            return new IGGServiceRequest(this);
        }
    }
}
