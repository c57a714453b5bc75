/*
 * Supplies HTTP headers for payment requests. These are an X-IGG-DEVICE header built from the
 * current device IDs, plus the shared headers from IGGStringContentCacheInterceptor.HEADERS. The
 * IDs are read afresh on every getHeaders call.
 */
package com.syvitia.sdk.payment.service;

import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.service.interceptors.IGGStringContentCacheInterceptor;
import com.syvitia.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import java.util.HashMap;
import java.util.Set;

public class IGGDeviceInfoHeaderDelegate implements HTTPRequestHeadersDelegate {

    final static String TAG = "HeaderDelegate";

    public IGGDeviceInfoHeaderDelegate() {

    }

    /**
     * http的header里面X-IGG-DEVICE, 例如：OS=Android&adid=xxxxx&UIID=xxxxx&UDID=xxxxx
     *
     * @param parameters : adid, UIID和UDID
     */
    private String makeQueryStringFromMap(HashMap<String, String> parameters) {

        // Pairs follow the fixed OS pair in HashMap iteration order, not insertion order. Values
        // are joined without URL encoding, and a null value becomes the text "null".
        String queryString = "OS=Android";

        Set keysSet = parameters.keySet();

        for (Object key : keysSet) {

            String keyStr = (String) key;
            String valueStr = parameters.get(key);

            queryString += "&" + keyStr + "=" + valueStr;

        }

        return queryString;
    }


    @Override
    public HashMap<String, String> getHeaders() {

        HashMap<String, String> deviceInfo = new HashMap<String, String>();

        String GID = IGGIdsManager.sharedInstance().getADID();
        LogUtils.i(TAG, "gid:" + GID);

        deviceInfo.put("adid", GID);
        deviceInfo.put("UIID", IGGIdsManager.sharedInstance().getUIID());
        deviceInfo.put("UDID", ModulesManager.dataCenterModule().getGuestDeviceId());

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-IGG-DEVICE", makeQueryStringFromMap(deviceInfo));

        // Added last, so a key in HEADERS named X-IGG-DEVICE would replace the device header built
        // above.
        headers.putAll(IGGStringContentCacheInterceptor.HEADERS);

        return headers;
    }


}
