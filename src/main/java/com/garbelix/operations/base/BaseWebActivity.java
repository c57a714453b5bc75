/*
 * Builds the shared web screen. onCreate inflates the layout, turns on JavaScript, styles the
 * header from the intent extras, wires both buttons to onClick, watches the keyboard height, fills
 * the common headers and then calls the subclass's load. Back, from the button or the system key,
 * steps back through the WebView history when the subclass allows it and history exists; otherwise
 * the screen closes. The keyboard registration taken in onCreate is released in onDestroy.
 */
package com.garbelix.operations.base;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garbelix.onevcat.uniwebview.GPCKeyboardInsetsHelper;
import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.KeyboardVisibilityListener;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen web page of an operations module: a header with back and exit buttons (icons and
 * colour from the BACK_BTN_ICON, EXIT_BTN_ICON and HEADER_BACKGROUND_COLOR extras) over a WebView.
 * Subclasses say which module it is and what to load.
 */
public abstract class BaseWebActivity extends Activity implements View.OnClickListener, KeyboardVisibilityListener {
    private static final String TAG = "BaseWebActivity";
    /**
     * Filled by setCommonHeader; getCommonHeaders returns this live map, so changes made by
     * callers show up in later reads.
     */
    private final Map<String, String> commonHeaders = new HashMap<>();
    private WebView webView;
    private GPCKeyboardInsetsHelper.Registration keyboardRegistration;

    public abstract boolean canGoBack();

    public abstract String getModuleName();

    public abstract String getSessionName();

    public abstract void homepage();

    public abstract void load();

    public abstract void reLoad();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpc_activity_web);
        webView = findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        ImageView back = findViewById(R.id.iv_back);
        ImageView exit = findViewById(R.id.iv_exit);
        int backIcon = getIntent().getIntExtra("BACK_BTN_ICON", 0);
        int exitIcon = getIntent().getIntExtra("EXIT_BTN_ICON", 0);
        // An extra of zero means none was given, so the layout's own icon stays.
        if (backIcon != 0) {
            back.setImageResource(backIcon);
        }
        if (exitIcon != 0) {
            exit.setImageResource(exitIcon);
        }
        String color = getIntent().getStringExtra("HEADER_BACKGROUND_COLOR");
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws on text it cannot read, such as "#12"; the error is logged
            // and the header keeps its layout colour.
            try {
                findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "bad header color " + color);
            }
        }
        back.setOnClickListener(this);
        exit.setOnClickListener(this);
        // Any height above zero counts as a visible keyboard; the registration is kept so
        // onDestroy can release it.
        keyboardRegistration = GPCKeyboardInsetsHelper.observeKeyboardHeight(findViewById(android.R.id.content),
                height -> onKeyboardVisibilityChanged(height > 0, height));

        // The headers are filled before load, so the subclass's load can already read them.
        setCommonHeader();
        LogUtils.d(TAG, getModuleName() + " opens, session cookie " + getSessionName());
        load();
    }

    @Override
    protected void onDestroy() {
        keyboardRegistration.dispose();
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The url with the module that opens it, so the page knows where it is shown.
     */
    public String getProcessingURL(String url) {
        // Existing parameters are kept: page?x=1 opened by module chat becomes
        // page?x=1&module=chat.
        return Uri.parse(url).buildUpon().appendQueryParameter("module", getModuleName()).build().toString();
    }

    public Map<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    public void setCommonHeader() {
        commonHeaders.put("x-gpc-module", getModuleName());
    }

    public void scrollToTop() {
        webView.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the back button can step back, and only when both the subclass and the WebView
        // history allow it; the exit button, and a back with no history, finish the activity.
        if (v.getId() == R.id.iv_back && canGoBack() && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onClick(findViewById(R.id.iv_back));
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
        // This default only logs; a subclass can override it to react to the keyboard.
        LogUtils.d(TAG, "keyboard " + (visible ? "shown, " + keyboardHeight + "px" : "hidden"));
    }
}
