package com.garbelix.wrapper.sdk.utils.common;

import android.text.TextUtils;

/**
 * The speech language of a game: its id's language group (characters 4 and 5, as the
 * localisation tips read it) as a speech locale; empty when the id is short or the group unknown.
 */
public class GameIDHelper {
    public static String GetLanguageFromGameID(String gameId) {
        if (TextUtils.isEmpty(gameId) || gameId.length() < 6) {
            return "";
        }
        switch (gameId.substring(4, 6)) {
            case "01": return "en-US";
            case "02": return "zh-TW";
            case "05": return "de-DE";
            case "06": return "fr-FR";
            case "07": return "ru-RU";
            case "08": return "ja-JP";
            case "09": return "es-ES";
            case "10": return "th-TH";
            case "11": return "id-ID";
            case "12": return "it-IT";
            case "13": return "ko-KR";
            case "14": return "ms-MY";
            case "15": return "vi-VN";
            case "16": return "tr-TR";
            case "18": return "ar-EG";
            case "19": return "zh-CN";
            case "22": return "pt-BR";
            case "24": return "uk-UA";
            default: return "";
        }
    }
}
