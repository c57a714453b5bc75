package com.syvitia.wrapper.sdk.error.utils;

import com.syvitia.wrapper.sdk.error.IGGWrapperException;

/**
 * Builds an IGGWrapperException from an SDK code and a situation, with the store's own code as
 * the underlying exception when there is one.
 */
public class IGGWrapperExceptionUtils {

    public static IGGWrapperException instantiatedIGGException(String code, String situation) {
        return IGGWrapperException.exception(code, situation);
    }

    public static IGGWrapperException instantiatedIGGException(String code, String situation, int underlyingCode) {
        return IGGWrapperException.exception(code, situation)
                .underlyingException(IGGWrapperException.exception(String.valueOf(underlyingCode)));
    }
}
