/* Stand-in for Google Play Billing Library 3 (billing is not rebuilt): only the members this project calls. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
