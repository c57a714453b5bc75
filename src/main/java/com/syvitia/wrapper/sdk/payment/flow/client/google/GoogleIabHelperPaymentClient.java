/*
 * Adapts the IabHelper billing helper to the IIGGPaymentClient interface and turns its results
 * into wrapper beans and error codes. init builds the helper through a factory and starts setup;
 * the outcome comes back through onIabSetupFinished, which updates initState and calls the stored
 * init listener. purchaseFlow stores its listener, marks a purchase as running and launches the
 * regular or subscription flow. The billing result returns through onActivityResult, the helper
 * and onIabPurchaseFinished, then reaches onPurchasesUpdated, which clears the purchase state.
 * Queries and consumption go to helper objects that are created on first use and released in
 * destroy.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.wrapper.sdk.IGGSDKConstant;
import com.syvitia.wrapper.sdk.error.IGGWrapperException;
import com.syvitia.wrapper.sdk.error.utils.IGGWrapperExceptionUtils;
import com.syvitia.wrapper.sdk.payment.IGGPayment;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.wrapper.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper.IGGIabHelperFactory;
import com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper.IGGPurchaseConsumer;
import com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper.IGGPurchasesQuerier;
import com.syvitia.wrapper.sdk.payment.flow.client.google.iabhelper.IGGSkuDetailsQuerier;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleIabHelperPaymentClient implements IIGGPaymentClient, IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {
    private static final String TAG = "GIHPaymentClient";

    /**
     * Both launch calls pass this request code, and onActivityResult hands every result to the
     * helper to match against it.
     */
    private static final int PURCHASE_QUEST_CODE = 53714;

    // Initialization states
    private static final int IGG_UNINITIALIZED = 1;
    /**
     * initState moves from UNINITIALIZED to INITIALIZING, then to INITIALIZED or
     * INITIALIZE_FAILED; init rejects only the two middle states, so a failed setup can be
     * retried.
     */
    private static final int IGG_INITIALIZING = 2;
    private static final int IGG_INITIALIZED = 3;
    private static final int IGG_INITIALIZE_FAILED = -1;

    // Purchase states
    private static final int IGG_NONE = 5;
    /**
     * Only PURCHASING blocks a new purchaseFlow; FAILED is set on a launch error and reset to NONE
     * at once by onPurchasesUpdated.
     */
    private static final int IGG_PURCHASING = 4;
    private static final int IGG_FAILED = -2;

    private Activity activity;
    private IabHelper iabHelper = null;
    private IabBroadcastReceiver iabBroadcastReceiver;
    private IGGSDKConstant.PaymentType paymentType;

    /**
     * Synchronized entry points write this, but onIabSetupFinished writes it without holding the
     * lock.
     */
    private int initState = IGG_UNINITIALIZED;
    private int purchaseState = IGG_NONE;

    /**
     * Kept so the asynchronous setup callback can reach the caller of init.
     */
    private IGGPaymentClientInitializeListener paymentClientInitializeListener;
    /**
     * Replaced by each accepted purchaseFlow and never cleared, so the latest caller receives
     * every purchase result.
     */
    private IGGPaymentClientPurchasedListener purchasedListener;

    /**
     * These three are built on first use with the same activity and payment type, then released in
     * destroy.
     */
    private IGGPurchasesQuerier purchasesQuerier;
    private IGGPurchaseConsumer purchaseConsumer;
    private IGGSkuDetailsQuerier skuDetailsQuerier;

    public GoogleIabHelperPaymentClient(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.activity = activity;
        this.paymentType = paymentType;
    }

    @Override
    public synchronized void init(final IGGPaymentClientInitializeListener paymentClientInitializeListener) {
        // A repeated call while setup is pending or done only logs a warning; the new listener is
        // never called.
        if (initState == IGG_INITIALIZING || initState == IGG_INITIALIZED) {
            Log.w(TAG, "Developer Error!");
            return;
        }

        // Set before setup starts so that a second call during the asynchronous setup is rejected.
        initState = IGG_INITIALIZING;
        this.paymentClientInitializeListener = paymentClientInitializeListener;

        try {
            iabHelper = IGGIabHelperFactory.create(activity, paymentType);
            // Passing this routes the setup outcome to onIabSetupFinished.
            iabHelper.startSetup(this);

        } catch (Exception e) {
            Log.e(TAG, "init error!", e);
            // A factory or setup exception reports the same setup error as a failed IabResult.
            initState = IGG_INITIALIZE_FAILED;
            onInitialized(exceptionForSetupIabHelper());
        }
    }

    @Override
    public synchronized void queryPurchases(final IGGPaymentClientQueryPurchasesListener listener) {
        if (purchasesQuerier == null) {
            purchasesQuerier = new IGGPurchasesQuerier(activity, paymentType);
        }

        purchasesQuerier.query(new IGGPurchasesQuerier.IGGQueryTransactionListener() {
            @Override
            public void onQueriedFinish(IGGWrapperException wrapperException, List<Purchase> purchases) {
                // The listener always receives noneException here, whatever the querier passed;
                // the purchase list may be null.
                listener.onQueryPurchasesFinished(IGGWrapperException.noneException(), convertPurchases(purchases));
            }
        });
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String obfuscatedAccountId, IGGPaymentClientAcknowledgePurchaseListener listener) {
        // Reports success at once without calling the helper.
        listener.onAcknowledgeFinished(IGGWrapperException.noneException());
    }

    @Override
    public synchronized void consume(IGGPaymentClientPurchase purchase, String type, final IGGPaymentClientConsumePurchaseListener listener) {
        if (purchaseConsumer == null) {
            purchaseConsumer = new IGGPurchaseConsumer(activity, paymentType);
        }

        // If the bean cannot produce a helper Purchase, the listener gets error 120308/20 with the
        // original bean and nothing is consumed.
        Purchase iggPurchase = purchase.createIabHelperPurchase();

        if (iggPurchase == null) {
            IGGWrapperException exception = IGGWrapperExceptionUtils.instantiatedIGGException("120308", "20");
            listener.onConsumeFinished(exception, purchase);
            return;
        }

        purchaseConsumer.consume(iggPurchase, new IGGPurchaseConsumer.IGGConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(Purchase finishedPurchase, boolean success) {
                // Both outcomes wrap the purchase returned by the consumer; a failure is reported
                // with code -1.
                if (success) {
                    listener.onConsumeFinished(
                            IGGWrapperException.noneException(),
                            new IGGPaymentClientPurchase(finishedPurchase)
                    );

                } else {
                    listener.onConsumeFinished(
                            IGGWrapperException.exception("-1"),
                            new IGGPaymentClientPurchase(finishedPurchase)
                    );
                }
            }
        });
    }

    @Override
    public synchronized void purchaseFlow(final String productId, final String type,
                                          final String accountId, final String stringPurchasePayload, final String oldProductId,
                                          final IGGPaymentClientPurchasedListener purchasedListener) {
        // A second call while a purchase runs gets -2 straight away, and the running purchase
        // keeps its own listener because the return comes before it is replaced.
        if (purchaseState == IGG_PURCHASING) {
            // Another purchase is still in progress
            purchasedListener.onPurchased(
                    IGGWrapperException.exception("-2"),
                    null
            );
            return;
        }

        // Marked before launching so a result that arrives while the launch is still running finds
        // the state already set.
        purchaseState = IGG_PURCHASING;

        this.purchasedListener = purchasedListener;

        try {
            Bundle subscriptionBundle = new Bundle();
            // The account id travels in an extras Bundle that both launch variants take.
            subscriptionBundle.putString("accountId", accountId);

            // Only the exact type subs takes the subscription flow; any other value, null
            // included, uses the regular flow.
            if (TextUtils.equals("subs", type)) {
                iabHelper.launchSubscriptionPurchaseFlow(activity, productId, PURCHASE_QUEST_CODE, this, stringPurchasePayload,
                        subscriptionBundle);

            } else {
                iabHelper.launchPurchaseFlow(activity, productId, PURCHASE_QUEST_CODE, this, stringPurchasePayload,
                        subscriptionBundle);
            }

        } catch (Exception e) {
            Log.e(TAG, "purchaseFlow", e);
            // If the launch throws, including when init has not yet created iabHelper, the
            // listener gets 120306/10 and the state returns to NONE.
            purchaseState = IGG_FAILED;
            onPurchasesUpdated(IGGWrapperExceptionUtils.instantiatedIGGException("120306", "10"), null);
        }
    }

    @Override
    public synchronized void querySkuDetails(List<String> skuType, List<String> skuDetailIdList, final IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        if (skuDetailsQuerier == null) {
            skuDetailsQuerier = new IGGSkuDetailsQuerier(activity, paymentType);
        }

        // The querier takes the id list first and the type list second, the reverse of this
        // method's parameters.
        skuDetailsQuerier.compose(skuDetailIdList, skuType, new IGGSkuDetailsQuerier.IGGPaymentCardsComposedListener() {
            @Override
            public void onPaymentCardsComposed(IGGWrapperException wrapperException, List<SkuDetails> skuDetailsList) {
                // Like queryPurchases, this reports noneException regardless of the querier's
                // error and always passes a non-null list.
                listener.onSkuDetailsResponse(
                        IGGWrapperException.noneException(),
                        convertSkuDetails(skuDetailsList)
                );
            }
        });
    }

    @Override
    public void destroy() {
        // Only the helpers are released; initState and the listeners keep their values.
        if (iabHelper != null) iabHelper.disposeWhenFinished();

        if (purchasesQuerier != null) purchasesQuerier.destroy();
        if (purchaseConsumer != null) purchaseConsumer.destroy();
        if (skuDetailsQuerier != null) skuDetailsQuerier.destroy();
    }

    @Override
    public boolean onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Before init creates the helper, this returns false, which leaves the result to the
        // caller.
        if (iabHelper == null) return false;
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onIabSetupFinished(IabResult iabResult) {

        // Runs on the helper's callback; the init listener learns the outcome only through
        // onInitialized.
        if(iabResult.isSuccess()) {
            initState = IGG_INITIALIZED;
            onInitialized(IGGWrapperException.noneException());

        } else {
            Log.w(TAG, "iabResult.getResponse():" + iabResult.getResponse());
            Log.w(TAG, "iabResult.getMessage():" + iabResult.getMessage());
            initState = IGG_INITIALIZE_FAILED;
            onInitialized(exceptionForSetupIabHelper());
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
        if (iabResult.isSuccess()) {
            // The single purchase is wrapped in a list to match the listener's list parameter.
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            onPurchasesUpdated(IGGWrapperException.noneException(), convertPurchases(purchases));

        } else if (iabResult.getResponse() == -1005) {
            // Purchase flow was cancelled by the user
            onPurchasesUpdated(IGGWrapperException.exception("-3"), null);

        } else {
            onPurchasesUpdated(IGGWrapperException.exception("-1"), null);
        }
    }

    /**
     * Carries the IAB_SETUP ordinal as the failure type so callers can tell a setup failure from a
     * purchase failure.
     */
    private IGGWrapperException exceptionForSetupIabHelper() {
        return IGGWrapperExceptionUtils.instantiatedIGGException(
                "120303",
                "10",
                IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()
        );
    }

    private void onInitialized(IGGWrapperException wrapperException) {
        // The listener may be null if init was given null.
        if (paymentClientInitializeListener != null) {
            paymentClientInitializeListener.onInitialized(wrapperException);
        }
    }

    private void onPurchasesUpdated(IGGWrapperException wrapperException, List<IGGPaymentClientPurchase> purchases) {
        if (purchasedListener != null) {
            purchasedListener.onPurchased(wrapperException, purchases);
        }
        // Reset after notifying, so the next purchaseFlow is accepted; the listener field itself
        // stays set.
        purchaseState = IGG_NONE;
    }

    /**
     * A null input gives an empty list, and items whose conversion throws are dropped, so three
     * details with one bad entry give two.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<SkuDetails> skuDetailsList) {
        List<IGGPaymentClientSkuDetails> skuDetailsList2 = new ArrayList<>();
        if (skuDetailsList != null) {
            for (SkuDetails item : skuDetailsList) {
                try {
                    skuDetailsList2.add(new IGGPaymentClientSkuDetails(item));

                } catch (Exception e) {
                    Log.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetailsList2;
    }

    private List<IGGPaymentClientPurchase> convertPurchases(List<Purchase> purchases) {
        // Unlike convertSkuDetails, a null input stays null, and purchases whose conversion throws
        // are logged and skipped.
        if (purchases == null) return null;

        List<IGGPaymentClientPurchase> purchaseList = new ArrayList<>();
        for (Purchase item : purchases) {
            try {
                purchaseList.add(new IGGPaymentClientPurchase(item));

            } catch (Exception e) {
                Log.e(TAG, "Convert Purchases", e);
            }
        }
        return purchaseList;
    }
}
