/*
 * Stand-in for the Bigo Ads SDK: an error.
 */
package sg.bigo.ads.api;

public class AdError {
    /** Bigo's codes for an uninitialised SDK, no fill and a show failure. */
    static final int ERROR_CODE_UNINITIALIZED = 1000;
    static final int ERROR_CODE_NO_FILL = 1004;
    static final int ERROR_CODE_AD_DISABLE = 2001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
