/*
 * Reads device facts: the system locale, a display phone name, the network operator, and mobile
 * country and network codes. The carrier, mcc and mnc live in static fields shared process-wide.
 * getMcc and getMnc return 0 until initMccmnc has run with a Context. getCarrier fills its cache
 * on the first call that gets a non-empty answer.
 */
package com.jalvator.ads.ad.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtil {

    public static String carrier = "";
    public static int mcc = 0;
    public static int mnc = 0;


    /**
     * Uses Resources.getSystem(), so the result is the device-wide locale, not any per-app
     * override. On API 24 and above it takes the first entry of the locale list; below that, it
     * uses the older single locale field.
     */
    public static Locale getSystemLocale() {
        Resources res = Resources.getSystem();
        Configuration config = res.getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = config.getLocales();
            if (locales.size() > 0) {
                locale = locales.get(0);
            }
        }

        return locale;
    }

    public static String getPhoneName() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            String brand = Build.BRAND;
            // Prefixes the brand unless the model already contains it, ignoring case. For example,
            // brand "Google" with model "Pixel 7" gives "Google Pixel 7", while model "google
            // pixel" stays as is.
            return !model.toLowerCase().contains(brand.toLowerCase()) ? brand + " " + model : model;
        } else {
            return "";
        }
    }

    /**
     * 网络运营商信息，首次获取后缓存
     */
    public static String getCarrier(Context context) {
        // Only a non-empty answer is cached. An empty operator string, such as with no SIM, is
        // queried again on the next call.
        if(TextUtils.isEmpty(carrier)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = tm.getNetworkOperator();
        }
        return carrier;

    }
    /**
     * MCC (Mobile Country Code,移动设备国家码)，是由3位数字组成，唯一地识别移动客户所属国家，我国为460。
     */
    public static int getMcc() {
        return mcc;
    }
    /**
     * MNC (Mobile NetworkCode,移动设备网络码),由2～3位数字组成，如中国移动为00型，中国联通为01型。
     */
    public static int getMnc() {
        return mnc;
    }

    // 获取系统语言
    public static String getSystemLanguage() {
        return getSystemLocale().getLanguage();
    }
    public static String getSystemCountry() {
        return DeviceUtil.getSystemLocale().getCountry();
    }
    /**
     * 从context的配置中读取mcc和mnc，mnc为65535时视为0
     */
    public static void initMccmnc(Context context) {
        // On any exception, mcc and mnc keep their previous values, which start at 0.
        try {
            Configuration config = context.getResources().getConfiguration();
            mcc = config.mcc;
            mnc = config.mnc;
            // After this step, an mnc of 0 can come from either source, so callers cannot tell
            // them apart.
            mnc = (mnc == 65535 ? 0 : mnc);
        } catch (Exception ignored) {
            //做异常捕获，没有专属逻辑

        }
    }
}
