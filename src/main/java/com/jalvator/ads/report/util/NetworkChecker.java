/*
 * Reports the device's connectivity through Android's ConnectivityManager and TelephonyManager as
 * plain values: an availability flag, an operator string and a numeric connection type.
 * getConnectType reads the active network and, only for mobile data, hands off to getMobileNetType
 * to pick a radio generation. Callers get the NetType's int value, never the enum itself.
 * isAvailable and isNetworkConnected fall back to the application context held by
 * OptAdGlobalConfig when they have no Context of their own.
 */
package com.jalvator.ads.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalvator.ads.optConfig.OptAdGlobalConfig;

public class NetworkChecker {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isAvailableNetwork(Context context) {
		// Any Throwable from the lookup, including the one a null manager would cause, ends in
		// false instead of reaching the caller.
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			if (info == null || !info.isAvailable()) {
				return false;
			}

			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isAvailable(Context context){
		// A null context is swapped for the global application context before delegating, so
		// callers without one still get an answer.
		if (context == null){
			context = OptAdGlobalConfig.getInstance().getApplicationContext();
		}
		return isAvailableNetwork(context);
	}


	/**
	 * 获取网络运营商
	 */
	public static String getNetworkOperator(Context context) {
		if (context == null)
			return "";

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The numeric operator code and the operator name are joined with no separator between
		// them.
		String operator = manager.getNetworkOperator()
				+ manager.getNetworkOperatorName();

		return operator;
	}

	/**
	 * 联网类型
	 */
	public enum NetType {
		/**
		 * getConnectType returns the int given to each constant, not its ordinal; here the two
		 * values are the same, 0 to 8.
		 */
		UNKNOWN(0),
		ETHERNET(1)/* 有线网络 */,
		WIFI(2)/* WIFI */,
		MOBILE(3)/* 运营商的移动数据 */,
		MOBILE_2G(4)/* 运营商的2G网络 */,
		MOBILE_3G(5)/* 运营商的3G网络 */,
		MOBILE_4G(6)/* 运营商的4G网络 */,
		MOBILE_5G(7)/* 运营商的5G网络 */,
		MOBILE_6G(8)/* 运营商的6G网络 */;

		private int mValue;

		private NetType(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * 获得当前联网类型
	 */
	public static int getConnectType(Context context) {
		if (context == null)
			return NetType.UNKNOWN.getValue();

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = null;
		if (conManager != null) {
			info = conManager.getActiveNetworkInfo();
		}
		// netType stays null when there is no ConnectivityManager or no active network, and the
		// check below then turns it into UNKNOWN, value 0.
		NetType netType = null;
		if (info != null) {
			int netTypeId = info.getType();
			switch (netTypeId) {
			case ConnectivityManager.TYPE_WIFI:
				netType = NetType.WIFI;
				break;
			// Mobile data is refined by radio generation, while any type not listed here falls to
			// UNKNOWN.
			case ConnectivityManager.TYPE_MOBILE:
				// 运营商移动数据
				netType = getMobileNetType(context);
				break;
			case ConnectivityManager.TYPE_ETHERNET:
				// 有线网络
				netType = NetType.ETHERNET;
				break;

			default:
				netType = NetType.UNKNOWN;
				break;
			}
		}

		if (netType == null)
			netType = NetType.UNKNOWN;

		return netType.getValue();
	}

	/**
	 * 获取运营商网络类型
	 */
	private static NetType getMobileNetType(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return NetType.MOBILE;

		try {
            // If this call throws, the catch below returns plain MOBILE, the same as an
            // unrecognised type. For example, NETWORK_TYPE_LTE returns MOBILE_4G, so
            // getConnectType yields 6.
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetType.MOBILE_2G;

            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetType.MOBILE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.MOBILE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return NetType.MOBILE;
            }
	    } catch (Exception e) { /* ignored */ }
		return NetType.MOBILE;
	}

	/**
	 * Unlike isAvailable, this returns true when there is no application context or when the
	 * lookup throws. It returns false only when the active network is missing or not available.
	 */
	public static boolean isNetworkConnected(){
		Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				return info != null ? info.isAvailable() : false;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
