/*
 * Turns a Locale into the language string sent to a service. Chinese locales are split by script
 * suffix or country into zh_CN or zh_TW. Nine listed country codes, or the ru language, give "ru".
 * Several ISO codes are rewritten to the service's own codes, and anything else passes through as
 * the plain language code. getServiceLanguageString drives the flow and hands the per-language
 * table to localLanguageToService; the country it checks comes from DeviceUtil.getSystemCountry(),
 * not from the locale passed in.
 */
package com.jalvator.ads.ad.utils;

import java.util.Locale;

public class LangUtil {

    public static String getSystemLanguageToServiceString() {
        return getServiceLanguageString(DeviceUtil.getSystemLocale());
    }

    /**
     * Returns "" for a null locale.
     */
    public static String getServiceLanguageString(Locale locale) {
        if (locale != null) {
            String language = locale.getLanguage();
            String countryLang = null;
            if (LanguageConstant.LANGUAGE_ZH.equals(language)) {
                String sCountry = DeviceUtil.getSystemCountry();
                // Locale.toString() ends with "_#Hant" or "_#Hans" when the locale carries that
                // script. For example, zh_HK_#Hant gives "zh_TW" and zh_SG_#Hans gives "zh_CN",
                // whatever the device country is.
                if (locale.toString().endsWith("_#Hant")) {
                    countryLang = language + "_" + LanguageConstant.COUNTRY_TW;
                } else if (locale.toString().endsWith("_#Hans")) {
                    countryLang = language + "_" + LanguageConstant.COUNTRY_CN;
                } else {
                    // Without a script suffix, zh becomes zh_CN or zh_TW only when the system
                    // country is CN or TW. For example, zh with country HK runs through the whole
                    // table and returns plain "zh".
                    countryLang = localLanguageToService(language, sCountry);
                }
            } else {
                countryLang = localLanguageToService(language, DeviceUtil.getSystemCountry());
            }
            if (countryLang != null) {
                return countryLang;
            }
        }
        return "";
    }

    /**
     * The Russian-country check runs first, so any language on a device whose country is in that
     * list becomes "ru". For example, ("en", "KZ") and even ("zh", "KZ") return "ru", while ("en",
     * "US") returns "en". Country codes are compared case-sensitively against the upper-case
     * constants.
     */
    static String localLanguageToService(String language, String sCountry) {
        if (isRuCountry(language, sCountry)) {
            return LanguageConstant.LANGUAGE_RU;
        } else if (LanguageConstant.LANGUAGE_ZH.equals(language) && LanguageConstant.COUNTRY_CN.equals(sCountry)) {
            return LanguageConstant.LOCALE_ZH_CN;
        } else if (LanguageConstant.LANGUAGE_ZH.equals(language) && LanguageConstant.COUNTRY_TW.equals(sCountry)) {
            return LanguageConstant.LOCALE_ZH_TW;
        } else if (LanguageConstant.LANGUAGE_KO.equals(language)) {
            return LanguageConstant.LANGUAGE_KR;
        } else if (LanguageConstant.LANGUAGE_IN.equals(language)) {
            return LanguageConstant.LANGUAGE_ID;
        } else if (LanguageConstant.LANGUAGE_JA.equals(language)) {
            return LanguageConstant.LANGUAGE_JP;
        } else if (LanguageConstant.LANGUAGE_AR.equals(language)) {
            return LanguageConstant.LANGUAGE_ARB;
        } else if (LanguageConstant.LANGUAGE_VI.equals(language)) {
            return LanguageConstant.LANGUAGE_VN;
        } else if (LanguageConstant.LANGUAGE_UA.equals(language)) {
            return LanguageConstant.LANGUAGE_UK;
        } else if (LanguageConstant.LANGUAGE_PT.equals(language)) {
            return LanguageConstant.LANGUAGE_PT_BR;
        } else if (LanguageConstant.LANGUAGE_ES.equals(language)) {
            return LanguageConstant.LANGUAGE_ES_LA;
        } else {
            return language;
        }
    }

    /**
     * True when the country matches one of nine listed codes, or when the language is ru with case
     * ignored.
     */
    private static boolean isRuCountry(String lang, String countryCode) {
        return LanguageConstant.COUNTRY_AM.equals(countryCode) ||
                LanguageConstant.COUNTRY_GE.equals(countryCode) ||
                LanguageConstant.COUNTRY_UA.equals(countryCode) ||
                LanguageConstant.COUNTRY_TJ.equals(countryCode) ||
                LanguageConstant.COUNTRY_KZ.equals(countryCode) ||
                LanguageConstant.COUNTRY_BY.equals(countryCode) ||
                LanguageConstant.COUNTRY_AZ.equals(countryCode) ||
                LanguageConstant.COUNTRY_TM.equals(countryCode) ||
                LanguageConstant.COUNTRY_KG.equals(countryCode) ||
                LanguageConstant.LANGUAGE_RU.equalsIgnoreCase(lang);
    }

    /**
     * Input codes paired with the service codes they are rewritten to, plus upper-case country
     * codes that are compared against the system country.
     */
    public interface LanguageConstant {
        String KEY_LANGUAGE = "LanguageConstant_language";

        String LANGUAGE_EN = "en";
        String LANGUAGE_ZH = "zh";
        String LANGUAGE_RU = "ru";

        String LOCALE_ZH_CN = "zh_CN";
        String LOCALE_ZH_TW = "zh_TW";

        String LANGUAGE_DEFAULT = "default";
        String LANGUAGE_KO = "ko";
        String LANGUAGE_KR = "kr";
        String LANGUAGE_IN = "in";
        String LANGUAGE_ID = "id";

        String LANGUAGE_JA = "ja";
        String LANGUAGE_JP = "jp";

        String LANGUAGE_AR = "ar";
        String LANGUAGE_ARB = "arb";

        String LANGUAGE_VI = "vi";
        String LANGUAGE_VN = "vn";

        String LANGUAGE_UA = "ua";
        String LANGUAGE_UK = "uk";

        String LANGUAGE_PT = "pt";
        String LANGUAGE_PT_BR = "pt_br";

        String LANGUAGE_ES = "es";
        String LANGUAGE_ES_LA = "es_la";

        String COUNTRY_CN = "CN";
        String COUNTRY_TW = "TW";
        String COUNTRY_AM = "AM";
        String COUNTRY_GE = "GE";
        String COUNTRY_UA = "UA";
        String COUNTRY_TJ = "TJ";
        String COUNTRY_KZ = "KZ";
        String COUNTRY_BY = "BY";
        String COUNTRY_AZ = "AZ";
        String COUNTRY_TM = "TM";
        String COUNTRY_KG = "KG";
    }

}
