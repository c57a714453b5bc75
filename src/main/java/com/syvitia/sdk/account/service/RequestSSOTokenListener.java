/*
 * Receives an SSO token request's result; the token is null on failure.
 */
package com.syvitia.sdk.account.service;

import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.error.IGGException;

public interface RequestSSOTokenListener {
    void onFinished(IGGException exception, IGGSSOToken token);
}
