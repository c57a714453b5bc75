/*
 * Builds the WebView URLs for the game service, live chat, payment live chat and forum pages, all
 * under one host picked from the configured regional center when the singleton is first created.
 * Each public method wraps its private builder in a BundleUrlTask, which gets a web SSO token from
 * the current session and then hands the finished URL to the listener. With no session, or when
 * the token request fails, the URL is still built, only without the sso_token parameter. The
 * failure case also passes an exception built from the token error. Query values come from the
 * configuration, the context module, Build fields and the session.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>
 * IGGURLBundle 是 SDK 和 WebView 通信的桥梁。SDK 要打开的 WebView 的 Url 由 IGGURLBundle 对象来生成。
 */
public class IGGURLBundle {
    /**
     * Created on the first sharedInstance call; construction reads the context module and the
     * configuration, so both must be ready before then.
     */
    private static IGGURLBundle instance;
    private Context context;
    /**
     * Set only in the constructor, so later changes to the regional center or family do not reach
     * an existing instance.
     */
    private String dnsUrl;

    /**
     * SSO_TOKEN_ERROR_CODE is the code the listener receives when the session's token request
     * fails.
     */
    interface ErrorCodes {
        String SSO_TOKEN_ERROR_CODE = "340102";
        String SESSION_ERROR_CODE = "340101";
    }

    private IGGURLBundle() {
        context = ModulesManager.contextModule().getContext();

        // TW is the only center where the family also counts: FP gets its own host and every other
        // family gets the TW host. Any center not listed gets the same host as SND.
        switch (IGGConfigurationManager.sharedInstance().configuration().getRegionalCenter()) {
            case SND :
                dnsUrl = IGGURLHelper.getHttpHead() + "goto.example";
                break;
            case TW:
                if(IGGConfigurationManager.sharedInstance().configuration().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    dnsUrl = IGGURLHelper.getHttpHead() + "goto-family.example";
                } else {
                    dnsUrl = IGGURLHelper.getHttpHead() + "goto-tw.example";
                }
                break;
            case SG:
                dnsUrl = IGGURLHelper.getHttpHead() + "goto-sg.example";
                break;
            case EU:
                dnsUrl = IGGURLHelper.getHttpHead() + "goto-eu.example";
                break;
            default:
                dnsUrl = IGGURLHelper.getHttpHead() + "goto.example";
                break;
        }
    }

    /**
     * 获取 IGGURLBundle 的单例。
     *
     * @return 返回全局唯一的 \c {@link com.syvitia.sdk.IGGURLBundle} 对象。
     */
    public static IGGURLBundle sharedInstance() {
        if(instance == null) {
            instance = new IGGURLBundle();
        }
        return instance;
    }

    /**
     * With no session this yields an empty value, so uid and username become empty rather than the
     * text null.
     */
    private String readIGGId() {
        if (IGGSessionManager.sharedInstance().currentSession() == null)
            return "";
        return IGGSessionManager.sharedInstance().currentSession().getIGGId();
    }

    private String readAccessKey() {
        if (IGGSessionManager.sharedInstance().currentSession() == null)
            return "";
        return IGGSessionManager.sharedInstance().currentSession().getAccesskey();
    }

    /**
     * For example, game id 1 and token t give
     * <host>/game/service/1?mobile=1&login=1&sso_token=t&dev_ver=..&game_ver=..&game_info=..&l=
     * with l left empty. Only game_info is URL-encoded; the model and app version are appended as
     * they are.
     */
    private String serviceURL(String ssoToken) {
        String url = dnsUrl + "/game/service/" + IGGConfigurationManager.sharedInstance().configuration().getGameId();
        url = url + "?mobile=1";
        url = url + "&login=1";
        if (!TextUtils.isEmpty(ssoToken)) url = url + "&sso_token=" + ssoToken;

        url += "&dev_ver=" + Build.MODEL;

        url += "&game_ver=" + ModulesManager.contextModule().getAppVersionName();

        url += "&game_info=" + getGameInfo();

        url += "&l=";

        return url;
    }

    /**
     * Both uid and username carry the IGG id; the payment variant differs only by the extra
     * /payment path segment.
     */
    private String livechatURL(String ssoToken) {
        String url = dnsUrl + "/game/livechat/" + IGGConfigurationManager.sharedInstance().configuration().getGameId();

        url = url + "?uid=" + readIGGId();
        if (!TextUtils.isEmpty(ssoToken)) url = url + "&sso_token=" + ssoToken;
        url += "&username=" + readIGGId();
        url += "&game_info=" + getGameInfo();

        return url;
    }

    private String paymentLivechatURL(String ssoToken) {
        String url = dnsUrl + "/game/livechat/" + IGGConfigurationManager.sharedInstance().configuration().getGameId() + "/payment";

        url = url + "?uid=" + readIGGId();
        if (!TextUtils.isEmpty(ssoToken)) url = url + "&sso_token=" + ssoToken;
        url += "&username=" + readIGGId();
        url += "&game_info=" + getGameInfo();

        return url;
    }

