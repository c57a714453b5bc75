/*
 * Returns a localized tip string for a key. Characters 4–5 of a game id pick a language, and the
 * language picks a JSON asset file. The file's text is cached per language in a static map, and
 * the key is then read from the parsed JSON. An id of the wrong length, an unlisted language code
 * or an unlisted language all fall back to the English file. Any read or parse failure ends in an
 * empty or null result rather than an exception.
 */
package com.syvitia.wrapper.sdk.utils.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.syvitia.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class IGGLocalizationHelper {
    private final static String TAG = "IGGLocalizationHelper";

    /**
     * Keyed by language name, not file path, and holds the whole file text. It is static and lives
     * for the process, so each language's file is read from assets at most once after a successful
     * read.
     */
    private static HashMap<String, String> tipsCache = new HashMap<>();

    /**
     * Any lang not matched below, including null, keeps the English path set on the first line;
     * the explicit "en" branch gives the same result.
     */
    private static String getFileName(String lang){
            String fileName = "guideline-localization/tips/strings.json";
            if (TextUtils.equals(lang,"en")) {
                fileName = "guideline-localization/tips/strings.json";
            } else if (TextUtils.equals(lang,"zh-Hant")) {
                fileName = "guideline-localization/tips-zh-rTW/strings.json";
            } else if (TextUtils.equals(lang,"de")) {
                fileName = "guideline-localization/tips-de/strings.json";
            } else if (TextUtils.equals(lang,"fr")) {
                fileName = "guideline-localization/tips-fr/strings.json";
            } else if (TextUtils.equals(lang,"ru")) {
                fileName = "guideline-localization/tips-ru/strings.json";
            } else if (TextUtils.equals(lang,"ja")) {
                fileName = "guideline-localization/tips-ja/strings.json";
            } else if (TextUtils.equals(lang,"es")) {
                fileName = "guideline-localization/tips-es/strings.json";
            } else if (TextUtils.equals(lang,"th")) {
                fileName = "guideline-localization/tips-th/strings.json";
            } else if (TextUtils.equals(lang,"id")) {
                fileName = "guideline-localization/tips-in-rID/strings.json";
            } else if (TextUtils.equals(lang,"it")) {
                fileName = "guideline-localization/tips-it/strings.json";
            } else if (TextUtils.equals(lang,"kr")) {
                fileName = "guideline-localization/tips-ko/strings.json";
            } else if (TextUtils.equals(lang,"my")) {
                fileName = "guideline-localization/tips-ms-rMY/strings.json";
            } else if (TextUtils.equals(lang,"vi")) {
                fileName = "guideline-localization/tips-vi/strings.json";
            } else if (TextUtils.equals(lang,"tr")) {
                fileName = "guideline-localization/tips-tr-rTR/strings.json";
            } else if (TextUtils.equals(lang,"ar")) {
                fileName = "guideline-localization/tips-ar/strings.json";
            } else if (TextUtils.equals(lang,"zh-Hans")) {
                fileName = "guideline-localization/tips-zh-rCN/strings.json";
            } else if (TextUtils.equals(lang,"pt")) {
                fileName = "guideline-localization/tips-pt/strings.json";
            } else if (TextUtils.equals(lang,"uk")) {
                fileName = "guideline-localization/tips-uk-rUA/strings.json";
            }
        return fileName;
    }

    private static String getLanguageName(String guide) {
        // Takes the fifth and sixth characters, so guide must have at least 6 characters;
        // localStringByKey guarantees 10 or 11. For example, "1234020000" gives "02", which maps
        // to "zh-Hant". Codes not listed, such as "03" or "17", keep the "en" default.
        String languageGroup = guide.substring(4, 6);
        LogUtils.i(TAG, "languageCode:" + languageGroup);

        String lang = "en";

        if (TextUtils.equals(languageGroup, "01")) {
            lang = "en";
        } else if (TextUtils.equals(languageGroup, "02")) {
            lang = "zh-Hant";
        } else if (TextUtils.equals(languageGroup, "05")) {
            lang = "de";
        } else if (TextUtils.equals(languageGroup, "06")) {
            lang = "fr";
        } else if (TextUtils.equals(languageGroup, "07")) {
            lang = "ru";
        } else if (TextUtils.equals(languageGroup, "08")) {
            lang = "ja";
        } else if (TextUtils.equals(languageGroup, "09")) {
            lang = "es";
        } else if (TextUtils.equals(languageGroup, "10")) {
            lang = "th";
        } else if (TextUtils.equals(languageGroup, "11")) {
            lang = "id";
        } else if (TextUtils.equals(languageGroup, "12")) {
            lang = "it";
        } else if (TextUtils.equals(languageGroup, "13")) {
            lang = "kr";
        } else if (TextUtils.equals(languageGroup, "14")) {
            lang = "my";
        } else if (TextUtils.equals(languageGroup, "15")) {
            lang = "vi";
        } else if (TextUtils.equals(languageGroup, "16")) {
            lang = "tr";
        } else if (TextUtils.equals(languageGroup, "18")) {
            lang = "ar";
        } else if (TextUtils.equals(languageGroup, "19")) {
            lang = "zh-Hans";
        } else if (TextUtils.equals(languageGroup, "22")) {
            lang = "pt";
        } else if (TextUtils.equals(languageGroup, "24")) {
            lang = "uk";
        }
        return lang;
    }

    /**
     * Any exception, such as invalid or null JSON text or a missing key, is logged and yields "".
     */
    private static String getTipFromAssets(String result, String key){
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            value = jsonObject.getString(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "",e);
        }
        return value;
    }

    /**
     * An empty cached value counts as a miss, just like an absent one. On a miss the asset is read
     * line by line and the lines are joined without newlines, which valid JSON tolerates. If
     * opening or reading fails, nothing is cached and the null from the map lookup is returned, so
     * the next call tries the asset again.
     */
    private static String getTipsFromCache(Context context, String fileName, String lang) {
        String result = tipsCache.get(lang);
        if (TextUtils.isEmpty(result)) {
            StringBuilder stringBuilder = new StringBuilder("");
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(fileName);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                String line;
                while((line = bufferedReader.readLine()) != null){
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                result = stringBuilder.toString();
                // Stored only after the whole file has been read, so a partial read is never
                // cached.
                tipsCache.put(lang, result);
            } catch (Exception e) {
                LogUtils.e(TAG, "",e);
            }
        }
        return result;
    }

    /**
     * Only emptiness and length are checked; the characters themselves are not validated.
     */
    private static boolean isCorrectGameId(String guide) {
        return (!TextUtils.isEmpty(guide) && (guide.length() == 10 || guide.length() == 11));
    }

    public static String localStringByKey(Context context, String guide, String key) {
        if (!isCorrectGameId(guide)) {
            return getTipFromAssets(getTipsFromCache(context,getFileName("en"),"en"), key);
        }
        // getLanguageName runs twice with the same input, so the file path and the cache key
        // always refer to the same language.
        return getTipFromAssets(getTipsFromCache(context,getFileName(getLanguageName(guide)),getLanguageName(guide)), key);
    }
}
