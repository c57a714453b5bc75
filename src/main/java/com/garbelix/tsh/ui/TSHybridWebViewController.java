/*
 * Opens the support web page in a BaseWebActivity: panelIntent packs the header look, default
 * params and payload into extras, and load later reads them back with the optional ticket id to
 * build the page URL. With a compat proxy the URL waits for the web SSO token, so the WebView load
 * is posted back with runOnUiThread. The static current field points at the most recently created
 * panel, so closePanel and the single-task subclass can finish it.
 */
package com.garbelix.tsh.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.tsh.helper.TSHIntentHelper;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The support (TSH) panel: the help centre, or one ticket, as a web page with the user's SSO
 * token. One panel is open at a time; closePanel closes it.
 */
public class TSHybridWebViewController extends BaseWebActivity {
    private static final String TAG = "TSHybridWebView";
    private static final String KEY_DEFAULT_PARAMS = "KEY_DEFAULT_PARAMS";
    /**
     * Set in onCreate, cleared in onDestroy only by the same instance, and shared with the
     * single-task subclass.
     */
    protected static TSHybridWebViewController current;

    public static Intent panelIntent(Activity activity, Class<? extends Activity> controller, Integer backBtnIcon, Integer exitBtnIcon,
                                     String headerBackgroundColor, String defaultParamsJson, HashMap<String, String> params) {
        Intent intent = new Intent(activity, controller);
        intent.putExtra("BACK_BTN_ICON", backBtnIcon == null ? 0 : backBtnIcon);
        intent.putExtra("EXIT_BTN_ICON", exitBtnIcon == null ? 0 : exitBtnIcon);
        intent.putExtra("HEADER_BACKGROUND_COLOR", headerBackgroundColor);
        intent.putExtra(KEY_DEFAULT_PARAMS, defaultParamsJson);
        // The payload map goes in as a Serializable, and load casts it back to Map<String,
        // String>.
        intent.putExtra("KEY_PAYLOAD", params);
        return intent;
    }

    public static void showPanel(Activity activity, Integer backBtnIcon, Integer exitBtnIcon, String headerBackgroundColor,
                                 String defaultParamsJson, HashMap<String, String> params) {
        activity.startActivity(panelIntent(activity, TSHybridWebViewController.class, backBtnIcon, exitBtnIcon,
                headerBackgroundColor, defaultParamsJson, params));
    }

    public static void closePanel() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so current already points here while the base activity's
        // creation runs.
        current = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only clears its own entry: if panel B was created after panel A, A's later destroy
        // leaves current at B.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public String getModuleName() {
        return "TSH";
    }

    @Override
    public String getSessionName() {
        return CookieHelperKt.getTSH_SESSION();
    }

    @Override
    public void homepage() {
        // Same as load but with a null ticket id, ignoring any KEY_TICKET_ID extra.
        load(null);
    }

    @Override
    public void load() {
        // The ticket id is null when the intent has no KEY_TICKET_ID extra, as with showPanel.
        load(getIntent().getStringExtra(TSHIntentHelper.KEY_TICKET_ID));
    }

    @Override
    public void reLoad() {
        load();
    }

    /**
     * Without a proxy the page opens with an empty game id and token; with one, once the SSO
     * token has come (an empty token on failure).
     */
    @SuppressWarnings("unchecked")
    private void load(final String ticketId) {
        final String defaultParams = getIntent().getStringExtra(KEY_DEFAULT_PARAMS);
        final Map<String, String> payload = (Map<String, String>) getIntent().getSerializableExtra("KEY_PAYLOAD");
        final OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        if (proxy == null) {
            LogUtils.e(TAG, "CompactProxy is null, Please set Proxy!");
            open(APIHelperKt.tsh("", "", defaultParams, ticketId, payload));
            return;
        }
        proxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(String error, String token) {
                if (TextUtils.isEmpty(token)) {
                    LogUtils.e(TAG, "get web sso token error." + error);
                }
                // A null or empty token is passed as "", while the game id still comes from the
                // proxy.
                final String url = APIHelperKt.tsh(proxy.getGameId(), TextUtils.isEmpty(token) ? "" : token, defaultParams, ticketId, payload);
                // The listener may be called off the main thread, and a WebView must be used on
                // the UI thread, so the load is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        open(url);
                    }
                });
            }
        });
    }

    private void open(String url) {
        // Nothing loads when the base activity has no WebView; otherwise the URL goes through
        // getProcessingURL and is sent with the common headers.
        if (getWebView() != null) {
            getWebView().loadUrl(getProcessingURL(url), getCommonHeaders());
        }
    }
}
