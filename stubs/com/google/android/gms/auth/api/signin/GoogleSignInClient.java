/*
 * Stand-in for Play services' sign-in client: its intent asks Google's sign-in screen for an
 * account (that screen is not rebuilt; GoogleSignIn.signInResult writes its answer).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }

    /** Nothing is cached between sign-ins here, so signing out only ends. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
