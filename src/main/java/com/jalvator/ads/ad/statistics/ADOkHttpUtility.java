/*
 * Holds one shared OkHttpClient for the statistics code and sends JSON POSTs and fire-and-forget
 * GETs through it asynchronously. setHttpExecutorService takes effect only if called before the
 * first getHttpClient call, because the client is built once and then reused. The JsonArray
 * overload turns event data into a signed body via ADEvent2HttpBuild before delegating to the
 * string overload.
 */
package com.jalvator.ads.ad.statistics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ADOkHttpUtility {
	private static final String             TAG                 = ADOkHttpUtility.class.getSimpleName();
	public static final  String             NET_WORK_ERROR      = "NetWorkError";
	private static final String             MEDIA_TYPE_JSON     = "application/json; charset=utf-8";
	/**
	 * Parsed once statically; getMediaType parses again if this returned null.
	 */
	private static       MediaType          MEDIA_TYPE_MARKDOWN = MediaType.parse(MEDIA_TYPE_JSON);
	private static       OkHttpClient       _OkHttpClient       = null;
	private static       ExecutorService    _HttpExecutorService = null;

	/**
	 * 设置okhttp线程池
	 */
	public static void setHttpExecutorService(ExecutorService executorService){
		_HttpExecutorService = executorService;
	}

	/**
	 * 获取请求格式
	 *
	 * @return 请求格式
	 */
	public static MediaType getMediaType() {
		if (MEDIA_TYPE_MARKDOWN == null) {
			MEDIA_TYPE_MARKDOWN = MediaType.parse(MEDIA_TYPE_JSON);
		}
		return MEDIA_TYPE_MARKDOWN;
	}


	public static void sendPostEventRequest(JsonArray dataJsonArray, String url, Callback responseCallback) {
		String requestJson = null;
		try {
			requestJson = new ADEvent2HttpBuild().getBody(dataJsonArray);
		} catch (Exception e) {
			e.printStackTrace();
			IOException ioException = new IOException(e.getMessage());
			responseCallback.onFailure(null, ioException);
			return;
		}

		sendPostEventRequest(requestJson , url , responseCallback);
	}

	/**
	 * 上报事件性能api接口
	 *
	 * @param requestJson     事件转Json数据的字符串
	 * @param responseCallback 回调接口
	 */
	public static void sendPostEventRequest( String requestJson, String url, Callback responseCallback) {

		if (ADLibUtils.isDebug()) {
			AdLog.e(ADOkHttpUtility.TAG, "send body: " + requestJson);
		}

		// 须设置JSON_TYPE
		final RequestBody requestBody = RequestBody.create(getMediaType(), requestJson);
		final Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.header("Content-Encoding", "gzip")
				.build();

		//必须使用getHttpClient，否则在设置HttpExecutorService后不会使用设置的线程池
		getHttpClient().newCall(request).enqueue(responseCallback);
	}

	/**
	 * Double-checked lazy creation: the class lock ensures that only one client is built even when
	 * several threads call this at once.
	 */
	public static OkHttpClient getHttpClient() {
		if (_OkHttpClient == null) {
			synchronized (ADOkHttpUtility.class) {
				if (_OkHttpClient == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
					// Uses the default dispatcher unless an executor was set beforehand, in which
					// case a dispatcher on that executor replaces it. Timeouts are 10 s to connect
					// and 25 s to read or write.
					builder.dispatcher(new Dispatcher());
					builder.connectTimeout(10, TimeUnit.SECONDS);
					builder.readTimeout(25, TimeUnit.SECONDS);
					builder.writeTimeout(25, TimeUnit.SECONDS);
					if(_HttpExecutorService != null){
						builder.dispatcher(new Dispatcher(_HttpExecutorService));
					}
					_OkHttpClient = builder.build();
				}
			}
		}
		return _OkHttpClient;
	}

	public static void request(String url) {
		// A null or empty URL is ignored and no request is made.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final Request request = new Request.Builder()
				.url(url)
				.get()
				.build();

		//必须使用getHttpClient，否则在设置HttpExecutorService后不会使用设置的线程池
		getHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				AdLog.d(url + " 请求失败 : " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is closed so the connection is released back to the pool; the response
				// content itself is not used.
				if (response.body() != null) {
					response.body().close();
				}
				AdLog.d(url + " 请求成功");
			}
		});
	}

}
