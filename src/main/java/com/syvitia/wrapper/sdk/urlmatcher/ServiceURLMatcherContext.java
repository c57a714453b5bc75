package com.syvitia.wrapper.sdk.urlmatcher;

import com.syvitia.wrapper.sdk.IGGSDKConstant;

/**
 * What a ServiceURLMatcher needs to pick its host: the game family.
 */
public class ServiceURLMatcherContext {

    private final IGGSDKConstant.IGGFamily family;

    public ServiceURLMatcherContext(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    public IGGSDKConstant.IGGFamily getFamily() {
        return family;
    }
}
