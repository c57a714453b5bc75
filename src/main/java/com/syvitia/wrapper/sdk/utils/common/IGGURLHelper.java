/*
 * Holds lookup tables of family hosts and data-centre fragments. A static block fills them with
 * defaults, and initMaps can replace them from the app manifest's meta-data. The passport URL
 * getters forward directly to IGGEnvHelper. The device-registration URL is built from a fixed
 * host.
 */
package com.syvitia.wrapper.sdk.utils.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syvitia.wrapper.sdk.IGGEnvHelper;
import com.syvitia.wrapper.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.Map;

public class IGGURLHelper {
    private final static String TAG = "IGGURLHelper";
    static private Map<IGGSDKConstant.IGGFamily, String> hostsMap = new HashMap<>();
    /**
     * Values are short host fragments with a leading hyphen and a trailing dot, such as "-tw.".
     */
    static private Map<IGGSDKConstant.IGGIDC, String> idcsMap = new HashMap<IGGSDKConstant.IGGIDC, String>();

    public final static String IGG_FAMILY_HOST = "igg_family_host";
    public final static String FP_FAMILY_HOST = "fp_family_host";
    public final static String TW_IDC = "tw_idc";
    public final static String SG_IDC = "sg_idc";
    public final static String EU_IDC = "eu_idc";

    static {
        hostsMap.put(IGGSDKConstant.IGGFamily.IGG, "primary-family.example");
        hostsMap.put(IGGSDKConstant.IGGFamily.FantasyPlus, "second-family.example");

        idcsMap.put(IGGSDKConstant.IGGIDC.TW, "-tw.");
        idcsMap.put(IGGSDKConstant.IGGIDC.SG, "-sg.");
        idcsMap.put(IGGSDKConstant.IGGIDC.EU, "-eu.");
    }

    /**
     * If the manifest has no meta-data, the static defaults are kept. Otherwise both maps are
     * cleared and refilled from the five meta-data keys, and Bundle.getString stores null for any
     * key the manifest omits. Declaring only some keys therefore sets the rest to null rather than
     * keeping their defaults.
     */
    public static void initMaps(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return;
            }
            hostsMap.clear();
            idcsMap.clear();

            hostsMap.put(IGGSDKConstant.IGGFamily.IGG, appInfo.metaData.getString(IGG_FAMILY_HOST));
            hostsMap.put(IGGSDKConstant.IGGFamily.FantasyPlus, appInfo.metaData.getString(FP_FAMILY_HOST));
            idcsMap.put(IGGSDKConstant.IGGIDC.TW, appInfo.metaData.getString(TW_IDC));
            idcsMap.put(IGGSDKConstant.IGGIDC.SG, appInfo.metaData.getString(SG_IDC));
            idcsMap.put(IGGSDKConstant.IGGIDC.EU, appInfo.metaData.getString(EU_IDC));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    static public String getIGGPassportHost(IGGSDKConstant.IGGFamily omniFamily){
        return IGGEnvHelper.getIGGPassportHost(omniFamily);
    }

    static public String getIGGPassportResultURL(IGGSDKConstant.IGGFamily omniFamily){
        return IGGEnvHelper.getIGGPassportResultURL(omniFamily);
    }

    static public String getIGGPassportAuthURL(IGGSDKConstant.IGGFamily omniFamily){
        return IGGEnvHelper.getIGGPassportAuthURL(omniFamily);
    }

    static public String getIGGPassportAuthURLWtihAudting(IGGSDKConstant.IGGFamily omniFamily){
        return IGGEnvHelper.getIGGPassportAuthURLWtihAudting(omniFamily);
    }

    public static final int HTTP_CGI_IGG_DNS = 2;
    public static final int HTTPS_CGI_IGG_DNS = 1;
    public static final int HTTP_STANDBY_CGI_IGG_DNS = 4;
    public static final int HTTPS_STANDBY_CGI_IGG_DNS = 3;

    public static String getDeviceRegisterAPI(String uri) {
        return "https://push.primary-family.example".concat(uri);
    }
}
