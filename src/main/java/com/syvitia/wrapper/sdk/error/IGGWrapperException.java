/*
 * Mirrors com.syvitia.sdk.error.IGGException for the wrapper layer: a string code, situation and
 * suggestion, an optional nested exception of this type, and setters that return this for
 * chaining. "0" is the no-error code that isNone and isOccurred check. Unlike the SDK class,
 * suggestion starts as "" rather than null, and a converting factory builds an instance from an
 * SDK exception. The constructor is private, so instances come only from the static factories.
 */
package com.syvitia.wrapper.sdk.error;

public class IGGWrapperException extends Exception {
    private static final String NO_EXCEPTION_CODE = "0";

    private IGGWrapperException underlyingException;
    private String code;
    private String situation;
    private String suggestion = "";

    public String getCode() {
        return this.code;
    }

    /**
     * Converts the SDK's com.syvitia.sdk.error.IGGException. Only its code and its underlying
     * exception's code are kept. The situation and suggestion are dropped, and the chain is cut to
     * one level.
     */
    public static IGGWrapperException exception(com.syvitia.sdk.error.IGGException exception) {
        IGGWrapperException wrapException;
        if (exception.getUnderlyingException() != null) {
            // The nested wrapper carries only the SDK chain's second-level code with an empty
            // situation. For example, an SDK code "10" with an underlying "4000" gives a wrapper
            // with code "10" whose getBaseErrorCode() returns "4000"; without an SDK underlying
            // exception, getBaseErrorCode() returns "".
            wrapException = new IGGWrapperException(exception.getUnderlyingException().getCode(), "");
        } else {
            wrapException = null;
        }

        return exception(exception.getCode()).suggestion("").underlyingException(wrapException);
    }

    public static IGGWrapperException exception(String code) {
        return new IGGWrapperException(code, "");
    }

    public static IGGWrapperException exception(String code, String situation) {
        return new IGGWrapperException(code, situation);
    }

    public static IGGWrapperException exception(String code, String suggestion, String situation, IGGWrapperException underlyingException) {
        return new IGGWrapperException(code, situation).suggestion(suggestion).underlyingException(underlyingException);
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(code);
    }

    /**
     * Any code other than "0", null included, counts as occurred.
     */
    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }

    /**
     * Gives code "0" with an empty situation and suggestion and no underlying exception.
     */
    public static IGGWrapperException noneException() {
        return exception(NO_EXCEPTION_CODE).suggestion("").underlyingException(null);
    }

    public String getReadableUniqueCode() {
        return code;
    }

    /**
     * Reads one level down only, returning the nested wrapper's code or "" when none is set.
     */
    public String getBaseErrorCode() {
        if (underlyingException != null) {
            return underlyingException.getCode();
        }

        return "";
    }

    public java.lang.String getSituation() {
        return situation;
    }

    public java.lang.String getSuggestion() {
        return suggestion;
    }

    public IGGWrapperException getUnderlyingException() {
        return underlyingException;
    }

    public IGGWrapperException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public IGGWrapperException underlyingException(IGGWrapperException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    private IGGWrapperException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }
}
