/*
 * Holds the display content of one push after Gson fills its raw string fields, and prepare() must
 * run before the getters are useful. prepare() turns the push_type text into the numeric type and
 * parses title, text and button text, each a JSON array of language/value pairs, into maps keyed
 * by a normalized language code. Each getLocalized* getter then picks the entry for the requested
 * language, falling back to the "default" entry. Until prepare() runs, the maps are null, so every
 * getter returns null and getTypeName() reports "unkown" because type is still 0.
 */
package com.zenderel.gamesdk.nofitication.data;

import static com.zenderel.gamesdk.nofitication.data.PushUtil2.parseInt;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zenderel.GsonHolder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PushContent {

    /**
     * Set only by prepare() from pushType; compared against the TYPE_* constants below.
     */
    public int type;
    private static final int TYPE_TEXT = 3;
    private static final int TYPE_WIDE_IMAGE = 2;
    private static final int TYPE_IMAGE_TEXT = 1;
    private static final int TYPE_BUTTON = 4;

    @SerializedName("small_image")
    public String smallImage;

    @SerializedName("big_image")
    public String bigImage;

    @SerializedName("push_type")
    private String pushType;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("btn_text")
    private String buttonText;

    /**
     * Filled by prepare(); null when the matching raw field is empty or holds an empty array.
     */
    private Map<String, String> localizedTitles;
    private Map<String, String> localizedTexts;
    private Map<String, String> localizedButtonTexts;

    /**
     * Returns a fixed display label for each known TYPE_* value, used in debug logging, and
     * "unkown" for anything else, including 0 before prepare().
     */
    public String getTypeName() {
        switch (type) {
            case TYPE_IMAGE_TEXT:
                return "图文";
            case TYPE_WIDE_IMAGE:
                return "大图";
            case TYPE_TEXT:
                return "纯文本";
            case TYPE_BUTTON:
                return "按钮";
            default:
                return "unkown";
        }
    }

    /**
     * An exact key match wins, and an empty or missing value falls back to the "default" key. No
     * normalization happens here, so callers must pass the lowercased, aliased form that
     * parseLocalized stored.
     */
    private static String pickLocalized(Map<String, String> values, String language) {
        if (values != null) {
            String value = values.get(language);
            if (TextUtils.isEmpty(value)) {
                value = values.get("default");
            }
            return value;
        }
        return null;
    }

    /**
     * Returns null for empty input or an empty array, otherwise a map of normalized language to
     * value. Entries that are null or have a null or blank lang are dropped. A later entry with
     * the same final key overwrites an earlier one.
     */
    private static Map<String, String> parseLocalized(String rawJson, Map<String, String> aliases) {
        if (!TextUtils.isEmpty(rawJson)) {
            Type listType = new TypeToken<List<LocalizedValue>>() {}.getType();
            List<LocalizedValue> list = GsonHolder.getGson().fromJson(rawJson, listType);
            if (list != null && !list.isEmpty()) {
                Map<String, String> map = new ArrayMap<>();
                for (LocalizedValue i : list) {
                    if (i != null) {
                        String key = i.lang;
                        if (key != null) {
                            // Example: a lang of " EN " becomes "en". If the alias map then holds
                            // a non-empty replacement for that key, the replacement is stored
                            // instead.
                            key = key.trim().toLowerCase(Locale.ENGLISH);
                            if (!TextUtils.isEmpty(key)) {
                                if (aliases != null) {
                                    String newKey = aliases.get(key);
                                    if (!TextUtils.isEmpty(newKey)) {
                                        key = newKey;
                                    }
                                }
                                map.put(key, i.value);
                            }
                        }
                    }
                }
                return map;
            }
        }
        return null;
    }

    public String getLocalizedButtonText(String language) {
        return pickLocalized(localizedButtonTexts, language);
    }

    public String getLocalizedText(String language) {
        return pickLocalized(localizedTexts, language);
    }

    public String getLocalizedTitle(String language) {
        return pickLocalized(localizedTitles, language);
    }

    /**
     * Must run after deserialization and before any getter. It rereads the raw fields each time,
     * so calling it again rebuilds the maps.
     */
    public void prepare() {
        type = parseInt(pushType);
        Map<String, String> aliases = PushUtil2.getLanguageAliases();
        localizedTitles = parseLocalized(title, aliases);
        localizedTexts = parseLocalized(text, aliases);
        localizedButtonTexts = parseLocalized(buttonText, aliases);
    }
}
