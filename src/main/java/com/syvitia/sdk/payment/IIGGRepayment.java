/*
 * Declares a repayment component: initialize it with an activity and listener, query the repayment
 * products, buy one with repay, pass activity results to it, and set the proxy that supplies the
 * paying user's IGGID.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.payment.bean.IGGRepaymentItem;
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener;
import com.syvitia.sdk.payment.listener.IQueryRepaymentProductsListener;

/**
 * Repayment of fraud-reverted purchases: the repayment products and their purchase.
 */
public interface IIGGRepayment {
    void destroy();

    void initialize(Activity activity, IIGGRepaymentListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void queryProducts(IQueryRepaymentProductsListener listener);

    void repay(IGGRepaymentItem item);

    void setRepaymentCompatProxy(IGGRepaymentCompatProxy proxy);
}
