/*
 * Static facade for the ad library. Most methods pass straight through to AppUtil, DeviceUtil,
 * DisplayUtil or OptAdSdkMgr, and the device and advertising IDs come from the AdInterface
 * registered with AdConfigManager. It also holds self-contained helpers for quiet closing, random
 * strings and MD5 hex digests.
 */
package com.jalvator.ads.ad.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.admanager.AdInterface;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public class ADLibUtils {

    public static void init(Context context, InitCallback callback) {
    }

    /**
     * 获取app版本号
     */
    public static int getVersionCode(final Context context) {
        return AppUtil.getVersionCode(context);
    }

    /**
     * 获取手机语言
     */
    public static String getSystemLanguageToServiceString() {
        // Builds the language string sent to the service. For Chinese, the locale's script suffix
        // decides: "zh_HK_#Hant" gives "zh_TW" and "zh_#Hans" gives "zh_CN". Otherwise LangUtil
        // maps language plus country. A null mapping or a null locale yields "".
        String systemLanguage = "";
        Locale systemLocale = DeviceUtil.getSystemLocale();
        if (systemLocale != null) {
            String proLanguage = systemLocale.getLanguage();
            if ("zh".equals(proLanguage)) {
                String proCountry = DeviceUtil.getSystemLocale().getCountry();
                if (systemLocale.toString().endsWith("_#Hant")) {
                    proLanguage = proLanguage + "_TW";
                } else if (systemLocale.toString().endsWith("_#Hans")) {
                    proLanguage = proLanguage + "_CN";
                } else {
                    String mappedLanguage = LangUtil.localLanguageToService(proLanguage, proCountry);
                    proLanguage = mappedLanguage != null ? mappedLanguage : "";
                }
            } else {
                String mappedLanguage = LangUtil.localLanguageToService(proLanguage, DeviceUtil.getSystemLocale().getCountry());
                proLanguage = mappedLanguage != null ? mappedLanguage : "";
            }

            systemLanguage = proLanguage;
        }

        return systemLanguage;
    }

    public static int getScreenWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DisplayUtil.getScreenHeight();
    }

    public static int dp2px(float value) {
        return DisplayUtil.dp2px(value);
    }

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }


    /**
     * Returns "" when no AdInterface is registered, so callers never get null from this path.
     */
    public static String getDeviceID(Context context) {
        AdInterface adInterface = AdConfigManager.getInstance().getAdInterface();
        if (adInterface != null) {
            return adInterface.getDeviceID(context);
        }
        return "";
    }


    /**
     * Same fallback as getDeviceID: "" when no AdInterface is registered.
     */
    public static String getAdvertisingId(Context context) {
        AdInterface adInterface = AdConfigManager.getInstance().getAdInterface();
        if (adInterface != null) {
            return adInterface.getAdvertisingId(context);
        }
        return "";
    }

    public static Context getAppContext(Context context) {
        return AppUtil.getAppContext(context);
    }


    public static boolean isDebug(){
        return OptAdSdkMgr.getInstance().isDebug();
    }

    public static String getPhoneName() {
        return DeviceUtil.getPhoneName();
    }

    // 获取系统语言
    public static String getSystemLanguage() {
        // Returns the raw locale language code, without the service mapping done by
        // getSystemLanguageToServiceString.
        return DeviceUtil.getSystemLocale().getLanguage();
    }


    /**
     * Ignores null. Any exception from close is printed and swallowed, so callers can use this in
     * finally blocks without a nested try.
     */
    public static final void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 随机生成N位字符串
    public static String getRandomString(int byteNum) {
        // Draws each character uniformly from the 62 letters and digits. A byteNum of 0 or less
        // gives "".
        Random random = new Random();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteNum; i++) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    /**
     * Returns "" if the MD5 algorithm is unavailable.
     */
    public static String getMD5OfBytes(byte[] bytes) {
        String md5Str = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md.digest(bytes);

            for (int i = 0; i < md5Bytes.length; ++i) {
                int tmp = md5Bytes[i] & 255;
                // Adding 256 forces a three-digit hex number, and dropping the first digit leaves
                // exactly two. For example, byte 0x0A gives 266, then "10a", then "0a".
                md5Str = md5Str + Integer.toString(tmp + 256, 16).substring(1);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5Str;
    }


    /**
     * Returns null for null input. Otherwise it hashes the UTF-8 bytes into 32 lowercase hex
     * characters, or returns "" if hashing throws.
     */
    public static String getMD5OfString(String string) {
        if (string == null) {
            return null;
        } else {
            String md5Str = "";

            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] md5Bytes = md.digest(string.getBytes(Charset.forName("UTF-8")));
                StringBuilder hexValue = new StringBuilder();

                for (int i = 0; i < md5Bytes.length; ++i) {
                    int val = md5Bytes[i] & 255;
                    // Pads single-digit values, so 5 becomes "05" and every byte takes two
                    // characters.
                    if (val < 16) {
                        hexValue.append("0");
                    }

                    hexValue.append(Integer.toHexString(val));
                }

                md5Str = hexValue.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return md5Str;
        }
    }


    public interface InitCallback {
    }
}