    /**
     * Carries only uid and the optional token, with no game_info.
     */
    private String forumURL(String ssoToken) {
        String url = dnsUrl + "/game/forum/" + IGGConfigurationManager.sharedInstance().configuration().getGameId();

        url = url + "?uid=" + readIGGId();
        if (!TextUtils.isEmpty(ssoToken)) url = url + "&sso_token=" + ssoToken;
        return url;
    }

    /**
     * The value is semicolon-separated key:value groups: version as name#code, device as
     * manufacturer,model,display, os as android,release, and network state, which ends in a comma.
     * The whole string is UTF-8 URL-encoded so its separators stay inside one query value. If
     * encoding throws, the error is printed and an empty string is returned.
     */
    private String getGameInfo() {
        String info = "";
        info += "version:" + ModulesManager.contextModule().getAppVersionName() + "#"+ ModulesManager.contextModule().getAppVersionCode() + ";";
        info += "device:" + Build.MANUFACTURER+"," + Build.MODEL +"," + ModulesManager.contextModule().getDeviceDisplay()+";";
        info += "os:"+"android,"+ Build.VERSION.RELEASE + ";";
        info += "network:"+ ModulesManager.contextModule().getNetworkState()+",";

        LogUtils.e("getGameInfo", "info:"+info);
        String result = "";
        try {
            result = URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println(e);

        }
        return  result;
    }

    /**
     * 获取 GameService 的 Url。用于展示在游戏中客服信息等，具体功能由 Service 后台决定。
     */
    public void serviceURL(IGGURLBundleListener listener) {
        // The anonymous subclass binds the private builder, while requestUrl decides which token
        // it receives.
        new BundleUrlTask() {
            @Override
            protected String buildUrl(String ssoToken) {
                return serviceURL(ssoToken);
            }
        }.requestUrl(listener);
    }

    /**
     * 获取 LiveChat 的 Url。用于打开游戏本部的客服功能。
     */
    public void livechatURL(IGGURLBundleListener listener) {
        new BundleUrlTask() {
            @Override
            protected String buildUrl(String ssoToken) {
                return livechatURL(ssoToken);
            }
        }.requestUrl(listener);
    }

    public void paymentLivechatURL(IGGURLBundleListener listener) {
        new BundleUrlTask() {
            @Override
            protected String buildUrl(String ssoToken) {
                return paymentLivechatURL(ssoToken);
            }
        }.requestUrl(listener);
    }

    /**
     * 获取 GameForum 的 Url，用于打开游戏本部的论坛功能。
     */
    public void forumURL(IGGURLBundleListener listener) {
        new BundleUrlTask() {
            @Override
            protected String buildUrl(String ssoToken) {
                return forumURL(ssoToken);
            }
        }.requestUrl(listener);
    }

    /**
     * <p>
     *     获取 URL 内容完成的回调。
     * </p>
     *
     */
    public interface IGGURLBundleListener {
        /** 获取 URL 完成回调。
         * @param exception 包含错误信息的异常
         * @param url 要获取的 URL
         */
        void onComplete(IGGException exception, String url);
    }

    /**
     * IGGURLBundle 生成 WebView URL 的步骤模板。
     * 生成WebView URL的步骤已经固化，子类只需要实现 {@code buildUrl(String ssoToken)}方法。
     * 对于是否存在 ssoToken，由 requestUrl过程根据是否存在 Session 等得到。
     */
    abstract class BundleUrlTask  {

        /**
         * Receives either a token or an empty string, and every builder here leaves out sso_token
         * when it is empty.
         */
        protected abstract String buildUrl(String ssoToken);

        protected void requestUrl(final IGGURLBundleListener listener) {
            if (IGGSessionManager.sharedInstance().currentSession() == null) {
                // With no session there is no token to ask for, so the URL is built without one
                // and reported as success at once.
                listener.onComplete(IGGException.noneException(), buildUrl(""));
                return;
            }

            // Passed through to the session, which uses it to tag the event it logs when it falls
            // back to a cached token.
            final String source = "IGGSDK_URL_BUNDLE";
            IGGSessionManager.sharedInstance().currentSession()
                .requestSSOTokenForWeb(source, new IGGSession.IGGRequestSSOTokenForWebListener() {
                    @Override
                    public void onComplete(IGGException exception, String ssoToken) {
                        // Because the session already answers with a cached token when it has one,
                        // this branch is reached only with no usable cached token. The URL is
                        // still delivered, without a token, next to an exception built from
                        // SSO_TOKEN_ERROR_CODE and the original exception.
                        if (exception.isOccurred()) {
                            listener.onComplete(IGGException.exception(ErrorCodes.SSO_TOKEN_ERROR_CODE, null, "20", exception),
                                    buildUrl(""));
                        } else {
                            listener.onComplete(IGGException.noneException(), buildUrl(ssoToken));
                        }
                    }
                });
        }
    }
}
