/*
 * Stand-in for Play services' GoogleSignIn (sign-in is not rebuilt). Google's sign-in screen
 * answers the client's intent with the account's email and ID token (signInResult builds that
 * answer); no answer, as when the pick is cancelled, fails with status 12501.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Intent signInResult(String email, String idToken) {
        return new Intent().putExtra("email", email).putExtra("id_token", idToken);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra("email"))) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id_token")), null);
    }
}
