/*
 * Stand-in for Samsung IAP's ErrorVo (Samsung billing is not rebuilt): 0 none, 1 payment
 * cancelled, -1090 another operation running, -1002 the store's common error.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String dump() {
        return "ErrorCode: " + errorCode + ", ErrorString: " + errorString;
    }
}
