/*
 * Key names for language and country fields in request bodies.
 */
package com.jalvator.ads.report.constant;

public interface KeyConstants {
    interface RequestBody {
        String KEY_LANG_NAME = "langname";
        String KEY_LANG = "lang";
        String KEY_LCOUNTRY = "lcountry";
    }
}
