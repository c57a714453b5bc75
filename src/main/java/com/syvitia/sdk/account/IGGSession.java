/*
 * Holds one user's session data and its cached web SSO token. The data covers login type, IGG id,
 * access key, expiry text, third-party platform id and key, bind flag and extras. Most accessors
 * are synchronized on the instance, but the SSO token getter and setter are not.
 * requestSSOTokenForWeb returns a cached token that is still valid; otherwise it asks the session
 * service using the access key, caches the new token and has IGGSessionManager store its current
 * session. The string setters turn null into "", but fields never set stay null.
 */
package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.service.IGGSessionServiceAGImpl;
import com.syvitia.sdk.account.service.RequestSSOTokenListener;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * {@link com.syvitia.sdk.account.IGGSession} 主要用于存储用户的登录 Session 信息，包括用户基本信息，如 IGGID、accessKey、登录类型等。
 * 谨慎使用 {@link com.syvitia.sdk.account.IGGSession} 对象提供的接口。
 *
 *
 *
 */
public class IGGSession {
    public static final String TAG = "IGGSession";

    private IGGSDKConstant.IGGLoginType loginType;
    private String IGGId;
    private String accessKey;
    /**
     * isSessionExpired parses this as UTC in the pattern yyyy-MM-dd HH:mm:ss; an empty value means
     * no expiry.
     */
    private String timeToVerify;
    private String thirdPlatformAccessKey;
    private String thirdPlatformId;
    private boolean hasBind;
    private Map<String, String> extras;

    /**
     * The cache used by requestSSOTokenForWeb; IGGSessionManager clears it when quickCreate moves
     * the session to another IGG id.
     */
    private IGGSSOToken ssoToken;

    public IGGSession() {
        LogUtils.d(TAG, "Session " + hashCode() + " create");
    }

    /**
     * Both keys are logged as *** when non-empty, so the log shows only whether they are set.
     */
    public synchronized void dumpToLogCat() {
        LogUtils.i(TAG, "Session loginType: " + loginType);
        LogUtils.i(TAG, "Session IGG Id: " + IGGId);
        LogUtils.i(TAG, "Session accessKey: " + (TextUtils.isEmpty(accessKey) ? "" : "***"));
        LogUtils.i(TAG, "Session accessKey timeToVerify: " + timeToVerify);
        LogUtils.i(TAG, "Session bind state: " + hasBind);
        LogUtils.i(TAG, "Session thirdPlatformId: " + thirdPlatformId);
        LogUtils.i(TAG, "Session thirdPlatformAccessKey: " + (TextUtils.isEmpty(thirdPlatformAccessKey) ? "" : "***"));
    }

