/*
 * Stand-in for Play services' GoogleAuthUtil (sign-in is not rebuilt): the token is the one the
 * device's AccountManager holds for that Google account and scope.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        try {
            return AccountManager.get(context).blockingGetAuthToken(new Account(accountName, "com.google"), scope, true);
        } catch (Exception e) {
            throw new IOException("no token for " + accountName, e);
        }
    }
}
