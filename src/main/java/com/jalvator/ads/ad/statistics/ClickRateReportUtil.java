/*
 * Sends fill and click reports to a separate click-rate control endpoint. sendAdReport and
 * realReport apply the same init check, config wait and event filter as AdReportApi and fill the
 * same missing fields. request then serializes only AdReportAdFilled or AdReportAdClick reports
 * and posts them on a WorkExecutor thread, using the assist header parameters and the shared
 * OkHttp client.
 */
package com.jalvator.ads.ad.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.AdAssistApi;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.model.AdHeadParam;
import com.jalvator.ads.ad.statistics.model.AdReportEnum;
import com.jalvator.ads.ad.statistics.model.report.AdReport;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdClick;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdFilled;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.config.AdConfigBean;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optNet.OptRequestHeaderMgr;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;
import com.jalvator.ads.optSdkMgr.OptAdReportMgr;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 点击率控制上报类
 */
public class ClickRateReportUtil {
	private final static String TAG = ClickRateReportUtil.class.getSimpleName();

	/**
	 * 发送广告上报信息
	 *
	 * @param adReport 上报model
	 */
	public static void sendAdReport(final AdReport adReport) {
		if (adReport == null) {
			//最省力一层防护
			return;
		}

		// Without report initialization the report is dropped. When the config is still null, it
		// is loaded and the report is sent from the ready callback, or dropped if loading fails.
		if (OptAdReportMgr.getInstance().isReportInit()) {
			AdConfigBean bean = OptAdConfigMgr.getInstance().getAdConfigBean();
			if (bean != null) {
				//如果AdConfigBean存在，直接上报
				realReport(bean, adReport);
			} else {
				//如果AdConfigBean还没有初始化好，则等待后请求后再上报
				Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
				OptAdConfigMgr.getInstance().loadConfig(context, "-999",
						new OptAdConfigMgr.OnConfigReadyListener() {
							@Override
							public void onConfigReady(ControllerData controllerData) {
								AdConfigBean bean = OptAdConfigMgr.getInstance().getAdConfigBean();
								if (bean != null) {
									realReport(bean, adReport);
								}
							}

							@Override
							public void onConfigFailed() {
							}
						});
			}

		}
	}

	/**
	 * 过滤第二层防护
	 *
	 * @param adConfigBean 热更配置Bean
	 * @param adReport 上报model
	 */
	private static void realReport(AdConfigBean adConfigBean, AdReport adReport) {
		if (adConfigBean == null || adReport == null) {
			return;
		}

		AdReportEnum event = adReport.getEvent();
		if (event == null) {
			return;
		}

		//过滤事件，level > 0时，需过滤事件上报范围
		if (event.getLevel() != 0 && !adConfigBean.hasReportEvent(event.getEventId())) {
			return;
		}

		//补全新版统计字段
		if (TextUtils.isEmpty(adReport.getCountry())) {
			adReport.setCountry(adConfigBean.getCountry());
		}
		if (adReport.getStrategyId() <= 0) {
			adReport.setStrategyId(adConfigBean.getStrategyId());
		}
		if (adReport.getStrategyVersion() <= 0) {
			adReport.setStrategyVersion(adConfigBean.getStrategyVersion());
		}
		if (TextUtils.isEmpty(adReport.getRequestId())) {
			adReport.setRequestId(adConfigBean.getRequestId());
		}
		if (adReport.isLocal() <= 0) {
			adReport.setLocal(adConfigBean.getIsLocal());
		}
		adReport.setMcc(DeviceUtil.getMcc());
		adReport.setMnc(DeviceUtil.getMnc());

		request(adReport);
	}

	private static void request(AdReport adReport) {
		//参数
		String jsonStr = "";
		// Only these two report types carry a click-rate JSON; any other type leaves the string
		// empty and is not sent.
		if (adReport instanceof AdReportAdFilled){
			jsonStr = ((AdReportAdFilled) adReport).getClickRateReportJsonObject().toString();
		}else if (adReport instanceof AdReportAdClick){
			jsonStr = ((AdReportAdClick) adReport).getClickRateReportJsonObject().toString();
		}
		if (jsonStr.isEmpty()){
			return;
		}

		//请求头
		Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
		// Copied into a new local because jsonStr is reassigned and so cannot be captured by the
		// lambda.
		String finalJsonStr = jsonStr;
		WorkExecutor.execute(() -> {
			// Any exception, including a network failure, is swallowed, so a failed report is lost
			// without retry.
			try {
				AdHeadParam adCoreHeadParam = OptRequestHeaderMgr.getInstance().getAdAssistHeadParam();
				// Without assist header parameters or a base URL there is nowhere to send, so the
				// task ends silently.
				if (adCoreHeadParam == null || adCoreHeadParam.getUrl() == null || adCoreHeadParam.getUrl().isEmpty()){
					return;
				}
				// The endpoint is the configured base URL followed by /adcore/recv?v=1.
				Request.Builder requestBuilder = AdAssistApi.getRequestBuilder(applicationContext, adCoreHeadParam, adCoreHeadParam.getUrl() + "/adcore/recv?v=1");
				requestBuilder.post(RequestBody.create(ADOkHttpUtility.getMediaType(), finalJsonStr));
				Request request = requestBuilder.build();
				Call call = ADOkHttpUtility.getHttpClient().newCall(request);
				AdLog.d("1917", "点击率过高控制请求：" + finalJsonStr);
				// Runs synchronously on the executor thread. The response body is closed to
				// release the connection, and its content is ignored.
				Response response = call.execute();
				if (response.body() != null) {
					response.body().close();
				}
			} catch (Exception e) {
				// 上报失败时忽略
			}
		});
	}
}
