/*
 * Lazily created singleton that owns the one IGGConfiguration built in its constructor; the
 * reference is never replaced, so every caller of configuration() gets the same object.
 * generatorConfiguration fills it from a builder and onPreInit seeds the app id with the package
 * name. The remaining module callbacks do nothing.
 */
package com.syvitia.sdk;

import android.content.Context;

import com.syvitia.sdk.utils.modules.Module;
import com.syvitia.util.LogUtils;

public class IGGConfigurationManager implements Module {

	private static final String TAG = "IGGConfigurationManager";

	private static IGGConfigurationManager sInstance = null;
	private IGGConfiguration configuration;

	/**
	 * The class-level lock ensures only one instance is created even when first called from
	 * several threads at once.
	 */
	public static synchronized IGGConfigurationManager sharedInstance() {
		if (sInstance == null) {
			sInstance = new IGGConfigurationManager();
		}
		return sInstance;
	}

	private IGGConfigurationManager() {
		this.configuration = new IGGConfiguration();
	}

	public synchronized IGGConfiguration configuration() {
		return this.configuration;
	}

	/**
	 * Runs under this instance's lock, the same lock configuration() takes, so the two do not
	 * interleave; setters called directly on the returned object are outside that lock.
	 */
	public synchronized void generatorConfiguration(IGGConfigurationBuilder builder) {
		LogUtils.d(TAG, "setConfigurationValue");

		builder.build(this.configuration);
	}

	public void onAsyncInit() {
	}

	public void onDestroy() {
	}

	public void onGameIdChange(String oldGameId, String newGameId) {
	}

	public void onIGGIdChange(String oldIggId, String newIggId) {
	}

	public void onInitFinish() {
	}

	/**
	 * Seeds the app id with the package name; a later generatorConfiguration call overwrites it
	 * with the builder's app id.
	 */
	public void onPreInit(Context context) {
		this.configuration.setAppId(context.getPackageName());
	}

}
