/*
 * Classifies Facebook error messages by finding the first known substring they contain, so callers
 * can group varied SDK messages under a fixed key. Request errors use the list filled in the
 * static block, and show errors use a separate list.
 */
package com.jalvator.ads.adapter.facebook;

import java.util.ArrayList;
import java.util.List;

public class FaceBookUtil {

    /**
     * Entries are lowercase and checked in insertion order, so an earlier entry wins when a
     * message contains several.
     */
    private static final List<String> requestErrList = new ArrayList<>();
    private static final List<String> showErrList = new ArrayList<>();
    static {
        requestErrList.add("no fill");
        requestErrList.add("java.net.sockettimeoutexception");
        requestErrList.add("attempt to get length of null array");
        requestErrList.add("response is null");
        requestErrList.add("network error");
        requestErrList.add("no network connection");
        requestErrList.add("java.net.connectexception");
        requestErrList.add("java.net.socketexception");
        requestErrList.add("java.net.unknownhostexception");
        requestErrList.add("javax.net.ssl.sslexception");
        requestErrList.add("javax.net.ssl.sslhandshakeexception");
        requestErrList.add("javax.net.ssl.sslprotocolexception");
        requestErrList.add("this bid has already been used");
        requestErrList.add("ad was re-loaded too frequently");
        requestErrList.add("unknown error");
        requestErrList.add("cache error");
        requestErrList.add("failed to download a media");
    }

    public static String getShowErrPosition(String errMsg) {
        for (String value : showErrList) {
            if (errMsg.contains(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the matched entry itself, or null when none matches. String.contains is
     * case-sensitive, so "No Fill" matches nothing unless lowercased first, and a null message
     * throws.
     */
    public static String getRequestErrPosition(String errMsg) {
        for (String value : requestErrList) {
            if (errMsg.contains(value)) {
                return value;
            }
        }
        return null;
    }
}
