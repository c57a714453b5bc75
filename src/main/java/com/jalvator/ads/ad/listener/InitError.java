/*
 * Immutable description of why an ad network failed to initialise, built only through the create
 * factories. A missing message becomes "unknown error", and the one-argument factory sets code -1,
 * so getErrorMessage never returns an empty message.
 */
package com.jalvator.ads.ad.listener;

import android.text.TextUtils;

public class InitError {
    private static final int UNKNOWN_ERROR_CODE = -1;
    private static final String UNKNOWN_ERROR = "unknown error";

    /**
     * Application ID is empty
     */
    public static final int NO_APP_KEY_CODE = 1000;


    private final int errorCode;
    private final String errorMessage;

    private InitError(int errorCode, String errorMessage) {
        // TextUtils.isEmpty treats null and "" alike, so create(5, null) yields code 5 with
        // message "unknown error".
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = UNKNOWN_ERROR;
        }
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static InitError create(int errorCode, String errorMessage) {
        return new InitError(errorCode, errorMessage);
    }

    public static InitError create(String errorMessage) {
        return new InitError(UNKNOWN_ERROR_CODE, errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "InitError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
