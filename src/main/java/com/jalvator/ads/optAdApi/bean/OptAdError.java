package com.jalvator.ads.optAdApi.bean;

/**
 * A load or show error: the SDK's code (see OptAdErrorEnum), the network's own code (0 when none)
 * and a message.
 */
public class OptAdError {

    private final int code;
    private final int thirdCode;
    private final String msg;

    public OptAdError(int code, int thirdCode, String msg) {
        this.code = code;
        this.thirdCode = thirdCode;
        this.msg = msg;
    }

    /** The message with the codes in front, e.g. "-2014: sdk no init". */
    public String getErrorMsg() {
        return code + (thirdCode != 0 ? "/" + thirdCode : "") + ": " + msg;
    }
}
