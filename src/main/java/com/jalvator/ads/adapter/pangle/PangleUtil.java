/*
 * Classifies ad error messages by finding the first known phrase each one contains, and gives the
 * bidder name for a platform id. Two static lists hold the phrases. The static initializer fills
 * the request list once, before any method can run, and the lookups only read the lists.
 */
package com.jalvator.ads.adapter.pangle;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.ArrayList;
import java.util.List;

public class PangleUtil {

    private static final List<String> showErrList = new ArrayList<String>();
    /**
     * Every entry is lowercase and String.contains is case-sensitive, so a message matches only
     * when its wording has the same case.
     */
    private static final List<String> requestErrList = new ArrayList<String>();

    static {
        requestErrList.add("the fill rate for this placement was restricted temporarily due to the low cpr");
        requestErrList.add("the bid price was lower than the floor price");
        requestErrList.add("unable to resolve host");
        requestErrList.add("timeout");
        requestErrList.add("the country/region is currently not supported by pangle");
        requestErrList.add("the number of returned ads was reduced due to the overwhelming stress on the server side. sporadic occurrences of this error are normal");
        requestErrList.add("request was not filled");
        requestErrList.add("failed to connect to");
        requestErrList.add("unable to parse tls packet header");
        requestErrList.add("read timed out");
        requestErrList.add("java.net.connectexception");
        requestErrList.add("java.net.unknownhostexception");
        requestErrList.add("javax.net.ssl.sslhandshakeexception");
        requestErrList.add("prohibit requesting ads");
        requestErrList.add("connection reset");
        requestErrList.add("hostname api16-access-gcp.pangle-b.io");
        requestErrList.add("hostname api16-access-sg.pangle.io not verified");
        requestErrList.add("ssl handshake timed out");
        requestErrList.add("connection closed");
        requestErrList.add("java.security.cert.certpathvalidatorexception");
        requestErrList.add("internal service error");
        requestErrList.add("invalid ad slot id");
        requestErrList.add("internal server error");
        requestErrList.add("unexpected end of stream on connection");
        requestErrList.add("gateway time-out");
        requestErrList.add("mismatch of ad slot id and app id or lack of app id");
    }

    /**
     * Returns the first showErrList entry found inside errString, or null when none is found.
     */
    public static String getShowErrPosition(String errString) {
        for (String err : showErrList) {
            if (errString.contains(err)) {
                return err;
            }
        }
        return null;
    }

    /**
     * Scans in insertion order, so when two phrases both occur the earlier one wins. For example,
     * a message containing both "timeout" and "connection reset" returns "timeout". A null
     * errString throws NullPointerException because the list is not empty.
     */
    public static String getRequestErrPosition(String errString) {
        for (String err : requestErrList) {
            if (errString.contains(err)) {
                return err;
            }
        }
        return null;
    }

    // Maps a platform id to the bidder name reported to Pangle on a lost bid
    public static String getBidderName(int platformId) {
        // The platform's own name is the default, kept for any id the switch does not override.
        String result = OptAdPlatform.getPlatFormName(platformId);
        switch (platformId) {
            case 4:
                result = "admob";
                break;
            // Two ids can share one name: 9 and 20 both yield "applovin".
            case 9:
            case 20:
                result = "applovin";
                break;
            case 11:
                result = "fan";
                break;
            case 7:
                result = "is";
                break;
            case 15:
                result = "tapjoy";
                break;
            default:
                break;
        }
        return result;
    }
}
