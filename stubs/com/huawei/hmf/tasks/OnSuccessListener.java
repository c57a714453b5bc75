/* Stand-in for Huawei's HMF task success listener (HMS IAP is not rebuilt). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
