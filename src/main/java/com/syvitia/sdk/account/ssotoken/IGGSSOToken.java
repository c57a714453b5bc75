package com.syvitia.sdk.account.ssotoken;

/**
 * A web single-sign-on token and when it expires (seconds).
 */
public class IGGSSOToken {

    private final String ssoToken;
    private final long expiresAt;

    public IGGSSOToken(String ssoToken, long expiresAt) {
        this.ssoToken = ssoToken;
        this.expiresAt = expiresAt;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Usable while it has a value and its expiry lies ahead.
     */
    public boolean isValid() {
        return ssoToken != null && !ssoToken.isEmpty() && System.currentTimeMillis() / 1000 < expiresAt;
    }
}
