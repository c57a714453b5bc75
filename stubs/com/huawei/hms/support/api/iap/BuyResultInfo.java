/* Stand-in for Huawei HMS IAP's purchase result (billing is not rebuilt): the purchase JSON and its signature. */
package com.huawei.hms.support.api.iap;

public class BuyResultInfo {
    private final String inAppPurchaseData;
    private final String inAppDataSignature;

    public BuyResultInfo(String inAppPurchaseData, String inAppDataSignature) {
        this.inAppPurchaseData = inAppPurchaseData;
        this.inAppDataSignature = inAppDataSignature;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }
}
