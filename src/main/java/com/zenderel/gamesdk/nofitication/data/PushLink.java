/*
 * Describes where tapping a push leads: a target string plus a type code. Each predicate is true
 * only for its exact code, so a null or unknown type makes all three false.
 */
package com.zenderel.gamesdk.nofitication.data;

import com.google.gson.annotations.SerializedName;

public class PushLink {

    public static final String TYPE_MAIN = "0";
    public static final String TYPE_URL = "1";
    public static final String TYPE_APPLINK = "2";

    @SerializedName("jump_to")
    public String link;
    @SerializedName("jump_type")
    public String linkType;

    public boolean isLinkMain() {
        return TYPE_MAIN.equals(linkType);
    }

    public boolean isLinkURL() {
        return TYPE_URL.equals(linkType);
    }

    public boolean isAppLink() {
        return TYPE_APPLINK.equals(linkType);
    }

}
