/*
 * Forwards ad events to the event upload manager once reporting is initialized, waiting for the
 * hot-update config if it is not yet loaded. realReport uploads only the events the config allows
 * and fills missing report fields from it. Then, for ordinary ad events, it triggers an
 * interact-launch event at most once per hour, using the shared lastReport time.
 */
package com.jalvator.ads.ad.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.statistics.model.AdReportEnum;
import com.jalvator.ads.ad.statistics.model.report.AdReport;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.admanager.config.AdConfigBean;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr;
import com.jalvator.ads.optSdkMgr.OptAdReportMgr;
import com.jalvator.ads.report.event.EventUploadManager;

/**
 * API广告上报类
 */
public class AdReportApi {
	private final static String TAG = AdReportApi.class.getSimpleName();

	/**
	 * Millisecond time of the last interact-launch trigger; starting at 0 lets the first
	 * qualifying report fire at once.
	 */
	private static long lastReport = 0;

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

		// Reports made before initialization are dropped, not queued.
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
		if (event.getLevel() == 0 || adConfigBean.hasReportEvent(event.getEventId())) {
			//补全新版统计字段
			if (TextUtils.isEmpty(adReport.getCountry())) {
				// Each field is taken from the config only when missing (empty string or value <=
				// 0), so values set by the caller win.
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
			EventUploadManager.getInstance().uploadEventToServer(adReport.getReportJsonObject().toString());
		}

		// Reached even when the filter above skipped the upload, so filtered ad events still count
		// toward the hourly launch trigger.
		String eventName = event.getEventName();
		//心跳、拉活、注册事件本身不再触发拉活上报
		if ("heartbeat".equals(eventName) || "interact_launch".equals(eventName) || "register".equals(eventName)) {
			return;
		}

		//另外广告上报时，记得顺便上报一次拉活事件
		synchronized (AdReportApi.class) {
			long curTime = System.currentTimeMillis();
			// 1000*60*60 = 3,600,000 ms. Reports at 10:00:00 and 10:30:00 trigger once, and one at
			// 11:00:01 triggers again. The lock makes the check and the update atomic.
			if (curTime - lastReport > 1000 * 60 * 60) {
				//广告上报时，记录一次拉活事件，每小时节流
				AdEventUtil.interactLaunch();
				lastReport = curTime;
			}
		}
	}
}
