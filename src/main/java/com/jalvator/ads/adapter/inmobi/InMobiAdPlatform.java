/*
 * Registers InMobi as an ad platform by setting the SDK log level from the library's debug flag
 * and initializing the SDK with the application context, the account id and a consent object. The
 * asynchronous result goes to the given listener, tagged with this platform's id.
 * InmobiActualAdAdapter is named as the class used for showing ads.
 */
package com.jalvator.ads.adapter.inmobi;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdPlatform extends AbstractAdPlatform {
    private static final String TAG = "InMobiAdPlatform";
    /**
     * Set only by the constructor and passed to InMobiSdk.init as the account identifier.
     */
    private String accountId;
    public InMobiAdPlatform(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void initPlatform(IPlatformInitListener listener) {
        // SDK logs are verbose in debug builds and silenced otherwise.
        InMobiSdk.setLogLevel(ADLibUtils.isDebug() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.NONE);
        // Initialize the SDK.
        JSONObject consentObject = new JSONObject();
        // JSONObject.put declares the checked JSONException, so this catch is required; it only
        // prints the trace, and init still runs with this object.
        try {
            consentObject.put("gdpr_consent_available", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InMobiSdk.init(OptAdGlobalConfig.getInstance().getApplicationContext(), accountId, consentObject, new SdkInitializationListener() {
            public void onInitializationComplete(Error error) {
                // A non-null Error means failure, and its message becomes the InitError reported
                // to the listener.
                if (error != null) {
                    AdLog.e(TAG, "InMobi SDK Initialization failed: "+error.getMessage());
                    listener.onInitFailure(getAdPlatformId(), InitError.create(error.getMessage()));
                } else {
                    AdLog.d(TAG, "InMobi SDK Initialization Success");
                    listener.onInitSuccess(getAdPlatformId());
                }
            }
        });
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return InmobiActualAdAdapter.class;
    }

    @Override
    public int getAdPlatformId() {
        // This same id is passed with both the success and the failure callback above.
        return 13;
    }
}
