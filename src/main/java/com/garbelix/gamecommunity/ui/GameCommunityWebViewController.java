/*
 * Shows a game-community web page inside the base web activity's WebView. showPanel packs header
 * icons, a header colour, the target page and a payload into an Intent and starts this activity,
 * and load() later reads the page back from that Intent. When a compat proxy is registered, the
 * URL is built only after an asynchronous web SSO token request completes, and the WebView load is
 * posted to the UI thread. Without a proxy, the URL is built at once with an empty game id and
 * token. Both paths load the processed URL with the common headers.
 */
package com.garbelix.gamecommunity.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.KeyboardVisibilityListener;
import com.garbelix.util.LogUtils;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.Map;

public class GameCommunityWebViewController extends BaseWebActivity implements View.OnClickListener, KeyboardVisibilityListener {
    private static final String TAG = "GameCommunityWebViewController";

    /**
     * Makes a tap on the header scroll the page to the top. It runs on every load, and
     * setOnClickListener replaces the listener set by the previous load rather than adding
     * another.
     */
    private void setScrollToTopClick() {
        findViewById(R.id.rl_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(GameCommunityWebViewController.TAG, "scrollToTop");
                GameCommunityWebViewController.this.scrollToTop();
            }
        });
    }

    @Override
    public boolean canGoBack() {
        // Always false, whatever history the WebView holds.
        return false;
    }

    public static void showPanel(Activity activity, int backResId, int exitResId, String colorStr, String page, Map<String, String> payload) {
        Intent intent = new Intent();
        intent.setClass(activity, GameCommunityWebViewController.class);
        intent.putExtra("BACK_BTN_ICON", backResId);
        intent.putExtra("EXIT_BTN_ICON", exitResId);
        intent.putExtra("HEADER_BACKGROUND_COLOR", colorStr);
        intent.putExtra("KEY_PAGE_URL_WILL_FORWARDING", page);
        // The map must be a Serializable implementation such as HashMap, or this cast throws
        // ClassCastException before the activity starts.
        intent.putExtra("KEY_PAYLOAD", (Serializable) payload);
        safedkStartActivity(activity, intent);
    }

    @Override
    public String getModuleName() {
        return "GAME_COMMUNITY";
    }

    @Override
    public String getSessionName() {
        return CookieHelperKt.getGAME_COMMUNITY();
    }

    @Override
    public void homepage() {
        // Passes an empty page instead of the forwarded one, so the URL builder gets "" as its
        // page argument.
        load("");
    }

    @Override
    public void load() {
        // Null when the activity was started without this extra; the value is passed on unchanged.
        String page = getIntent().getStringExtra("KEY_PAGE_URL_WILL_FORWARDING");
        load(page);
    }

    @Override
    public void reLoad() {
        // Repeats the whole load, including a fresh token request when a proxy exists.
        load();
    }

    private void load(final String page) {
        if (CompatProxyManager.sharedInstance().getProxy() == null) {
            LogUtils.e(TAG, "CompactProxy is null, Please set Proxy!");
            // With no proxy there is no game id or token, so both are passed as empty strings.
            String url = APIHelperKt.gameCommunity("", "", page);
            if (getWebView() != null) {
                getWebView().loadUrl(getProcessingURL(url), getCommonHeaders());
            }
        } else {
            final OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
            proxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
                @Override
                public void onComplete(String s, String s1) {
                    String token;
                    // If the token is empty, the error text in s is logged and the page still
                    // loads with an empty token.
                    if (TextUtils.isEmpty(s1)) {
                        LogUtils.e(GameCommunityWebViewController.TAG, "get web sso token error." + s);
                        token = "";
                    } else {
                        token = s1;
                    }
                    String gameId = proxy.getGameId();
                    final String webUrl = APIHelperKt.gameCommunity(gameId, token, page);
                    // The listener may be called off the main thread, and the WebView belongs to
                    // the UI thread.
                    GameCommunityWebViewController.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (GameCommunityWebViewController.this.getWebView() != null) {
                                GameCommunityWebViewController.this.getWebView().loadUrl(GameCommunityWebViewController.this.getProcessingURL(webUrl), GameCommunityWebViewController.this.getCommonHeaders());
                            }
                        }
                    });
                }
            });
        }
        // Runs right after the token request is issued, so on the proxy path it may run before the
        // page has been loaded.
        setScrollToTopClick();
    }

    // Starts the activity after logging the call for SafeDK; a null intent is ignored.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
