/*
 * Helpers for AdMob. They turn a paid-event AdValue into the SDK's AdPaid record, hand out a fresh
 * ad request builder, and derive an upper-case MD5 hex string of the device's ANDROID_ID for use
 * as a test device id. The test id is cached in a static field after the first non-empty result.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.taiji.PlacementUtils;
import com.jalvator.ads.admanager.log.AdLog;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class AdMobPlatform {

    /**
     * Cache for getTestDeviceId; while it is null or empty, the next call recomputes it.
     */
    private static String TEST_DEVICE_ID;

    public static AdPaid getAdPaid(int adType, AdValue adValue, ResponseInfo responseInfo){
        int precisionType = adValue.getPrecisionType();
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();

        AdLog.e("AdSDKLog", "precisionType:" + precisionType + "|valueMicros:" + valueMicros + "|currencyCode:" + currencyCode);
        // Maps AdMob precision constants to SDK codes: unknown 0, precise 1, estimated 2,
        // publisher-provided 3; any other value keeps 0.
        int precisionTypeInt = 0;
        switch (precisionType) {
            case AdValue.PrecisionType.UNKNOWN:
                precisionTypeInt = 0;
                break;
            case AdValue.PrecisionType.ESTIMATED:
                precisionTypeInt = 2;
                break;
            case AdValue.PrecisionType.PRECISE:
                precisionTypeInt = 1;
                break;
            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                precisionTypeInt = 3;
                break;
            default:
                break;
        }

        // Micros divided by 1000, to three places with half-up rounding, give the value per
        // thousand impressions; e.g. 2500 micros (0.0025 per impression) gives 2.500.
        BigDecimal ecpm = new BigDecimal(valueMicros).divide(new BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP);

        // Stays empty when there is no response info.
        String mediationAdapterClassName = "";
        if (responseInfo != null) {
            mediationAdapterClassName = PlacementUtils.getAdNetwork(responseInfo.getMediationAdapterClassName());
        }

        AdPaid adPaid = new AdPaid(ecpm.doubleValue(), currencyCode, precisionTypeInt, mediationAdapterClassName, adType);
        return adPaid;
    }

    public static AdRequest.Builder getAdRequestBuilder(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder;
    }

    public static String getTestDeviceId(Context context) {
        try {
            if(TextUtils.isEmpty(TEST_DEVICE_ID)) {
                // If MD5 is unavailable, getMd5 returns "" and the cache stays empty, so the next
                // call tries again; any thrown error is swallowed, and the current cached value,
                // possibly null, is returned.
                TEST_DEVICE_ID = getMd5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return TEST_DEVICE_ID;
    }

    private static String getMd5(String deviceId) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
        byte md[] = messageDigest.digest(deviceId.getBytes());
        StringBuilder md5StrBuff = new StringBuilder(40);
        for (int i = 0; i < md.length; i++) {
            // Pads single-digit bytes, e.g. 0x0A becomes "0a", so a 16-byte digest always yields
            // 32 hex characters.
            if (Integer.toHexString(0xFF & md[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & md[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & md[i]));
            }
        }
        return md5StrBuff.toString();
    }
}
