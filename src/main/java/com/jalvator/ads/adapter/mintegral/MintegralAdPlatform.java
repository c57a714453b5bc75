/*
 * Initializes the MBridge SDK as platform id 14, using an app id and app key given to the
 * constructor. initPlatform hands the work to runOnUiThread. There it builds the SDK configuration
 * map, applies consent and private-info settings, calls init and reports success right after init
 * returns, without waiting for any SDK callback. An Exception thrown along the way is reported as
 * failure with the message "14 init fail:<cause>".
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class MintegralAdPlatform extends AbstractAdPlatform {

    private static final String TAG = "MintegralAdPlatform";
    private String mAppId;
    private String mAdAppKey;

    public MintegralAdPlatform(String mAppId, String mAdAppKey) {
        this.mAppId = mAppId;
        this.mAdAppKey = mAdAppKey;
    }


    public void initPlatform(final IPlatformInitListener listener) {
        OptAdSdkMgr.getInstance().isDebug();
        final Context context = OptAdGlobalConfig.INSTANCE.getInstance().getApplicationContext();
        // Both listener calls are made from inside this Runnable, not directly from initPlatform.
        TopGlobalFunKt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                    Map<String, String> map = sdk.getMBConfigurationMap(mAppId, mAdAppKey);
                    // The consent and user-info settings are applied before sdk.init, so they are
                    // in place when the SDK starts.
                    sdk.setConsentStatus(context, 1);
                    sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
                    sdk.init(map, context);
                    listener.onInitSuccess(getAdPlatformId());
                } catch (Exception e) {
                    listener.onInitFailure(getAdPlatformId(), InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });
    }

    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return MintegralActualAdAdapter.class;
    }

    @Override
    public int getAdPlatformId() {
        // The ad adapters look the platform up under this id.
        return 14;
    }
}
