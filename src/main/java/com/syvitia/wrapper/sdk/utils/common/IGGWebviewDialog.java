/*
 * Shows a full-window dialog with a JavaScript-enabled WebView, a load progress bar, a back button
 * that dismisses it and a title the page can set. showDialog creates the dialog on the UI thread
 * of Unity's current activity. show(url) stores the URL before calling show(), because the first
 * show() runs onCreate, which is where the URL is loaded. The page talks back through an object
 * exposed to JavaScript as "igg".
 */
package com.syvitia.wrapper.sdk.utils.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvitia.wrapper.sdk.R;
import com.unity3d.player.UnityPlayer;

public class IGGWebviewDialog extends Dialog implements View.OnClickListener{
    private ProgressBar progressBar;
    private RelativeLayout root;
    private RelativeLayout back;
    private TextView title;
    private WebView panelContent;
    private RelativeLayout loading;
    private String url;

    private IGGWebviewDialogJavaScriptObject javaScriptObject;
    private IGGWebviewDialogJavaScriptObject webviewDialogJavaScriptObject;

    /**
     * Posts to the UI thread because dialogs and WebViews must be created there;
     * UnityPlayer.currentActivity must already be set when this runs.
     */
    public static void showDialog(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new IGGWebviewDialog(UnityPlayer.currentActivity).show(url);
            }
        });
    }

    protected IGGWebviewDialog(@NonNull Context context, boolean cancelable, @Nullable final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public IGGWebviewDialog(@NonNull Context context,int themeResId) {
        super(context,themeResId);
    }

    /**
     * Only this constructor applies the WebviewDialog style and sets the owner activity. The cast
     * throws ClassCastException for a context that is not an Activity.
     */
    public IGGWebviewDialog(@NonNull Context context) {
        super(context, R.style.WebviewDialog);
        setOwnerActivity((Activity) context);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so other ids are ignored.
        if (view.getId() == R.id.rl_back) {
            dismiss();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);

        root = findViewById(R.id.rl_content_root);
        back = findViewById(R.id.rl_back);
        progressBar = findViewById(R.id.pb_web_content_load_progress);
        panelContent = findViewById(R.id.wv_auth_content);
        loading = findViewById(R.id.rl_loading);

        title = findViewById(R.id.tv_title);
        title.setText("");
        back.setOnClickListener(this);

        root.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);

        panelContent.getSettings().setJavaScriptEnabled(true);

        panelContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        panelContent.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new page load
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        root.setVisibility(View.VISIBLE);
        loading.setVisibility(View.INVISIBLE);

        javaScriptObject = new IGGWebviewDialogJavaScriptObject(title, panelContent);
        // From API 17 on, only methods marked @JavascriptInterface are reachable from the page;
        // below 17 the bridge is not added at all, so the page gets no "igg" object.
        if (Build.VERSION.SDK_INT >= 17) {
            panelContent.addJavascriptInterface(javaScriptObject, javaScriptObject.getName());
        }

        // url is null unless show(url) was used, because show() alone never sets it.
        panelContent.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void show(String url) {
        this.url = url;
        show();
    }

    private static class IGGWebviewDialogJavaScriptObject {
        private TextView titleView;
        private WebView webView;

        public IGGWebviewDialogJavaScriptObject(TextView texViewTitle, WebView webView) {
            this.titleView = texViewTitle;
            this.webView = webView;
        }

        /**
         * The page reaches this object under this name, for example igg.setTitle("Help").
         */
        public String getName() {
            return "igg";
        }

        @JavascriptInterface
        public void deleteImage(String imageUrl, String tempUrl) {
        }

        @JavascriptInterface
        public void openImageViewer(String imageUrl, String images, String text) {
        }

        @JavascriptInterface
        public void openImagePicker(int maxCount, String ruleString) {
        }

        /**
         * Called on the WebView's JavaScript thread, so the view is set on the UI thread.
         */
        @JavascriptInterface
        public void setTitle(final String text) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(text);
                }
            });
        }

        /**
         * Not annotated, so the page cannot call it; it runs the page's own dialog.close(). Like
         * any WebView call, it must be made on the UI thread.
         */
        public void notifyClose() {
            webView.loadUrl("javascript:dialog.close()");
        }
    }
}
