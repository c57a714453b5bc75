package com.syvitia.wrapper.sdk.service.request;

import java.util.Map;

/**
 * Builds the common heads of a service call to a URL with its parameters.
 */
public interface IGGServiceCallCommonHeadsBuilder {
    Map<String, String> build(String url, Map<String, String> params);
}
