/*
 * Gson holder for one language-tagged string, pairing a language code with its text.
 */
package com.zenderel.gamesdk.nofitication.data;

import com.google.gson.annotations.SerializedName;

public class LocalizedValue {
    @SerializedName("lang")
    public String lang;
    @SerializedName("value")
    public String value;
}
