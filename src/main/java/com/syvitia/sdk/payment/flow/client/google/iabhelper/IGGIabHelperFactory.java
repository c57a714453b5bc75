package com.syvitia.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;

/**
 * The IAB v3 helper for a store, with the game's Play licence key from the SDK configuration.
 */
public class IGGIabHelperFactory {
    public static IabHelper create(Context context, IGGSDKConstant.PaymentType paymentType) {
        return new IabHelper(context, IGGConfigurationManager.sharedInstance().configuration().getPaymentKey());
    }
}
