/*
 * Classifies AdMob error messages by finding which known phrase they contain, using one list for
 * request failures and one for show failures. Both lists are filled once in the static
 * initializer. Each lookup returns the first matching phrase in list order, or null when none
 * match.
 */
package com.jalvator.ads.adapter.admob;

import java.util.ArrayList;
import java.util.List;

public class AdMobUtil {
    private static final List<String> requestErrList;
    private static final List<String> showErrList;
    static {
        // All entries are lowercase and contains is case-sensitive, so mixed-case messages match
        // only if the caller lowercases them first.
        requestErrList = new ArrayList<String>();
        requestErrList.add("network error");
        requestErrList.add("no ads meet ecpm floor");
        requestErrList.add("no ad config");
        requestErrList.add("error while connecting to ad server");
        requestErrList.add("java.net.unknownhostexception");
        requestErrList.add("no fill");
        requestErrList.add("internal error");
        requestErrList.add("unable to obtain a javascriptengine");
        requestErrList.add("java.net.sockettimeoutexception");
        requestErrList.add("java.net.connectexception");
        requestErrList.add("error building request url");
        requestErrList.add("java.net.socketexception");
        requestErrList.add("received error http response code");
        requestErrList.add("no network connection");
        requestErrList.add("retrieve required value in native ad response failed");
        requestErrList.add("javax.net.ssl.sslexception");
        requestErrList.add("unable to parse serverresponse");
        requestErrList.add("error connecting to ad server");
        requestErrList.add("javax.net.ssl.sslhandshakeexception");
        requestErrList.add("javax.net.ssl.sslprotocolexception");
        requestErrList.add("admob no msg");
        requestErrList.add("ad unit doesn't match format");


        showErrList = new ArrayList<String>();
        showErrList.add("timeout");
        showErrList.add("the ad can not be shown when app is not in foreground");
    }

    /**
     * A null message throws NullPointerException; when several phrases match, the one listed first
     * is returned.
     */
    public static String getShowErrPosition(String proErrMsg){
        for(String x : showErrList){
            if(proErrMsg.contains(x)){
                return x;
            }
        }
        return null;
    }

    /**
     * List order decides ties, e.g. "network error: no fill" returns "network error" because it is
     * listed before "no fill".
     */
    public static String getRequestErrPosition(String proErrMsg){
        for(String x : requestErrList){
            if(proErrMsg.contains(x)){
                return x;
            }
        }
        return null;
    }

}
