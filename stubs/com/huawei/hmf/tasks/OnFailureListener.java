/* Stand-in for Huawei's HMF task failure listener (HMS IAP is not rebuilt). */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
