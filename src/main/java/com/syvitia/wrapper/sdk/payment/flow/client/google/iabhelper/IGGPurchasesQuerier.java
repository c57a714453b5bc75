/*
 * Fetches the user's owned Google Play purchases through an IabHelper that is created and set up
 * on first use. query claims the isQuering flag, then either queries at once if an earlier setup
 * succeeded, or builds and sets up a new helper and queries once setup succeeds. Every outcome
 * ends in queryFinished, which hands the purchase list to the listener and releases the flag.
 * Failure is signalled only by a null list, because the exception argument is always the value
 * from noneException.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.wrapper.sdk.IGGSDKConstant;
import com.syvitia.wrapper.sdk.error.IGGWrapperException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IGGPurchasesQuerier {

    private static final String TAG = "InventoryQuerier";

    private IGGSDKConstant.PaymentType paymentType;

    private Context context;

    private IabHelper iabHelper = null;

    private AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Busy flag held from the moment query claims it until queryFinished clears it.
     */
    private AtomicBoolean isQuering =new AtomicBoolean(false);

    public IGGPurchasesQuerier(Context context, IGGSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    public interface IGGQueryTransactionListener {

        void onQueriedFinish(IGGWrapperException e, List<Purchase> allPurchases);

    }

    /**
     * Any earlier helper is disposed before a new one replaces it. A failed or null setup result
     * leaves isInited false, so the next query retries setup.
     */
    private void initIabHelper(final IGGQueryTransactionListener listener) {
        try {
            if (null != iabHelper) {
                iabHelper.disposeWhenFinished();
            }
            iabHelper = IGGIabHelperFactory.create(context, paymentType);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result == null || !result.isSuccess()) {
                        Log.i(TAG, "init IabHelper fail and retry for next request. ");
                        queryFinished(null, listener);
                    } else {
                        // Setting this before querying means later queries skip setup.
                        isInited.set(true);
                        queryAsync(listener);
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG, "initIabHelper!", e);
            queryFinished(null, listener);
        }
    }

    /**
     * Needs a helper whose setup has finished. On a successful result the list comes from the
     * inventory. A failed or null result, or an exception thrown when starting, yields null.
     */
    private void queryAsync(final IGGQueryTransactionListener listener) {
        try {
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        List<Purchase> allPurchases = null;
                        if (result != null && result.isSuccess()) {
                            allPurchases = inv.getAllPurchases();
                        }
                        queryFinished(allPurchases, listener);
                    }
                });
        } catch (Exception e) {
            Log.e(TAG, "queryAsync!", e);
            queryFinished(null, listener);
        }
    }

    /**
     * The listener runs before the flag is cleared, so a query started from inside the callback is
     * dropped as a repeat.
     */
    private void queryFinished(final List<Purchase> allPurchases, final IGGQueryTransactionListener listener) {
        if (null != listener) {
            listener.onQueriedFinish(IGGWrapperException.noneException(), allPurchases);
        }
        isQuering.compareAndSet(true, false);
    }

    public void destroy() {
        if (null != iabHelper) {
            iabHelper.disposeWhenFinished();
        }
    }

    public void query(final IGGQueryTransactionListener listener) {
        // An overlapping call is only logged, and its listener is never called.
        if (isQuering.compareAndSet(false, true)) {
            if (isInited.get()) {
                queryAsync(listener);
            } else {
                initIabHelper(listener);
            }
        } else {
            Log.w(TAG, "Repet query");
        }
    }

}
