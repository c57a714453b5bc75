/*
 * Wraps a payment client proxy for one payment type and offers an asynchronous purchase query that
 * hands the purchase list to an IGGQueryTransactionListener. The client is initialized only when
 * its underlying client is a GoogleBillingPaymentClient. The initialization result is ignored, so
 * query does not wait for it.
 */
package com.syvitia.sdk.payment.flow.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.util.LogUtils;

import java.util.List;

public class IGGTransactionQuerier implements IGGPaymentClientInitializeListener {
    private static final String TAG = "InventoryQuerier";

    private IGGPaymentClientProxy paymentClient;

    public IGGTransactionQuerier(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        paymentClient = new IGGPaymentClientProxy(activity, paymentType);
        if (paymentClient.getPaymentClient() instanceof GoogleBillingPaymentClient) {
            paymentClient.init(this);
        }
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGTransactionQuerier destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    @Override
    public void onInitialized(IGGException e) {
    }

    /**
     * The listener always gets IGGException.noneException(), whatever error the payment client
     * passed in; only the purchase list is forwarded.
     */
    public void query(final IGGTransactionQuerier.IGGQueryTransactionListener listener) {
        paymentClient.queryPurchases(new IGGPaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(IGGException e, List<IGGPaymentClientPurchase> iggPaymentClientPurchases) {
                LogUtils.d(TAG, "paymentClient.queryPurchases ===================");
                listener.onQueriedFinish(IGGException.noneException(), iggPaymentClientPurchases);
            }
        });
    }

    public interface IGGQueryTransactionListener {
        void onQueriedFinish(IGGException e, List<IGGPaymentClientPurchase> purchases);
    }

    /**
     * Pairs a billing type string with a Play Billing Purchase. As a non-static inner class, each
     * instance needs an enclosing IGGTransactionQuerier.
     */
    public class Transaction {

        public String billingType;
        public Purchase purchase;
    }
}
