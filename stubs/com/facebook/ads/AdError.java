/*
 * Stand-in for Meta Audience Network: an error.
 */
package com.facebook.ads;

public class AdError {
    /**
     * Package-private here; Audience Network's error-code constants are public.
     */
    static final int NO_FILL_ERROR_CODE = 1001;
    static final int SHOW_CALLED_BEFORE_LOAD_ERROR_CODE = 7004;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
