/*
 * Builds the common request headers for passport calls and signs them. build sets the nonce, game,
 * UDID and UIID headers and moves any query string from the URL into params. addSign then joins
 * the headers, the resource path and params into one key-sorted "key=value&..." string, appends
 * the key derived from gameId, and stores the MD5 as IGG-Sign. IGG-Ver is added only after
 * signing.
 */
package com.syvitia.wrapper.sdk.account.iggpassport.view;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.wrapper.sdk.service.request.IGGServiceCallCommonHeadsBuilder;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IGGPassportDefaultCommonHeadsBuilder implements IGGServiceCallCommonHeadsBuilder {

    private static final String TAG = "DefaultCommonHeads";
    private String gameId;
    private String secretKey;
    private String apiVersion;
    private String udid;
    private String uiid;

    public IGGPassportDefaultCommonHeadsBuilder(String gameId, String secretKey, String apiVersion, String udid, String uiid) {
        this.gameId = gameId;
        // The signing key is the lower-case MD5 hex of gameId.
        this.secretKey = new MD5().getMD5ofStr(gameId).toLowerCase();
        this.apiVersion = apiVersion;
        this.udid = udid;
        this.uiid = uiid;
    }

    @Override
    public Map<String, String> build(String url, Map<String, String> params) {
        Map<String, String> heads = new HashMap<String, String>();
        // Millisecond timestamp as a string, so two calls in the same millisecond get the same
        // nonce.
        heads.put("IGG-NonceStr", "" + System.currentTimeMillis());
        heads.put("IGG-GameId", gameId);
        heads.put("IGG-UDID", udid);
        Log.i(TAG, "IGG-UDID:" + udid);
        heads.put("IGG-UIID", uiid);
        try {
            // Only the text before the first "?" stays as the resource. With a second "?",
            // anything after it is dropped.
            String[] array = url.split("\\?");
            if (array != null && array.length > 1) {
                url = array[0];
                String urlParams = array[1];
                // Pairs go into the caller's params map, which is modified in place. Values are
                // not URL-decoded, and a repeated key keeps its last value.
                for (String str : urlParams.split("&")) {
                    // A pair with no "=" gives -1 here, so substring throws. The catch then skips
                    // that pair and all later ones, while earlier pairs and the shortened url
                    // remain.
                    int firstIndex = str.indexOf("=");
                    String key = str.substring(0, firstIndex);
                    String value = str.substring(firstIndex + 1);
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addSign(url, heads, params);
        // Added after addSign, so IGG-Ver is not part of the signed data.
        heads.put("IGG-Ver", apiVersion);
        return heads;
    }

    private void addSign(String url, Map<String, String> heads, Map<String, String> params) {
        Map<String, String> data = new HashMap<>();
        if (heads != null) {
            if (heads.size() > 0) {
                data.putAll(heads);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            Log.i(TAG, "Resource:" + url);
            data.put("Resource", url);
        }

        if (params != null) {
            if (params.size() > 0) {
                // Params are added last, so a param with the same name as a header or Resource
                // wins in the signed string.
                data.putAll(params);
            }
        }

        // Always true when called from build, since four headers are already set. The check keeps
        // buildOrderSignDatas from reading index -1 on an empty map.
        if (data.size() > 0) {
            Log.i(TAG, "raw data(sign):" + buildOrderSignDatas(sort(data)));
            // For example, headers IGG-GameId=7, IGG-NonceStr=100, IGG-UDID=u and IGG-UIID=i,
            // resource embed/result and param a=1 sort to
            // "IGG-GameId=7&IGG-NonceStr=100&IGG-UDID=u&IGG-UIID=i&Resource=embed/result&a=1". The
            // key is then appended before hashing.
            String sign = new MD5().getMD5ofStr(buildOrderSignDatas(sort(data)) + this.secretKey);
            Log.i(TAG, "result(sign):" + sign);
            heads.put("IGG-Sign", sign);
        }
    }

    private String buildKeyValue(String key, String value) {
        return key + "=" + value;
    }

    private String buildOrderSignDatas(Map<String, String> map) {
        // Relies on the LinkedHashMap from sort to keep key order. A null value is written as the
        // text "null".
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = map.get(key);
            result.append(this.buildKeyValue(key, value));
            result.append("&");
        }

        String key = keys.get(keys.size() - 1);
        String value = map.get(key);
        result.append(buildKeyValue(key, value));
        return result.toString();
    }

    /**
     * 多个字符串进行排序
     */
    private Map<String, String> sort(Map<String, String> diffStringData) {
        Object[] results = diffStringData.keySet().toArray();

        //多个字符串进行排序
        for (int j = 0; j < results.length - 1; j++) {
            for (int i = 0; i < results.length - j - 1; i++) {
                boolean comFlag = compareString((String) results[i], (String) results[i + 1]);
                if (comFlag) {
                    String miniString = (String) results[i + 1];
                    String max = (String) results[i];
                    results[i] = miniString;
                    results[i + 1] = max;
                }
            }
        }

        // LinkedHashMap keeps the sorted insertion order for buildOrderSignDatas.
        Map<String, String> diffData = new LinkedHashMap<>();
        for (int j = 0; j < results.length; j++) {
            diffData.put((String) results[j], diffStringData.get(results[j]));
        }
        return diffData;
    }


    /**
     * 字符串比较
     */
    private boolean compareString(String a, String b) {
        // Null or empty keys never cause a swap.
        if (a == null || b == null || "".equals(a) || "".equals(b)) {
            return false;
        }

        char[] aData = a.toCharArray();
        char[] bData = b.toCharArray();
        int length = Math.min(aData.length, bData.length);
        for (int i = 0; i < length; i++) {
            if (aData[i] > bData[i]) {
                return true;
            } else if (aData[i] < bData[i]) {
                return false;
            }
        }
        // When one key is a prefix of the other, no swap happens. For example, "ab" and "a" keep
        // the order the HashMap gave them.
        return false;
    }
}
