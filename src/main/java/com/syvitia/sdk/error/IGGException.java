/*
 * Models an error as a string code plus situation and suggestion texts, with an optional nested
 * exception of the same type that forms a chain. The constructor is private, so instances come
 * only from the static factories. The suggestion and underlying exception are then set through
 * setters that return this, so calls can be chained. The code "0" marks "no error", and isNone,
 * isOccurred and noneException all test or produce it. createException turns a lower-level
 * exception with a numeric code into a new one, taking its text from a caller-supplied map keyed
 * by code.
 */
package com.syvitia.sdk.error;

import java.util.Map;

public class IGGException extends Exception {
    private static final String NO_EXCEPTION_CODE = "0";

    private IGGException underlyingException;
    private String code;
    private String situation;
    private String suggestion;

    /**
     * Numeric business codes that createException compares with the parsed code of the incoming
     * exception; only 3000, 4000 and 6000 have their own branch there, and every other value goes
     * to the default.
     */
    public static class BusinessErrorCode {

        public static final int UNKONW_ERROR = -1;

        public static final int INVALID_REQUEST_URL = 3000;

        public static final int SYSTEM_NETWORK_ERROR = 4000;

        public static final int REMOTE_DATA_EMPTY_ERROR = 5000;

        public static final int REMOTE_DATA_FORMAT_ERROR = 5001;

        public static final int REMOTE_SERVICE_ERROR = 6000;

        public static final int LOCAL_DATA_INVALID_ERROR = 7000;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * The code as a number; throws NumberFormatException when it is not one.
     */
    public int getCodeInteger() {
        return Integer.parseInt(this.code);
    }

    /**
     * The map is looked up with e's code as the key, and defaultSituationMsg is used when there is
     * no entry; e's code must parse as an int, or Integer.parseInt throws NumberFormatException.
     * For example, code "4000" with the mapping {"4000" -> "net"} builds exception("net", "32");
     * code "5000" takes the default branch and uses defaultSituationMsg with "10" even when the
     * map has an entry for it. Every result keeps e as its underlying exception.
     */
    public static IGGException createException(IGGException e, Map<String, String> errorCodeMappings, String defaultSituationMsg) {
        String situation = errorCodeMappings.get(e.getCode());
        if (situation == null)
            situation = defaultSituationMsg;

        IGGException errorException;

        switch (Integer.parseInt(e.getCode())) {

            case BusinessErrorCode.INVALID_REQUEST_URL:
                errorException = IGGException.exception(situation, "32")
                        .underlyingException(e);
                break;

            case BusinessErrorCode.SYSTEM_NETWORK_ERROR:
                errorException = IGGException.exception(situation, "32")
                        .underlyingException(e);
                break;

            case BusinessErrorCode.REMOTE_SERVICE_ERROR:
                errorException = IGGException.exception(situation, "20")
                        .underlyingException(e);
                break;

            default:
                errorException = IGGException.exception(defaultSituationMsg, "10")
                        .underlyingException(e);
                break;
        }

        return errorException;
    }

    public static IGGException exception(String code) {
        return new IGGException(code, "");
    }

    public static IGGException exception(String code, String situation) {
        return new IGGException(code, situation);
    }

    public static IGGException exception(String code, String suggestion, String situation, IGGException underlyingException) {
        return new IGGException(code, situation).suggestion(suggestion).underlyingException(underlyingException);
    }

    /**
     * True only when the code equals "0"; a null code gives false here and true from isOccurred.
     */
    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }

    /**
     * Gives code "0" with an empty situation and suggestion and no underlying exception.
     */
    public static IGGException noneException() {
        return exception(NO_EXCEPTION_CODE).suggestion("").underlyingException(null);
    }

    public String getReadableUniqueCode() {
        return code;
    }

    /**
     * Returns the code one level down the chain, or the empty string when no underlying exception
     * is set.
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

    public IGGException getUnderlyingException() {
        return underlyingException;
    }

    public IGGException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public IGGException underlyingException(IGGException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    private IGGException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }
}
