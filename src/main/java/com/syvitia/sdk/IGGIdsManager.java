/*
 * Supplies three device identifiers: a UIID persisted in IGGDeviceStorage and reused across
 * launches, an advertising id (ADID) fetched through DeviceUtil, and a random UUID kept in memory.
 * Calls must run in module order: onPreInit stores the context, then onAsyncInit creates the
 * storage from it, marks the manager initialized and computes UIID and ADID. Before that, getUIID
 * and getADID log an error and return an empty string, while getUUID works at any time. onDestroy
 * drops the storage, blanks all three ids and returns the manager to the uninitialized state.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.utils.common.IGGDeviceStorage;
import com.syvitia.sdk.utils.modules.Module;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;

import java.util.UUID;

public class IGGIdsManager implements Module {

	private static final String TAG = "IGGIdsManager";

	private static IGGIdsManager sInstance = null;

	public static synchronized IGGIdsManager sharedInstance() {
		if (sInstance == null) {
			sInstance = new IGGIdsManager();
		}
		return sInstance;
	}

	private Context context;
	private IGGDeviceStorage deviceStorage;

	private String UIIDstr;
	private String ADIDstr;
	private String UUIDstr;

	/**
	 * Guards getUIID and getADID; set in onAsyncInit and cleared in onDestroy.
	 */
	private boolean hasInited = false;

	private IGGIdsManager() {
	}

	/**
	 * Returns null when DeviceUtil yields no advertising info, so getADID can return null even
	 * after initialization.
	 */
	private String createADID() {
		AdvertisingIdClient.Info info = DeviceUtil.getAdvertisingIdInfo(this.context);
		if (info != null) {
			return info.getId();
		}
		return null;
	}

	/**
	 * Dereferences deviceStorage, so it throws a NullPointerException if called before onAsyncInit
	 * or after onDestroy.
	 */
	public String createUIID() {
		String uuid = this.deviceStorage.getUIID();
		// Get stored UIID
		if (!TextUtils.isEmpty(uuid)) {
			LogUtils.d(TAG, (new StringBuilder("create UIID(IGGDeviceStorage):")).append(uuid).toString());
			return uuid;
		}
		// Generate and store a new UIID
		uuid = UUID.randomUUID().toString();
		this.deviceStorage.setUIID(uuid);
		return uuid;
	}

	private String createUUID() {
		String uuid = UUID.randomUUID().toString();
		LogUtils.d(TAG, (new StringBuilder("createUUID:")).append(uuid).toString());
		return uuid;
	}

	public String getADID() {
		if (!hasInited) {
			LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
			return "";
		}
		return this.ADIDstr;
	}

	public String getUIID() {
		if (!hasInited) {
			LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
			return "";
		}
		return this.UIIDstr;
	}

	/**
	 * Generated lazily and then reused; onDestroy sets it to "", which TextUtils.isEmpty treats as
	 * empty, so the next call produces a new value.
	 */
	public String getUUID() {
		if (TextUtils.isEmpty(UUIDstr)) {
			UUIDstr = createUUID();
		}
		return this.UUIDstr;
	}

	public void onAsyncInit() {
		this.deviceStorage = new IGGDeviceStorage(this.context);
		// Set before the ids are computed, so from here the getters stop reporting an error.
		this.hasInited = true;
		this.UIIDstr = createUIID();
		LogUtils.d(TAG, (new StringBuilder("UIID:")).append(UIIDstr).toString());
		this.ADIDstr = createADID();
		LogUtils.d(TAG, (new StringBuilder("ADID:")).append(ADIDstr).toString());

	}

	/**
	 * Reverses onAsyncInit; the context from onPreInit is kept.
	 */
	public void onDestroy() {
		this.deviceStorage = null;
		this.UIIDstr = "";
		this.ADIDstr = "";
		this.UUIDstr = "";
		this.hasInited = false;
	}

	public void onGameIdChange(String oldGameId, String newGameId) {
	}

	public void onIGGIdChange(String oldIggId, String newIggId) {
	}

	public void onInitFinish() {
	}

	/**
	 * Only stores the context; onAsyncInit needs it for IGGDeviceStorage and the advertising id
	 * lookup.
	 */
	public void onPreInit(Context context) {
		this.context = context;
	}
}
