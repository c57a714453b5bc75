package com.garbelix.wrapper.sdk.module.operations;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;

/**
 * The Unity wrapper's entry to the operations SDK: the application hands itself in at creation,
 * and the operations screens reach the platform SDK's game id and session through it.
 */
public class GPCUOperationsSDKWrapper {
    public static void onCreate(Application app) {
        OperationsSDK.sharedInstance().onCreate(app);
        CompatProxyManager.sharedInstance().setProxy(new PlatformCompatProxy());
    }

    /** The game id of the platform SDK's configuration, the signed-in user and their SSO token. */
    static class PlatformCompatProxy implements OperationsCompatProxy {
        @Override
        public void getSSOTokenForWeb(final GetWebSSOTokenListener listener) {
            IGGSession session = IGGSessionManager.sharedInstance().currentSession();
            if (session == null) {
                listener.onComplete("no session", "");
                return;
            }
            // Answered on the main thread: the community page loads its WebView right there.
            session.requestSSOTokenForWeb("operations", (exception, ssoToken) -> new Handler(Looper.getMainLooper()).post(() ->
                    listener.onComplete(exception.isOccurred() ? exception.getCode() : null, ssoToken)));
        }

        @Override
        public String getGameId() {
            return IGGConfigurationManager.sharedInstance().configuration().getGameId();
        }

        @Override
        public String getUserId() {
            IGGSession session = IGGSessionManager.sharedInstance().currentSession();
            return session == null ? "" : session.getIGGId();
        }
    }
}