    public synchronized String getAccesskey() {

        return accessKey;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this session.
     */
    public synchronized Map<String, String> getExtra() {

        return extras;
    }

    public synchronized String getIGGId() {

        return IGGId;
    }

    public synchronized IGGSDKConstant.IGGLoginType getLoginType() {

        return loginType;
    }

    public IGGSSOToken getSsoToken() {
        return ssoToken;
    }

    /**
     * 获取第三方登录平台账号 ID。
     *
     * @deprecated 方法已经废弃。
     * @return 返回第三方登录平台账号 ID。
     */
    @Deprecated
    public synchronized String getThirdPlatformAccessKey() {

        return thirdPlatformAccessKey;
    }

    /**
     * 获取第三方平台 ID。
     *
     * @return 返回第三方登录平台 ID。
     */
    public synchronized String getThirdPlatformId() {

        return thirdPlatformId;
    }


    public synchronized String getTimeToVerify() {

        return timeToVerify;
    }

    /**
     * 获取用户账号是否已经绑定。
     *
     * @return true 表示账号已经绑定；false表示未绑定。
     */
    public synchronized boolean isHasBind() {

        return hasBind;
    }

    /**
     * 判断当前 Session 是否过期。
     */
    public boolean isSessionExpired() {
        // An empty value means no expiry and counts as not expired. Any parse failure, including a
        // never-set null value, is logged and also counts as not expired. Reaching the exact
        // expiry moment already counts as expired. The value is UTC, as timestampToUTC stores it.
        try {
            String timeToVerify = getTimeToVerify();

            if (!TextUtils.equals("", timeToVerify)) {

                Date currentTime = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Parsing in UTC keeps the device time zone from shifting the expiry moment.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date timeToVerifyDate = dateFormat.parse(timeToVerify);

                if (currentTime.getTime() >= timeToVerifyDate.getTime()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return false;
    }

    public boolean isValid() {

        LogUtils.i(TAG, "In isAcceptable");
        // Needs a login type other than NONE and a non-empty access key. An access key that
        // was never set (null) counts as empty.
        boolean isAcceptable = loginType != IGGSDKConstant.IGGLoginType.NONE;
        isAcceptable = isAcceptable && !TextUtils.isEmpty(accessKey);

        if (isAcceptable) {
            LogUtils.i(TAG, "Session is valid");
        } else {
            LogUtils.w(TAG, "Session is invalid");
        }
        LogUtils.i(TAG, "Out isAcceptable");
        return isAcceptable;
    }

    /**
     * 请求用于访问 Web 页面的 SSO Token。
     *
     * @param source  请求 Token 来源标识字符串
     * @param listener 请求 Web SSO Token 回调。
     */
    public synchronized void requestSSOTokenForWeb(final String source,final IGGRequestSSOTokenForWebListener listener) {
        // A cached token that reports itself valid is handed to the listener inside this call,
        // with no request made. A cached token that is no longer valid is kept as the fallback
        // below.
        if (this.ssoToken != null) {
            LogUtils.d(TAG, "Web SSO Token memory cache exist.");
            if (this.ssoToken.isValid()) {
                LogUtils.d(TAG, "cached Web SSO Token is valid. ExpiresAt:" + this.ssoToken.getExpiresAt());
                listener.onComplete(IGGException.noneException(), this.ssoToken.getSsoToken());
                return;
            }
        }

        IGGSessionServiceAGImpl sessionServiceImpt = new IGGSessionServiceAGImpl();
        // The request uses the access key as it is at the moment of this call.
        sessionServiceImpt.requestSSOToken(this.accessKey, new RequestSSOTokenListener() {
            @Override
            public void onFinished(IGGException exception, IGGSSOToken token) {

                // The fallback does not check the cached token's validity, only that its text is
                // non-empty, so an expired token can be reported as success; a failure event
                // tagged with source is logged too. With no such token, the listener gets an
                // exception mapped through REQUEST_SSO_TOKEN_MAP and a null token.
                if (exception.isOccurred()) {
                    // Fall back to the cached token when the request fails
                    if (ssoToken != null && !TextUtils.isEmpty(ssoToken.getSsoToken())){
                        listener.onComplete(IGGException.noneException(), ssoToken.getSsoToken());
                        SDKEventHelper.Companion.logSSOTokenFailedEvent(exception,source);
                    }else {
                        listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.REQUEST_SSO_TOKEN_MAP,
                                "115004"), null);
                    }

                    return;
                }
                // The token is cached before the store so it can be persisted. The store saves the
                // manager's current session, so the new token is included only when this object is
                // that session. The listener then reads the field just set.
                IGGSession.this.ssoToken = token;
                IGGSessionManager.sharedInstance().storeCurrentSession();
                listener.onComplete(IGGException.noneException(), ssoToken.getSsoToken());
            }
        });
    }

    /**
     * Storing "" for null means isValid and the URL builders see an empty key instead of null.
     */
    public synchronized void setAccesskey(String value) {

        accessKey = value == null ? "" : value;
    }

    public synchronized void setExtra(Map<String, String> extras) {

        this.extras = extras;
    }

    public synchronized void setHasBind(boolean value) {

        hasBind = value;
    }

    public synchronized void setIGGId(String value) {

        IGGId = value == null ? "" : value;
    }

    public synchronized void setLoginType(IGGSDKConstant.IGGLoginType value) {

        loginType = value;
    }

    public void setSsoToken(IGGSSOToken token) {
        ssoToken = token;
    }

    /**
     * 设置第三方登录平台账号 ID。
     *
     * @deprecated 该方法已废弃。
     * @param value 第三方登录平台账号 ID。
     */
    @Deprecated
    public synchronized void setThirdPlatformAccessKey(String value) {

        thirdPlatformAccessKey = value == null ? "" : value;
    }

    /**
     * 设置第三方登录平台 ID。
     *
     * @param value 第三方登录平台 ID。
     */
    public synchronized void setThirdPlatformId(String value) {

        thirdPlatformId = value == null ? "" : value;
    }

    /**
     * Expects the stored UTC text form; quickCreate converts raw timestamps before calling this.
     */
    public synchronized void setTimeToVerify(String value) {

        timeToVerify = value == null ? "" : value;
    }

    /**
     * On success the exception is a none exception; on a failure with no cached token the token is
     * null.
     */
    public interface IGGRequestSSOTokenForWebListener {
        void onComplete(IGGException exception, String ssoToken);
    }
}
