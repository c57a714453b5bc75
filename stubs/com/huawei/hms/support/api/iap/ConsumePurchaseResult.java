/* Stand-in for HMS IAP's consume answer (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.iap;

public class ConsumePurchaseResult {
}
