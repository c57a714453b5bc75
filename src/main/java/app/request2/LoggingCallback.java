/*
 * OkHttp callback that logs success or failure under a caller-supplied label and closes the
 * response body.
 */
package app.request2;

import com.jalvator.ads.admanager.log.AdLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoggingCallback implements Callback {
    public final String label;

    public LoggingCallback(String label) {
        this.label = label;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AdLog.d(label + " 请求失败 : " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Closing the body releases the connection back to OkHttp's pool.
        if (response.body() != null) {
            response.body().close();
        }
        AdLog.d(label + " 请求成功");
    }
}
