/*
 * Looks up Google Play product details for given subscription and in-app product IDs, one request
 * at a time, through an IabHelper that is created and set up on first use. compose claims the
 * isComposeing flag. It then queries at once if an earlier setup succeeded; otherwise it builds
 * and sets up a new helper and queries after setup succeeds. Every outcome ends in
 * onPaymentCardsComposed, which passes the details to the listener and then clears the flag. The
 * exception argument is always the value from noneException. A null list stands for failed setup
 * or a failed start.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.wrapper.sdk.IGGSDKConstant;
import com.syvitia.wrapper.sdk.error.IGGWrapperException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IGGSkuDetailsQuerier {

    private static final String TAG = "IGGSkuDetailsQuerier";

    /**
     * Receives the details list, or null when setup or starting the lookup failed.
     */
    public interface IGGPaymentCardsComposedListener {

        void onPaymentCardsComposed(IGGWrapperException e, List<SkuDetails> result);

    }

    private IGGSDKConstant.PaymentType paymentType;

    private Context context;

    private IabHelper iabHelper = null;

    /**
     * Set only after setup succeeds and never cleared here, so later compose calls reuse the
     * helper.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Busy flag held from the moment compose claims it until onPaymentCardsComposed clears it.
     */
    private AtomicBoolean isComposeing = new AtomicBoolean(false);

    public IGGSkuDetailsQuerier(final Context context, final IGGSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    /**
     * The product ID lists are captured so the lookup can run after the asynchronous setup
     * completes. Any earlier helper is disposed first. A failed or null setup result leaves
     * isInited false, so the next compose retries setup.
     */
    private void initIabHelper(final List<String> gameSubs, final List<String> gameInApps, final IGGPaymentCardsComposedListener listener) {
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
                            onPaymentCardsComposed(IGGWrapperException.noneException(), listener, null);
                        } else {
                            isInited.set(true);
                            querySkusAsync(gameSubs, gameInApps, listener);
                        }
                    }
                });
        } catch (Exception e) {
            Log.e(TAG, "initIabHelper!", e);
            onPaymentCardsComposed(IGGWrapperException.noneException(), listener, null);
        }
    }

    /**
     * The listener runs before the flag is cleared, so a compose call made inside the callback is
     * rejected as a repeat.
     */
    private void onPaymentCardsComposed(final IGGWrapperException e, final IGGPaymentCardsComposedListener listener,
        final List<SkuDetails> result) {
        if (null != listener) {
            listener.onPaymentCardsComposed(e, result);
        }
        isComposeing.compareAndSet(true, false);
    }

    private void querySkusAsync(final List<String> gameSubs, final List<String> gameInApps, final IGGPaymentCardsComposedListener listener) {
        // Copying into new lists turns a null input into an empty list. For example, null
        // subscriptions plus three in-app IDs sends an empty subscription list and those three
        // IDs.
        final ArrayList<String> subsSku = new ArrayList<String>();
        final ArrayList<String> inAppSkus = new ArrayList<String>();
        if (null != gameSubs) {
            Log.i(TAG, "gameSubsItems != null(" + gameSubs.size() + ")");
            subsSku.addAll(gameSubs);
        }
        if (null != gameInApps) {
            Log.i(TAG, "gameInAppItems != null(" + gameInApps.size() + ")");
            inAppSkus.addAll(gameInApps);
        }

        try {
            // The helper takes in-app IDs first and subscriptions second, the reverse of this
            // method's parameter order.
            iabHelper.getSkuDetails(inAppSkus, subsSku, new IabHelper.QuerySkuDetailsFinishedListener() {
                    @Override
                    public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> itemDetails) {
                        // The details are forwarded whatever the IabResult says, so the listener
                        // gets whatever list the helper supplied.
                        onPaymentCardsComposed(IGGWrapperException.noneException(), listener, itemDetails);
                    }
                });
        } catch (Exception e) {
            Log.e(TAG, "getSkuDetails!", e);
            onPaymentCardsComposed(IGGWrapperException.noneException(), listener, null);
        }
    }

    public void compose(final List<String> gameSubs, final List<String> gameInApps, final IGGPaymentCardsComposedListener listener) {
        // An overlapping call is only logged, and its listener is never called.
        if (isComposeing.compareAndSet(false, true)) {
            if (isInited.get()) {
                querySkusAsync(gameSubs, gameInApps, listener);
            } else {
                initIabHelper(gameSubs, gameInApps, listener);
            }
        } else {
            Log.w(TAG, "Repet compose");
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
