/*
 * Consumes one Google Play purchase at a time through an IabHelper that is created and set up on
 * first use. consume claims the isConsuming flag, then either consumes directly if an earlier
 * setup succeeded, or builds a new helper, runs its setup and consumes once setup succeeds. Failed
 * setup, a null purchase, thrown exceptions and the helper's consume callback all end in
 * consumeFinished, which reports to the listener and then releases the flag. destroy disposes the
 * helper.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.wrapper.sdk.IGGSDKConstant;

import java.util.concurrent.atomic.AtomicBoolean;

public class IGGPurchaseConsumer {

    private static final String TAG = "PurchaseConsumer";

    /**
     * Receives the purchase and whether it was consumed; it is called while isConsuming is still
     * true.
     */
    public interface IGGConsumePurchaseListener {

        void onConsumeFinished(Purchase purchase, boolean isSuccess);

    }

    private IGGSDKConstant.PaymentType paymentType;

    private Context context;

    private IabHelper iabHelper = null;

    /**
     * Set only after setup succeeds and never cleared here, so later consume calls reuse the same
     * helper without setting it up again.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Busy flag held from the moment consume claims it until consumeFinished clears it.
     */
    private AtomicBoolean isConsuming = new AtomicBoolean(false);

    public IGGPurchaseConsumer(final Context context, final IGGSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    /**
     * Needs a helper whose setup has finished. A null IabResult counts as failure, and an
     * exception thrown when starting the request is caught so the flag is still released.
     */
    private void consumeAsync(final Purchase purchase, final IGGConsumePurchaseListener listener) {
        try {
            if (purchase != null) {
                iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            consumeFinished(purchase, (result != null && result.isSuccess()), listener);
                        }
                    });
            } else {
                // A null purchase is reported as a failure without calling the helper.
                consumeFinished(purchase, false, listener);
            }
        } catch (Exception e) {
            Log.e(TAG, "consumeAsync!", e);
            consumeFinished(purchase, false, listener);
        }
    }

    /**
     * The listener runs before the flag is cleared, so a consume call made from inside the
     * listener is dropped as a repeat.
     */
    private void consumeFinished(final Purchase purchase, final boolean isSuccess, final IGGConsumePurchaseListener listener) {
        if (null != listener) {
            listener.onConsumeFinished(purchase, isSuccess);
        }
        isConsuming.compareAndSet(true, false);
    }

    /**
     * Any earlier helper is disposed before a new one replaces it. After failed setup isInited
     * stays false, so the next consume starts setup again.
     */
    private void initIabHelper(final Purchase purchase, final IGGConsumePurchaseListener listener) {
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
                        consumeFinished(purchase, false, listener);
                    } else {
                        isInited.set(true);
                        consumeAsync(purchase, listener);
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG, "initIabHelper!", e);
            consumeFinished(purchase, false, listener);
        }
    }

    public void consume(final Purchase purchase, final IGGConsumePurchaseListener listener) {
        // A call made while another is still running is only logged, and its listener is never
        // called. For example, two calls in a row before the first finishes leave the second
        // unanswered.
        if (isConsuming.compareAndSet(false, true)) {
            if (isInited.get()) {
                consumeAsync(purchase, listener);
            } else {
                initIabHelper(purchase, listener);
            }
        } else {
            Log.w(TAG, "Repet consume");
        }
    }

    /**
     * Releases the helper once its pending work ends, if one was ever created.
     */
    public void destroy() {
        if (null != iabHelper) {
            iabHelper.disposeWhenFinished();
        }
    }

}
