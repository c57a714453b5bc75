/*
 * Sends HTTP requests through one lazily built, shared OkHttp client. post sends a JSON body with
 * the caller's callback, and get2 sends a GET whose result is only logged. Both go through
 * getClient, which creates the client on first use.
 */
package app.request2;

import android.text.TextUtils;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpSender {
    public static final String TAG = "d";

    /**
     * Re-parsed in post if it is null.
     */
    public static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient client = null;
    public static ExecutorService executor = null;

    public static void post(String body, String url, Callback cb) {
        if (OptAdSdkMgr.getInstance().isDebug()) {
            AdLog.e(TAG, "send body: " + body);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (JSON_MEDIA_TYPE == null) {
            JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        }
        // Adds a Content-Encoding: gzip header; the body string is passed to RequestBody.create as
        // given.
        final Request request = builder.post(RequestBody.create(JSON_MEDIA_TYPE, body))
                .header("Content-Encoding","gzip")
                .build();
        // enqueue runs the call on the dispatcher's threads, and the callback is invoked there,
        // not on the caller's thread.
        getClient().newCall(request).enqueue(cb);
    }

    /**
     * Double-checked locking so concurrent first calls build only one client.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpSender.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.dispatcher(new Dispatcher());
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.readTimeout(25, TimeUnit.SECONDS);
                    builder.writeTimeout(25, TimeUnit.SECONDS);
                    // executor only takes effect if it is set before the first getClient call; the
                    // client is never rebuilt afterward.
                    if (executor != null) {
                        builder.dispatcher(new Dispatcher(executor));
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }


    /**
     * An empty or null url is ignored; the response body is closed by LoggingCallback.
     */
    public static void get2(String url) {
        if (TextUtils.isEmpty(url)) return;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        getClient().newCall(request).enqueue(new LoggingCallback(url));
    }
}
