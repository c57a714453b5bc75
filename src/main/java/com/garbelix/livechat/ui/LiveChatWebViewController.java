/*
 * Shows a live-chat web page in the base web activity's WebView. showPanel starts it with header
 * styling and a parameter map, but no page extra. load() always goes through the compat proxy: it
 * requests a web SSO token, and on the UI thread either loads the chat URL or hands off to the
 * app's launch intent. The hand-off happens when the activity came from a notification and the SDK
 * is not initialised or the game id is empty. setCommonHeader adds a live-chat header to the
 * shared header map that each loadUrl call sends.
 */
package com.garbelix.livechat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.IntentHelper;
import com.garbelix.operations.utils.KeyboardVisibilityListener;
import com.garbelix.util.LogUtils;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.Map;

public class LiveChatWebViewController extends BaseWebActivity implements View.OnClickListener, KeyboardVisibilityListener {
    public static final String KEY_LIVECHAT_INTENT_SOURCE = "KEY_LIVECHAT_INTENT_SOURCE";
    public static final int LIVECHAT_SOURCE_DEFAULT = 0;
    public static final int LIVECHAT_SOURCE_NOTIFICATION = 1;
    private static final String TAG = "LiveChatWebViewControll";

    @Override
    public boolean canGoBack() {
        return false;
    }

    public static void showPanel(Activity activity, int backResId, int exitResId, String colorStr, Map<String, String> params) {
        Intent intent = new Intent();
        intent.setClass(activity, LiveChatWebViewController.class);
        intent.putExtra("BACK_BTN_ICON", backResId);
        intent.putExtra("EXIT_BTN_ICON", exitResId);
        intent.putExtra("HEADER_BACKGROUND_COLOR", colorStr);
        intent.putExtra("KEY_PAYLOAD", (Serializable) params);
        safedkActivityStartActivity(activity, intent);
    }

    @Override
    public String getModuleName() {
        return "LiveChat";
    }

    @Override
    public String getSessionName() {
        return CookieHelperKt.getLIVE_CHAT_SESSION();
    }

    @Override
    public void homepage() {
        load();
    }

    @Override
    public void load() {
        OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        final OperationsCompatProxy operationsCompatProxy = proxy;
        operationsCompatProxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(final String error, final String token) {
                LiveChatWebViewController.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turns a null token into "" so the URL builder never receives null.
                        final String webToken = TextUtils.isEmpty(token) ? "" : token;
                        if (TextUtils.isEmpty(webToken)) {
                            LogUtils.e(LiveChatWebViewController.TAG, "get web sso token error." + error);
                        }
                        // True when the SDK is not initialised or the proxy has no game id,
                        // meaning the chat URL would lack its game.
                        boolean compatProxyError = (!OperationsSDK.sharedInstance().isInit() || TextUtils.isEmpty(operationsCompatProxy.getGameId())) ? true : false;
                        // A missing extra reads as 0, so only notification launches are
                        // redirected. A launch through showPanel still loads the URL even when
                        // compatProxyError is true.
                        if (LiveChatWebViewController.this.getIntent().getIntExtra("KEY_LIVECHAT_INTENT_SOURCE", 0) == 1 && compatProxyError) {
                            safedkContextStartActivity(LiveChatWebViewController.this, IntentHelper.getAppLaunchIntent(LiveChatWebViewController.this));
                            // Removes this activity after starting the launch intent; the return
                            // that follows skips the URL load.
                            LiveChatWebViewController.this.finish();
                            return;
                        }
                        String gameId = operationsCompatProxy.getGameId();
                        String userId = operationsCompatProxy.getUserId();
                        // The URL combines the context, game id, user id and the normalised token,
                        // which may be "".
                        String webUrl = APIHelperKt.livechat(LiveChatWebViewController.this, gameId, userId, webToken);
                        if (LiveChatWebViewController.this.getWebView() != null) {
                            LiveChatWebViewController.this.getWebView().loadUrl(LiveChatWebViewController.this.getProcessingURL(webUrl), LiveChatWebViewController.this.getCommonHeaders());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void reLoad() {
        load();
    }

    @Override
    public void setCommonHeader() {
        // The base headers are set first, and then the live-chat flag is added to the same map
        // that getCommonHeaders() returns for every load.
        super.setCommonHeader();
        getCommonHeaders().put("x-gpc-live-chat", "1");
    }

    // Starts the activity after logging the call for SafeDK; a null intent is ignored.
    public static void safedkActivityStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Starts the activity from a context after logging the call for SafeDK; a null intent is ignored.
    public static void safedkContextStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
