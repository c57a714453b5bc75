package com.jalvator.ads.optLib.net;

/**
 * A request that failed: no answer, an HTTP error or an answer that does not parse.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
