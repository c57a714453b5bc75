/*
 * Stand-in for Play services' GoogleAuthUtil (sign-in is not rebuilt): the token is the one the
 * device's AccountManager holds for that Google account and scope. When the account's
 * authenticator asks the user first, the request fails with UserRecoverableAuthException, which
 * carries the authenticator's intent.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException {
        Bundle answer;
        try {
            answer = AccountManager.get(context).getAuthToken(new Account(accountName, "com.google"), scope, null, false, null, null).getResult();
        } catch (Exception e) {
            throw new IOException("no token for " + accountName, e);
        }
        Intent consent = answer.getParcelable(AccountManager.KEY_INTENT);
        if (consent != null) {
            throw new UserRecoverableAuthException("consent needed for " + accountName, consent);
        }
        return answer.getString(AccountManager.KEY_AUTHTOKEN);
    }
}
