/*
 * Maps integer ad-platform ids to the string names the rest of the program uses for them.
 * AdPlatFormId holds the numeric ids and AdPlatFormName holds the names, both as compile-time
 * constants. getPlatFormName joins the two with a switch, so each id constant is paired with the
 * name constant of the same field name. Callers pass an id and get back its name, or "unknown" if
 * the id has no case.
 */
package com.jalvator.ads.optAdApi.bean;

public class OptAdPlatform {
    /**
     * The ids are listed out of numeric order and cover 1 to 26 except 18 and 21. Each one is used
     * as a switch case label, so each must stay a compile-time constant and have a distinct value,
     * or the switch will not compile.
     */
    public static final class AdPlatFormId {
        public static final int MOPUB = 3;
        public static final int ADCOLONY = 8;
        public static final int APPLOVIN = 9;
        public static final int VUNGLE = 12;
        public static final int IN_MOBI = 13;
        public static final int IRON = 7;
        public static final int FACEBOOK = 11;
        public static final int FYBER = 17;
        public static final int CHARTBOOST = 16;
        public static final int SMAATO = 5;
        public static final int TT_TIK = 6;
        public static final int MINTEGRAL = 14;
        public static final int AD_MOB = 4;
        public static final int UNITY_ADS = 10;
        public static final int PUB_MATIC = 1;
        public static final int PUB_NATIVE = 2;
        public static final int BIGO = 19;
        public static final int MAX = 20;
        public static final int TAPJOY = 15;
        public static final int TRADPLUS = 22;
        public static final int HI_SAVANA = 23;
        public static final int HELIUM = 24;
        public static final int MY_TARGET = 25;
        public static final int TOPON = 26;


    }

    /**
     * Starts from a default name and lets the matching case overwrite it. For example, 9 matches
     * APPLOVIN and returns "applovin". The method never returns null, and it has no side effects.
     */
    public static String getPlatFormName(int platformId) {
        // This default is returned for any id without a case, such as 0, a negative number, 18, 21
        // or 27.
        String platformName = "unknown";
        switch (platformId) {
            case AdPlatFormId.PUB_MATIC:
                platformName = AdPlatFormName.PUB_MATIC;
                break;
            case AdPlatFormId.PUB_NATIVE:
                platformName = AdPlatFormName.PUB_NATIVE;
                break;
            case AdPlatFormId.MOPUB:
                platformName = AdPlatFormName.MOPUB;
                break;
            case AdPlatFormId.AD_MOB:
                platformName = AdPlatFormName.AD_MOB;
                break;
            case AdPlatFormId.SMAATO:
                platformName = AdPlatFormName.SMAATO;
                break;
            // Id 6 resolves to "pangle". That string does not follow from the constant name, so
            // callers get "pangle", not a form of TT_TIK.
            case AdPlatFormId.TT_TIK:
                platformName = AdPlatFormName.TT_TIK;
                break;
            case AdPlatFormId.IRON:
                platformName = AdPlatFormName.IRON;
                break;
            case AdPlatFormId.ADCOLONY:
                platformName = AdPlatFormName.ADCOLONY;
                break;
            case AdPlatFormId.APPLOVIN:
                platformName = AdPlatFormName.APPLOVIN;
                break;
            case AdPlatFormId.UNITY_ADS:
                platformName = AdPlatFormName.UNITY_ADS;
                break;
            case AdPlatFormId.FACEBOOK:
                platformName = AdPlatFormName.FACEBOOK;
                break;
            // The name is returned with its exact casing, "Vungle". Any case-sensitive comparison
            // of returned names must use the same casing.
            case AdPlatFormId.VUNGLE:
                platformName = AdPlatFormName.VUNGLE;
                break;
            case AdPlatFormId.IN_MOBI:
                platformName = AdPlatFormName.IN_MOBI;
                break;
            case AdPlatFormId.MINTEGRAL:
                platformName = AdPlatFormName.MINTEGRAL;
                break;
            case AdPlatFormId.TAPJOY:
                platformName = AdPlatFormName.TAPJOY;
                break;
            case AdPlatFormId.CHARTBOOST:
                platformName = AdPlatFormName.CHARTBOOST;
                break;
            case AdPlatFormId.FYBER:
                platformName = AdPlatFormName.FYBER;
                break;
            case AdPlatFormId.BIGO:
                platformName = AdPlatFormName.BIGO;
                break;
            case AdPlatFormId.MAX:
                platformName = AdPlatFormName.MAX;
                break;
            case AdPlatFormId.TRADPLUS:
                platformName = AdPlatFormName.TRADPLUS;
                break;
            case AdPlatFormId.HI_SAVANA:
                platformName = AdPlatFormName.HI_SAVANA;
                break;
            case AdPlatFormId.HELIUM:
                platformName = AdPlatFormName.HELIUM;
                break;
            case AdPlatFormId.MY_TARGET:
                platformName = AdPlatFormName.MY_TARGET;
                break;
            case AdPlatFormId.TOPON:
                platformName = AdPlatFormName.TOPON;
                break;
        }
        // Each case ends in break, so exactly one assignment runs for a known id and none runs for
        // an unknown one.
        return platformName;
    }


    /**
     * Every name here has an id of the same field name in AdPlatFormId and a case in
     * getPlatFormName. A new platform needs all three additions, or its id will resolve to
     * "unknown".
     */
    public static final class AdPlatFormName {
        public static final String MOPUB = "mopub";
        public static final String ADCOLONY = "adcolony";
        public static final String APPLOVIN = "applovin";
        /**
         * Casing in these names is not uniform. VUNGLE, IN_MOBI, HI_SAVANA and MY_TARGET contain
         * capitals, while the other names are all lowercase.
         */
        public static final String VUNGLE = "Vungle";
        public static final String IN_MOBI = "inMobi";
        public static final String IRON = "iron";
        public static final String FACEBOOK = "facebook";
        public static final String FYBER = "fyber";
        public static final String CHARTBOOST = "chartboost";
        public static final String SMAATO = "smaato";
        /**
         * This value differs from its constant name. Code that builds or parses names from the
         * constant names will not produce it.
         */
        public static final String TT_TIK = "pangle";
        public static final String MINTEGRAL = "mintegral";
        public static final String AD_MOB = "admob";
        public static final String UNITY_ADS = "unityads";
        public static final String PUB_MATIC = "pubmatic";
        public static final String PUB_NATIVE = "pubnative";
        public static final String BIGO = "bigo";
        public static final String MAX = "max";
        public static final String TAPJOY = "tapjoy";
        public static final String TRADPLUS = "tradplus";
        public static final String HI_SAVANA = "HiSavana";
        public static final String HELIUM = "helium";
        public static final String MY_TARGET = "MyTarget";
        public static final String TOPON = "topon";

    }
}
