package com.syvitia.sdk.service.helper.prefixengine;

/**
 * The kinds of service host the SDK builds URLs for.
 */
public enum IGGRuleType {
    APIGATEWAY
}
