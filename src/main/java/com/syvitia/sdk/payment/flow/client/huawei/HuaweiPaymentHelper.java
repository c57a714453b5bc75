package com.syvitia.sdk.payment.flow.client.huawei;

/**
 * Maps the payment flow's item types to Huawei IAP price types.
 */
class HuaweiPaymentHelper {
    /**
     * "inapp" is a consumable (price type 0); any other type, "subs" included, is a subscription
     * (2), as the client's purchase and product queries map them.
     */
    static int purchaseFlowTypeToHuaweiPriceType(String purchaseFlowType) {
        return "inapp".equals(purchaseFlowType) ? 0 : 2;
    }
}
