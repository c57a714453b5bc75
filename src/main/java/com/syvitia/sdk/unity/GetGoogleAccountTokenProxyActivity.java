/*
 * Fetches a Google token for Unity code by way of a short-lived proxy activity. fetchToken or
 * fetchTokenLegacy stores the caller's listener in a static field and starts this activity from
 * UnityPlayer.currentActivity with a flag that picks the path. onCreate shows a progress dialog
 * and launches either the Google Sign-In intent, whose result yields an ID token, or the account
 * picker, whose chosen email feeds GoogleAuthUtil.getToken on a worker thread. onActivityResult
 * hides the dialog and routes the result by request code. Each handled outcome ends in onComplete,
 * which reports to the stored listener and closes the activity.
 */
package com.syvitia.sdk.unity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class GetGoogleAccountTokenProxyActivity extends FragmentActivity {
    private static final String TAG = "GetGoogleAccountToken";
    private static final String OAUTH2 = "oauth2:";
    private static final String EMAIL_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
    private static final String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
    /**
     * Becomes "oauth2:" followed by the profile and email scopes separated by a space, the scope
     * string GoogleAuthUtil.getToken takes.
     */
    private static final String SCOPES = OAUTH2 + USERINFO_SCOPE + " " + EMAIL_INFO_SCOPE;

    private static final String IS_USE_LEGACY = "is_use_legacy";
    /**
     * These four request codes must stay distinct because parseResult picks its branch by code
     * alone; the first is used only when starting this activity from Unity's activity.
     */
    private static final int REQ_GET_GOOGLE_ACCOUNT_TOKEN = 55664;
    private static final int REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY = 55665;
    private static final int REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED = 55666;
    private static final int REQUEST_AUTHORIZATION = 55667;


    /**
     * Static and shared by every instance: each fetch call overwrites it, so onComplete reports to
     * whichever listener was stored last.
     */
    private static IGGNativeUtils.GoogleAccountTokenListener sGoogleAccountTokenListener;

    private boolean isUseLegacy = false;
    private String email;
    private ProgressDialog progressDialog;
    private GoogleSignInOptions gso;
    private GoogleSignInClient googleSignInClient;

    public static void fetchTokenLegacy(IGGNativeUtils.GoogleAccountTokenListener googleAccountTokenListener) {
        sGoogleAccountTokenListener = googleAccountTokenListener;
        Intent it = new Intent();
        it.putExtra(IS_USE_LEGACY, true);
        it.setClass(UnityPlayer.currentActivity, GetGoogleAccountTokenProxyActivity.class);
        startActivityForResultLogged(UnityPlayer.currentActivity, it, REQ_GET_GOOGLE_ACCOUNT_TOKEN);
    }

    public static void fetchToken(IGGNativeUtils.GoogleAccountTokenListener googleAccountTokenListener) {
        Log.i(TAG, "GetGoogleAccountToken");
        sGoogleAccountTokenListener = googleAccountTokenListener;
        Intent it = new Intent();
        it.putExtra(IS_USE_LEGACY, false);
        it.setClass(UnityPlayer.currentActivity, GetGoogleAccountTokenProxyActivity.class);
        startActivityForResultLogged(UnityPlayer.currentActivity, it, REQ_GET_GOOGLE_ACCOUNT_TOKEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        // A missing extra reads as false, which selects the Sign-In path.
        isUseLegacy = getIntent().getBooleanExtra(IS_USE_LEGACY, false);
        if (!isUseLegacy) {
            showAccountPicker();
        } else {
            showAccountPickerLegacy();
        }
    }

    private void showLoading() {
        // A new dialog is made each time, and hideLoading dismisses the one stored last;
        // hideLoading needs this to have run first, which onCreate ensures.
        progressDialog = new ProgressDialog(this);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showAccountPicker() {
        // Asks Sign-In for an ID token for the given server client id plus the email; the
        // account's token comes back in the intent handled under
        // REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        startProxyActivityForResultLogged(this, googleSignInClient.getSignInIntent(), REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED);
    }

    private void showAccountPickerLegacy() {
        // Limits the picker to "com.google" accounts; false means an already chosen account may be
        // returned without prompting.
        Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null);
        startProxyActivityForResultLogged(this, googlePicker, REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY);
    }


    /**
     * On the legacy path this runs on the worker thread, so the listener is called on that thread.
     */
    public void onComplete(final boolean result, final String token) {
        if (sGoogleAccountTokenListener != null) {
            sGoogleAccountTokenListener.onComplete(result, token);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideLoading();
        parseResult(requestCode, resultCode, data);
    }

    private void parseResult(int requestCode, int resultCode, Intent result) {
        // Consent and picker results continue only with RESULT_OK, but a Sign-In result is parsed
        // whatever its code, because failures surface as ApiException. Example: the user cancels
        // the legacy picker, resultCode is RESULT_CANCELED, the else branch runs and
        // onComplete(false, "") follows.
        if (requestCode == REQUEST_AUTHORIZATION && resultCode == RESULT_OK) {
            getGooleAccountTokenLegacy();
        } else if (requestCode == REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED_LEGACY && resultCode == RESULT_OK) {
            // The chosen account's name is its email; it stays in the field so a retry after
            // consent reuses it.
            email = result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            getGooleAccountTokenLegacy();
        } else if (requestCode == REQ_SELECT_GOOGLE_ACCOUNT_REQUIRED) {
            getGooleAccountToken(result);
        } else {
            onComplete(false, "");
        }
    }

    private void getGooleAccountToken(Intent result) {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result);
            // getResult throws ApiException when the intent carries a failed sign-in.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String idToken = account.getIdToken();
            Log.d(TAG, "idToken received=" + !TextUtils.isEmpty(idToken));
            // Signing out after reading the token leaves the client with no signed-in account.
            googleSignInClient.signOut();
            if (!TextUtils.isEmpty(idToken)) {
                onComplete(true, idToken);
                return;
            }
        } catch (ApiException e) {
            Log.e(TAG, "", e);
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
        // Reached after an ApiException or an empty token.
        onComplete(false, "");
    }

    /**
     * GoogleAuthUtil.getToken blocks and may not run on the main thread, so it runs on a new
     * thread. A consent request opens Google's consent screen; any other exception, including one
     * caused by a null email, ends in onComplete(false, "").
     */
    private void getGooleAccountTokenLegacy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "getGooleAccountTokenLegacy(email):" + email);
                try {
                    String token = GoogleAuthUtil.getToken(GetGoogleAccountTokenProxyActivity.this, email, SCOPES);
                    Log.i(TAG, "get google play account token received: " + !TextUtils.isEmpty(token));
                    if (!TextUtils.isEmpty(token)) {
                        onComplete(true, token);
                        return;
                    }
                } catch (UserRecoverableAuthException e) {
                    // The account has not granted the scopes yet: the consent screen asks, and
                    // its answer comes back as REQUEST_AUTHORIZATION, which fetches again.
                    startProxyActivityForResultLogged(GetGoogleAccountTokenProxyActivity.this, e.getIntent(), REQUEST_AUTHORIZATION);
                    // Returning here skips onComplete, so the activity stays open until the
                    // consent result arrives.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onComplete(false, "");
            }
        }).start();
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startActivityForResultLogged(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startProxyActivityForResultLogged(GetGoogleAccountTokenProxyActivity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/syvitia/sdk/unity/GetGoogleAccountTokenProxyActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
