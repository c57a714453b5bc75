/*
 * Six callbacks, one for each stage or outcome of a repayment: purchasing, purchased, finished,
 * store purchase failed, gateway failed and repayment failed. Each gets an IGGException and the
 * IGGRepaymentItem it concerns.
 */
package com.syvitia.sdk.payment.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGRepaymentItem;

/** The states of one repayment. */
public interface IIGGRepaymentListener {
    void onTransactionPurchasePurchasing(IGGException exception, IGGRepaymentItem item);

    void onTransactionPurchasePurchased(IGGException exception, IGGRepaymentItem item);

    void onTransactionPurchaseFinished(IGGException exception, IGGRepaymentItem item);

    void onTransactionPurchaseFailed(IGGException exception, IGGRepaymentItem item);

    void onGatewayFailed(IGGException exception, IGGRepaymentItem item);

    void onRepaymentFailed(IGGException exception, IGGRepaymentItem item);
}
