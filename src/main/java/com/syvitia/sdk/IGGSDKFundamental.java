/*
 * Drives SDK startup and forwards application lifecycle events to the modules. The three-argument
 * initialize runs a synchronous part (store the application, pre-initialize modules, copy the
 * builder into the shared configuration) and then a background task that saves the game id and
 * runs module async init before reporting onSuccess or onFailed. The four-argument overload chains
 * on that: after success it loads the primary app config for the game id, signals modules that
 * init finished and reports either the loaded config or a backup; after failure it reports
 * onFailback with no config and a local clock time. setGameId updates the shared configuration and
 * informs modules and the notification center.
 */
package com.syvitia.sdk;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.notification.IGGNotification;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.IGGSDKTask;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.LogUtils;
import com.syvitia.util.VersionUtil;

public class IGGSDKFundamental {

	private static final String TAG = "IGGSDKFundamental";
	private Application application;
	/**
	 * Set from a successful load or from the backup's appConf, and cleared in onDestroy.
	 */
	private IGGPrimaryAppConfig appConfig;

	public IGGSDKFundamental() {
	}

	/**
	 * On failure with a backup, stores the backup's appConf and passes the whole backup on;
	 * without one, appConfig keeps its previous value and null is passed. The server time is
	 * forwarded in both outcomes.
	 */
	private void getAppConfig(final String gameId, final IGGSDKInitFinishedListener listener) {
		LogUtils.d(TAG, "getAppConfig");

		IGGAppConfigService appConfigService = new IGGAppConfigService();
		appConfigService.loadPrimaryConfig(gameId, new IGGAppConfigService.PrimaryAppConfigListener() {
			@Override
			public void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup backupConfig,
					IGGEasternStandardTime serverTime, IGGException e) {
				LogUtils.e(TAG, "onAppConfigLoadFailed:" + e.getCode() + "," + e.getBaseErrorCode());

				if (backupConfig != null) {
					appConfig = backupConfig.appConf;
					listener.onFailback(backupConfig, serverTime);
				} else {
					listener.onFailback(null, serverTime);
				}
			}

			@Override
			public void onAppConfigLoadFinished(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime serverTime) {
				LogUtils.d(TAG, "onAppConfigLoadFinished");

				// The qualified this is needed because the parameter of the same name shadows the
				// field.
				IGGSDKFundamental.this.appConfig = appConfig;
				listener.onInitialized(appConfig, serverTime);
			}
		});
	}

	private void onInitSDKFinish() {
		LogUtils.d(TAG, "onInitSDKFinish");

		ModulesManager.onInitSDKFinish();
	}

	private void processModuelsWork() {
		// Saves the game id as it stands when the background task runs, so a setGameId call made
		// before then is the one recorded.
		LocalStorage localStorage = new LocalStorage(application, "getui_push_message");
		localStorage.writeString("gameId", IGGConfigurationManager.sharedInstance().configuration().getGameId());

		ModulesManager.onAsyncInit();
	}

	public Application getApplication() {
		return application;
	}

	public IGGVersion getVersion() {
		return VersionUtil.version;
	}

	/**
	 * SDK 初始化
	 * 
	 * @param application
	 * @param builder
	 * @param listener
	 */
	public void initialize(final Application application, IGGConfigurationBuilder builder,
			final InitFinishedListener listener) {
		LogUtils.d(TAG, (new StringBuilder("IGGSDK Version:")).append(getVersion().getGeneralName()).toString());
		LogUtils.d(TAG, "initialize");

		try {
			// Sync part
			// 同步部分
			this.application = application;

			// Module Pre Init
			// 模块预初始化
			ModulesManager.onPreInit(application);

			// Set Configuration
			// 设置配置信息
			ModulesManager.module(IGGConfigurationManager.class).generatorConfiguration(builder);

			LogUtils.d(TAG, "initialize sync part end.");

			// Async Part
			new IGGSDKTask().excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable<Object>() {
				@Override
				public Object run() throws Exception {
					try {
						LogUtils.d(TAG, "initialize async part start.");
						processModuelsWork();
						// onSuccess is reached only if processModuelsWork returned without
						// throwing.
						listener.onSuccess();
					} catch (Exception e) {
						LogUtils.e(TAG, "", e);
						listener.onFailed();
					}
					return null;
				}

			}, new IGGSDKTask.IGGSDKTaskResultListener<Object>() {
				@Override
				public void onResult(final IGGException e, final Object object) {
					if (e.isOccurred()) {
						LogUtils.e(TAG, e);
						listener.onFailed();
					}
				}
			});

		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
			listener.onFailed();
		}
	}

	/**
	 * Wraps the three-argument initialize; the game id passed here is used only for loading the
	 * primary app config, not written to the configuration.
	 */
	public void initialize(final Application application, IGGConfigurationBuilder builder, final String gameId,
			final IGGSDKInitFinishedListener listener) {
		LogUtils.d(TAG, (new StringBuilder("initialize:")).append(gameId).toString());

		initialize(application, builder, new InitFinishedListener() {

			@Override
			public void onSuccess() {
				getAppConfig(gameId, new IGGSDKInitFinishedListener() {

					@Override
					public void onFailback(IGGPrimaryAppConfigBackup backupConfig,
							@NonNull IGGEasternStandardTime serverTime) {
						// Module finish is signalled in both the backup and the success path
						// before the caller is told, so modules see it even without a fresh
						// config.
						onInitSDKFinish();
						listener.onFailback(backupConfig, serverTime);
					}

					@Override
					public void onInitialized(IGGPrimaryAppConfig appConfig, @NonNull IGGEasternStandardTime serverTime) {
						onInitSDKFinish();
						listener.onInitialized(appConfig, serverTime);
					}
				});
			}

			@Override
			public void onFailed() {
				// With no server response, the local clock stands in, converted from milliseconds
				// to whole seconds, e.g. 12345 ms becomes 12 s; onInitSDKFinish is not called on
				// this path.
				IGGEasternStandardTime serverTime = new IGGEasternStandardTime();
				serverTime.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);
				listener.onFailback(null, serverTime);
			}
		});

	}

	/**
	 * Application onCreate() Callback
	 * 
	 */
	public void onCreate() {
		LogUtils.d(TAG, "onCreate");
		ModulesManager.onCreate();
	}

	/**
	 * Application onDestroy() Callback
	 * 
	 */
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");

		ModulesManager.onDestroy();

		this.appConfig = null;
	}

	/**
	 * 设置游戏ID
	 * 
	 * @param newGameId
	 */
	public void setGameId(String newGameId) {
		// Read before the overwrite so both old and new ids can be reported.
		String oldGameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();
		IGGConfigurationManager.sharedInstance().configuration().setGameId(newGameId);

		// Module callbacks run only once initialize has stored the application; the notification
		// below is posted either way.
		if (this.application != null) {
			ModulesManager.onGameIdChange(oldGameId, newGameId);
		}

		IGGNotification igGNotification = new IGGNotification("game_id_changed", oldGameId,
				newGameId);
		ModulesManager.notificationCenter().postNotification(igGNotification);
	}

	public interface InitFinishedListener {
		public void onFailed();

		public void onSuccess();
	}

	public interface IGGSDKInitFinishedListener {

		void onFailback(IGGPrimaryAppConfigBackup backupConfig, @NonNull IGGEasternStandardTime serverTime);

		void onInitialized(IGGPrimaryAppConfig appConfig, @NonNull IGGEasternStandardTime serverTime);
	}
}
