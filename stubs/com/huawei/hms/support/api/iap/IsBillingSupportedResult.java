/* Stand-in for HMS IAP's billing-support answer (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.iap;

public class IsBillingSupportedResult {
}
