package com.zenderel;

import java.util.Locale;

/**
 * SDK 内部用的 locale 解析工具：
 *   - zh_#Hant -> "zh_TW"；zh_#Hans -> "zh_CN"
 *   - 俄语系国家（AM/GE/UA/TJ/KZ/BY/AZ/TM/KG）或俄语 -> "ru"
 *   - zh + CN -> "zh_CN"；zh + TW -> "zh_TW"
 *   - 其它常见语言映射（ko->kr, in->id, ja->jp, ar->arb, vi->vn, ua->uk, pt->pt_br, es->es_la），其它返回原语言
 */
public class LocaleUtils2 {

    public static String currentLocaleTag() {
        return localeTag(currentLocale());
    }

    /**
     * A null locale gives "". The country always comes from the default locale, not from the locale
     * passed in.
     */
    public static String localeTag(Locale locale) {
        if (locale == null) return "";
        String lang = locale.getLanguage();
        String country = Locale.getDefault().getCountry();
        if ("zh".equals(lang)) {
            // The script suffix is checked on toString() and wins over every rule in mapLocale.
            if (locale.toString().endsWith("_#Hant")) return lang + "_TW";
            if (locale.toString().endsWith("_#Hans")) return lang + "_CN";
        }
        String mapped = mapLocale(lang, country);
        if (mapped != null) return mapped;
        return "";
    }

    /**
     * The country must match in upper case, while the language match ignores case.
     */
    private static boolean isRussianRegion(String lang, String country) {
        return "AM".equals(country) || "GE".equals(country) || "UA".equals(country)
                || "TJ".equals(country) || "KZ".equals(country) || "BY".equals(country)
                || "AZ".equals(country) || "TM".equals(country) || "KG".equals(country)
                || "ru".equalsIgnoreCase(lang);
    }

    private static String mapLocale(String lang, String country) {
        // Region is checked before language. For example, "en" with country "UA" gives "ru", and
        // "zh" in "KZ" gives "ru", not a Chinese tag.
        if (isRussianRegion(lang, country)) return "ru";
        if ("zh".equals(lang) && "CN".equals(country)) return "zh_CN";
        if ("zh".equals(lang) && "TW".equals(country)) return "zh_TW";
        if ("ko".equals(lang)) return "kr";
        if ("in".equals(lang)) return "id";
        if ("ja".equals(lang)) return "jp";
        if ("ar".equals(lang)) return "arb";
        if ("vi".equals(lang)) return "vn";
        if ("ua".equals(lang)) return "uk";
        if ("pt".equals(lang)) return "pt_br";
        if ("es".equals(lang)) return "es_la";
        // Unmapped languages, such as "fr", are returned unchanged.
        return lang; // 默认返回原语言
    }

    public static Locale currentLocale() {
        return Locale.getDefault();
    }
}
