/*
 * Defines the error codes and messages reported when an ad instance fails to load, show or close.
 * Each enum constant pairs a negative int code with a short English message, and the nested
 * ErrorCode interface adds further bare int codes that have no message. The code range groups the
 * error: -1xxx network, -2xxx init and load, -3001 no ad on load, -4xxx show, -5xxx exceptions
 * inside ad calls and callbacks, and -9999 anything else.
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * ad instance load/show/close error code and msg
 */
public enum OptAdErrorEnum {
    ERROR_NO_NETWORK(-1002, "no network"),
    ERROR_BY_NETWORK(-1003, "network error"),
    ERROR_INIT_PLATFORM_APPLICATION(-2001, "context.getApplicationContext() is not Application"),
    ERROR_INIT_PLATFORM_NOT_SUPPORTED(-2002, "platform not supported"),
    ERROR_LOAD_AD_TYPE_NOT_SUPPORTED(-2003, "ad type not supported"),
    ERROR_LOAD_TIME_OUT(-2010, "Ad load time out"),
    ERROR_LOAD_CONTEXT_MUST_ACTIVITY(-2011, "context must be activity"),
    ERROR_LOAD_IS_LOADING(-2012, "placement ad is loading"),
    ERROR_LOAD_NO_CONFIG(-2013, "no ad config"),
    ERROR_LOAD_NO_SDK_INIT(-2014, "sdk no init"),
    /**
     * Shares the message "no ad" with ERROR_SHOW_ERROR_NO_AD, so only the code (-3001 here, -4004
     * there) tells a load failure from a show failure.
     */
    ERROR_LOAD_WF_NO_AD(-3001, "no ad"),
    ERROR_SHOW_ERROR_NOT_AVAILABLE(-4003, "ad is not available"),
    ERROR_SHOW_ERROR_NO_AD(-4004, "no ad"),
    ERROR_SHOW_ERROR_NOT_INIT(-4005, "sdk is not init"),
    ERROR_SHOW_ERROR_NOT_LOAD(-4006, "ad is not load"),
    ERROR_SHOW_ERROR_IS_EXPIRED(-4007, "ad is expired"),
    ERROR_SHOW_ERROR_IS_NULL(-4008, "ad is null"),
    ERROR_SHOW_ERROR_CALL_SHOW_ERROR(-4009, "ad call show error");

    /**
     * Public and mutable. Each enum constant is one shared instance, so a change made through a
     * setter or by direct assignment is seen by every caller that uses that constant afterwards.
     */
    public int code;
    public String msg;

    OptAdErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Codes kept as plain ints rather than as enum constants, so they carry no message. They fill
     * gaps in the same ranges, such as -1001 next to -1002, -4001 and -4002 before -4003, and
     * -2004 to -2009 between -2003 and -2010.
     */
    public interface ErrorCode {
        int ERROR_CODE_BY_THIRD_ERROR = -1001;      // 三方平台原因导致的广告请求错误
        int ERROR_CODE_SHOW_ERROR_THIRD = -4001;    // 三方平台原因导致的广告播放错误
        int ERROR_CODE_SHOW_ERROR = -4002;          // 广告播放错误
        int ERROR_CODE_LOAD_PLATFORM_NO_INIT = -2004;       // 广告加载前三方平台未初始化
        int ERROR_CODE_LOAD_INIT_PLATFORM_FAILURE = -2005;  // 广告加载前三方平台初始化失败
        int ERROR_CODE_LOAD_EXCEPTION_ERROR = -2006;        // 广告加载过程出现异常
        int ERROR_CODE_LOAD_PLATFORM_ERROR = -2007;     // 三方平台加载流程错误
        int ERROR_CODE_LOAD_WITH_BID_ERROR = -2008;     // 三方广告实例 bid 错误
        int ERROR_CODE_LOAD_ALREADY = -2009;            // 重复加载
        int ERROR_CODE_AD_EXCEPTION_CALL_LOAD = -5001;  // 加载时出现异常
        int ERROR_CODE_AD_EXCEPTION_CALL_SHOW = -5002;  // 展示时出现异常
        int ERROR_CODE_AD_EXCEPTION_CALL_IS_READY = -5003;  // isReady 时出现异常
        int ERROR_CODE_AD_EXCEPTION_ON_WF_UTIL_LOAD_START = -5004;  // ad.onLoadStart 时出现异常
        int ERROR_CODE_AD_EXCEPTION_ON_WF_UTIL_LOAD_SUCCESS = -5005;  // ad.onLoadSuccess 时出现异常
        int ERROR_CODE_AD_EXCEPTION_ON_WF_UTIL_LOAD_FAIL = -5006;  // ad.onLoadFail 时出现异常
        int ERROR_CODE_AD_EXCEPTION_ON_WF_UTIL_AD_SHOW = -5007;  // ad.onShow ... 时出现异常
        int ERROR_CODE_OTHER = -9999;                    // 其他类型错误
    }
}
