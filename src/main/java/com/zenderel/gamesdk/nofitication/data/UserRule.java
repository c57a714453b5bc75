/*
 * Filters a push by the user's country, app language, a level range and two custom expressions.
 * parseConfig turns the comma lists into lowercase sets and the filter types into flags.
 * checkCountryAndLanguage and checkUserRule then return null when nothing applies, false on a
 * failed check and true otherwise, with the custom rules as an exception noted below.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.zenderel.gamesdk.nofitication.PushDelegate;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UserRule {
    @SerializedName("user_define1")
    public String userDefine1;
    @SerializedName("user_define2")
    public String userDefine2;
    @SerializedName("country_filer_type")
    String countryFilterType;
    @SerializedName("country_list")
    String countryList;
    @SerializedName("language_filer_type")
    String languageFilterType;
    @SerializedName("language_list")
    String languageList;
    @SerializedName("min_level")
    String minLevel;
    @SerializedName("max_level")
    String maxLevel;

    private ArraySet<String> countrySet;
    private ArraySet<String> languageSet;
    private boolean countryExclude;
    private boolean languageExclude;
    private int minLevelValue;
    private int maxLevelValue;

    /**
     * Splits on commas, trims and lowercases each entry, and maps it through aliases; empty
     * entries are skipped. For "ID, vn" with the language aliases the set is {in, vi}. Returns
     * null for empty input or input made only of commas.
     */
    private static ArraySet<String> parseSet(String data, Map<String, String> aliases) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        String[] list = data.split(",");
        if (list.length <= 0) {
            return null;
        }

        ArraySet<String> set = new ArraySet<>();
        for (String one : list) {
            if (!TextUtils.isEmpty(one)) {
                one = one.trim();
                one = one.toLowerCase(Locale.ENGLISH);
                if (aliases != null) {
                    String alias = aliases.get(one);
                    if (!TextUtils.isEmpty(alias)) {
                        one = alias;
                    }
                }
                set.add(one);
            }
        }
        return set;
    }

    /**
     * Only called after an emptiness check; returns true only for "1" after trimming.
     */
    private static boolean parseFlag(String data) {
        data = data.trim();
        return data.equals("1");
    }

    /**
     * An empty value never matches. So with filter type "1" only listed values pass, and with any
     * other type only unlisted ones pass.
     */
    private static boolean matchSet(Set<String> set, String value, boolean exclude) {
        if (!TextUtils.isEmpty(value)) {
            // A listed value yields the flag itself, an unlisted one its opposite
            if (set.contains(value)) {
                return exclude;
            }
            return !exclude;
        }
        return false;
    }

    public Boolean checkCountryAndLanguage() {
        Boolean result = null;
        if (countrySet != null) {
            // The country is compared without aliases, as a lowercase code from the current
            // locale.
            result = matchSet(countrySet, PushUtil2.getCountry2(), countryExclude);
            if (PushUtil2.debug) {
                PushUtil2.logPush("UserRule", "country", PushUtil2.getCountry2(), result, countryExclude);
            }
            if (!result) {
                return false;
            }
        }

        if (languageSet != null) {
            String language = PushDelegate.getAppLanguage();
            result = matchSet(languageSet, language, languageExclude);
            if (PushUtil2.debug) {
                PushUtil2.logPush("UserRule", "language", language, result, languageExclude);
            }
            if (!result) {
                return false;
            }
        }

        return result;
    }

    public Boolean checkUserRule(Integer level, Bundle pushData) {
        Boolean result = null;
        if (level != null) {
            if (!TextUtils.isEmpty(minLevel) || !TextUtils.isEmpty(maxLevel)) {
                // A max of 0, whether empty or configured as "0", means no upper bound. With min 5
                // and max 10, level 7 passes and level 12 fails.
                if (minLevelValue <= level && (maxLevelValue == 0 || level <= maxLevelValue)) {
                    result = true;
                } else {
                    result = false;
                }
                if (PushUtil2.debug) {
                    PushUtil2.logPush("UserRule", "level", String.valueOf(level), result, null);
                }
                if (!result) {
                    return false;
                }
            }
        }

        if (!TextUtils.isEmpty(userDefine1)) {
            Boolean rsp = PushDelegate.evaluateCustomRule1(userDefine1, pushData);
            if (rsp != null) {
                if (PushUtil2.debug) {
                    PushUtil2.logPush("UserRule", "userDefine1", String.valueOf(rsp), rsp, null);
                }
                // A false custom rule returns null rather than false, which shouldPush logs as a
                // skip and which leaves its running result unchanged.
                if (!rsp) {
                    return null;
                }
                result = rsp;
            }
        }

        if (!TextUtils.isEmpty(userDefine2)) {
            Boolean rsp = PushDelegate.evaluateCustomRule2(userDefine2, pushData);
            if (rsp != null) {
                if (PushUtil2.debug) {
                    PushUtil2.logPush("UserRule", "userDefine2", String.valueOf(rsp), rsp, null);
                }
                if (!rsp) {
                    return null;
                }
                result = rsp;
            }
        }

        return result;
    }

    public void parseConfig() {
        // A filter is active only when its type is set; a set type with an empty list still leaves
        // the set null, which disables that filter.
        if (!TextUtils.isEmpty(countryFilterType)) {
            countryExclude = parseFlag(countryFilterType);
            countrySet = parseSet(countryList, null);
        } else {
            countrySet = null;
        }

        if (!TextUtils.isEmpty(languageFilterType)) {
            languageExclude = parseFlag(languageFilterType);
            languageSet = parseSet(languageList, PushUtil2.getLanguageAliases());
        } else {
            languageSet = null;
        }

        // Empty or invalid levels parse to 0, so a missing min accepts every level.
        minLevelValue = PushUtil2.parseInt(minLevel);
        maxLevelValue = PushUtil2.parseInt(maxLevel);
    }
}
