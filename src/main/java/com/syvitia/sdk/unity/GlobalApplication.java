/*
 * Application subclass that starts the app's SDKs and tracks how the user was acquired.
 * attachBaseContext configures the push SDK from system properties, then onCreate runs a SafeDK
 * hook before onCreateWithSafeDK calls Application.onCreate, records the instance and initializes
 * SdkPref, the operations wrapper and the push SDK. registerAFConversionListener reuses a cached
 * UserType or, when it is unknown, listens for AppsFlyer conversion data, stores campaign and
 * media source, and saves the user's class in SdkPref. parseLine splits one delimited text line
 * into fields, honoring quoted sections. Many public static fields hold shared state for use
 * elsewhere.
 */
package com.syvitia.sdk.unity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.garbelix.wrapper.sdk.module.operations.GPCUOperationsSDKWrapper;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.zenderel.gamesdk.PushSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GlobalApplication extends GPCBaseApplication {
    private static final char DEFAULT_SEPARATOR = '|';
    private static final char DEFAULT_QUOTE = '"';

    private static final String gameUrl = "https://push.example/api_getUserPushData";
    /**
     * 6*60 = 360, which also seeds retryTime.
     */
    private static final long interval = 6*60;
    private static long getDataTime = 0;//最后一次成功获取数据时间
    private static long retryTime = interval;

    /**
     * Set in onCreateWithSafeDK, so getInstance returns null before the application's onCreate.
     */
    private static GlobalApplication instance;
    public static int UserType = -1; //用户类型  -1未知 0自然用户 1非自然用户

    public final static String RULE_TAG = "ruleTag";
    public static RuleParser ruleParser;
    public static int residentIndex = 0;
    public static int like=0;
    public static long lastRefreshTime = 0;
    public static int lastId = -1;
    public static long ts=0;
    public static Integer notifyIdx = 0;
    public static ArrayList<String> notifyList = null;
    public static HashMap<String, DataInfo> mapDataInfo = new HashMap<>();
    public static Random ran = new Random();

    public static void setUserId(int userId) {
        GlobalApplication.userId = userId;
    }

    private static int userId = 0;


    public static GlobalApplication getInstance() {
        return instance;
    }

    private static boolean dataRequested = false;

    // GDPR相关调法方法
    public boolean isPrivacyOptionsRequired() {
        return SeSUDKActivity.getInstance().isPrivacyOptionsRequired();
    }

    public void showPrivacyOptionsForm() {
        SeSUDKActivity.getInstance().showPrivacyOptionsForm();
    }

    public void registerAFConversionListener() {
        // Only an unknown type (-1, never stored or stored as unknown) registers a listener;
        // unregistering first makes a repeat call replace the listener rather than add one.
        UserType = SdkPref.getInt("UserType",-1);
        if(UserType == -1) {
            Log.e("AFStatus", "AF registerConversionListener2");
            AppsFlyerLib.getInstance().unregisterConversionListener();
            AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    Log.e("AFStatus", "onConversionDataSuccess call");
                    //判断是否为自然用户
                    if (conversionData != null && !conversionData.isEmpty()) {
                        // Field reads sit in their own try, so a failure there is only logged and
                        // the classification below still runs with whatever was read.
                        Object fafStatus = null, fmediaSource = null;
                        try {
                            if (conversionData.containsKey("campaign")) {
                                Object mcampaign = conversionData.get("campaign");
                                if (mcampaign != null) {
                                    boolean pb1 = SdkPref.putString("campaign", mcampaign.toString());
                                    if(!pb1) {
                                        Log.i("AFStatus", "putstring campaign fail ");
                                    }
                                    Log.i("AFStatus", "onConversionDataSuccess campaign = " + mcampaign);
                                }
                            }
                            if (conversionData.containsKey("media_source")) {
                                Object mmediaSource = conversionData.get("media_source");
                                if (mmediaSource != null) {
                                    boolean pb2 = SdkPref.putString("media_source", mmediaSource.toString());
                                    if(!pb2) {
                                        Log.i("AFStatus", "putstring media_source fail ");
                                    }
                                    Log.i("AFStatus", "onConversionDataSuccess media_source = " + mmediaSource);
                                }
                            }

                            fafStatus = conversionData.get("af_status");

                            // The media source is read only when af_status is not exactly
                            // "Organic", and is used only for the log line.
                            if (!"Organic".equals(fafStatus)) {
                                fmediaSource = conversionData.get("media_source");
                            }

                            Log.i("AFStatus", "onConversionDataSuccess source = " + fafStatus + " - " + fmediaSource);
                        } catch (Throwable e) {
                            Log.i("AFStatus", "onConversionDataSuccess exception = " + e.getMessage());
                        }

                        try {
                            String status = null;
                            String source = null;

                            if (fafStatus != null) {
                                status = fafStatus.toString();
                            }
                            if (fmediaSource != null) {
                                source = fmediaSource.toString();
                            }
                            //判断用户类型，并存在本地
                            if (TextUtils.isEmpty(status)) { // 没有数据
                                UserType = -1;
                                Log.i("AFStatus", "未取得数据 = " + status);
                            } else if (!"Organic".equalsIgnoreCase(status)) {
                                UserType = 1;   //非自然用户
                                Log.i("AFStatus", "非自然用户！");
                            } else {
                                UserType = 0;   //自然用户
                                Log.i("AFStatus", "自然用户 = " + status);
                            }
                            SdkPref.putInt("UserType", UserType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.e("AFStatus", "onConversionDataFail call");
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    Log.e("AFStatus", "onAppOpenAttribution call");
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.e("AFStatus", "onAttributionFailure call");
                }
            });
        }else{
            Log.i("AFStatus","has get UserType="+String.valueOf(UserType));
        }
    }

    public static List<String> parseLine(String line) {
        return parseLine(line, DEFAULT_SEPARATOR, DEFAULT_QUOTE);
    }

    public static List<String> parseLine(String line, char separator) {
        return parseLine(line, separator, DEFAULT_QUOTE);
    }

    /**
     * Null or empty input gives an empty list; otherwise at least one field is returned, and a
     * space as separator or quote becomes the default. Example: "\"b|c\"|d" with '|' and '"' gives
     * ["b|c", "d"], and "a||b" gives ["a", "", "b"].
     */
    public static List<String> parseLine(String line, char separator, char quote) {
        List<String> fields = new ArrayList<>();
        if (line == null || line.isEmpty()) {
            return fields;
        }
        if (quote == ' ') quote = '"';
        if (separator == ' ') separator = DEFAULT_SEPARATOR;

        boolean inQuotes = false;
        boolean isAppendCh = false;
        boolean isAppendQuote = false;
        StringBuffer b = new StringBuffer();
        final char ch[] = line.toCharArray();
        for (char c : ch) {
            // Inside a quoted section separators, '\r' and '\n' are kept as text; with a quote
            // other than '"', the first '"' is kept and later ones dropped until the section
            // closes.
            if (inQuotes) {
                if (c == quote) {
                    inQuotes = false;
                    isAppendQuote = false;
                } else if (c == '"') {
                    if (!isAppendQuote) {
                        b.append(c);
                        isAppendQuote = true;
                        isAppendCh = true;
                        continue;
                    }
                } else {
                    b.append(c);
                }
                isAppendCh = true;
            } else {
                if (c == quote) {
                    // With quote '"', an opening quote is kept in the field when the line does not
                    // start with '"', and kept again when the field already holds quoted text.
                    if (ch[0] != '"' && quote == '"') {
                        b.append('"');
                    }
                    if (isAppendCh) {
                        b.append('"');
                    }
                    inQuotes = true;
                } else {
                    // Outside quotes '\r' is dropped and '\n' ends parsing, so only the first line
                    // of the input is read.
                    if (c == separator) {
                        fields.add(b.toString());
                        b = new StringBuffer();
                        isAppendCh = false;
                    } else if (c != '\r') {
                        if (c == '\n') {
                            break;
                        } else {
                            b.append(c);
                        }
                    }
                }
            }
        }
        // The last field is always added, so "a|" yields ["a", ""].
        fields.add(b.toString());
        return fields;
    }

    public static void onCreateWithSafeDK(GlobalApplication application) {
        // Application.onCreate runs outside the try, so a failure in it is not caught here.
        application.callSuperOnCreate();
        try {
            // If any step below throws, the later steps are skipped and the error is only logged.
            instance = application;
            SdkPref.init(application);
            GPCUOperationsSDKWrapper.onCreate(application);
            PushSdk.setSupplier(new GamePushSupplier());
            PushSdk.onAppCreate(application);
        } catch (Exception e) {
            Log.e("SUS", "errmsg=" + e.toString());
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/syvitia/sdk/unity/GlobalApplication;->onCreate()V");
        // The SafeDK hook runs before any of the app's own setup.
        DexBridge.appClassOnCreateBefore(this);
        onCreateWithSafeDK(this);
    }

    /**
     * The push SDK's values come from settings; the config server defaults to gameUrl.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the push SDK is configured before
        // PushSdk.onAppCreate; the game id defaults to 0, the key and events URL to empty, and the
        // notification icon is the platform chat icon.
        PushSdk.init(Integer.getInteger("push.game.id", 0), System.getProperty("push.game.key", ""),
                System.getProperty("push.config.url", gameUrl), System.getProperty("push.events.url", ""),
                android.R.drawable.stat_notify_chat);
        PushSdk.attachAppBaseContext(base);
    }

    /**
     * Gives the static onCreateWithSafeDK a way to reach Application.onCreate, which super cannot
     * do from a static method.
     */
    private void callSuperOnCreate() {
        super.onCreate();
    }
}
