/* Stand-in for Samsung IAP's HelperDefine (Samsung billing is not rebuilt): the operation modes. */
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION
    }
}
