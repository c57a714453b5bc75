package com.syvitia.sdk.error.utils;

import com.syvitia.sdk.error.IGGException;

/**
 * Builds an IGGException from an SDK code and a situation, with the store's or server's own code
 * as the underlying exception when there is one.
 */
public class IGGExceptionUtils {

    public static IGGException instantiatedIGGException(String code, String situation) {
        return IGGException.exception(code, situation);
    }

    public static IGGException instantiatedIGGException(String code, String situation, int underlyingCode) {
        return IGGException.exception(code, situation)
                .underlyingException(IGGException.exception(String.valueOf(underlyingCode)));
    }
}
