/*
 * Wraps an IabHelper behind the IIGGPaymentClient interface and converts its purchases and SKU
 * details into SDK beans. init creates the helper and starts its asynchronous setup, and this
 * object receives the setup result as its listener. purchaseFlow needs that helper, so init has to
 * run first. The purchase result returns only after the host forwards onActivityResult:
 * handleActivityResult calls onIabPurchaseFinished, which passes the outcome to
 * onPurchasesUpdated, and that method notifies the stored listener and resets the purchase state.
 * Consumption, purchase queries and SKU queries go to separate helpers, each created on first use
 * from the same activity and payment type.
 */
package com.syvitia.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.sdk.payment.flow.client.google.iabhelper.IGGIabHelperFactory;
import com.syvitia.sdk.payment.flow.client.google.iabhelper.IGGPurchaseConsumer;
import com.syvitia.sdk.payment.flow.client.google.iabhelper.IGGPurchasesQuerier;
import com.syvitia.sdk.payment.flow.client.google.iabhelper.IGGSkuDetailsQuerier;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleIabHelperPaymentClient implements IabHelper.OnIabPurchaseFinishedListener, IIGGPaymentClient, IabHelper.OnIabSetupFinishedListener {

    private final static String TAG = "GIHPaymentClient";
    /**
     * Request code passed to both launch calls; handleActivityResult uses it to recognise the
     * result of a purchase started here.
     */
    private final static int PURCHASE_QUEST_CODE = 53714;
    /**
     * Created in init and replaced on each new init; null until then, so onActivityResult and
     * purchaseFlow depend on init having run.
     */
    private IabHelper iabHelper = null;
    /**
     * Listener of the purchase in progress, replaced by each purchaseFlow call that passes the
     * busy check.
     */
    private IGGPaymentClientPurchasedListener purchasedListener;
    private Activity activity;
    private IGGSDKConstant.PaymentType paymentType;
    /**
     * Kept so the asynchronous setup callback, or a synchronous setup failure, can report back to
     * the caller of init.
     */
    private IGGPaymentClientInitializeListener paymentClientInitializeListener;
    private IGGSkuDetailsQuerier skuDetailsQuerier;
    private IabBroadcastReceiver iabBroadcastReceiver;
    private IGGPurchasesQuerier purchasesQuerier;
    private IGGPurchaseConsumer purchaseConsumer;
    /**
     * Values 2 and 3 make init a no-op, so only an idle or failed client sets up again.
     */
    private int initState = 1;// 1 idle, 2 started, 3 finished, -1 failed.
    /**
     * Only the value 4 blocks a new purchaseFlow; onPurchasesUpdated always sets it back to 5.
     */
    private int purchaseState = 5;// 5 idle, 4 purchasing, -2 launch failed.

    public GoogleIabHelperPaymentClient(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.activity = activity;
        this.paymentType = paymentType;
    }

    /**
     * A null input gives null rather than an empty list; an entry whose conversion throws is
     * logged and dropped, so three purchases with one bad entry give a list of two.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(List<com.android.trivialdrives.util.Purchase> purchaseList) {
        if (null == purchaseList) {
            return null;
        }
        List<IGGPaymentClientPurchase> paymentClientPurchaseList = new ArrayList<>();
        for (com.android.trivialdrives.util.Purchase purchase : purchaseList) {
            try {
                paymentClientPurchaseList.add(new IGGPaymentClientPurchase(purchase));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return paymentClientPurchaseList;
    }

    /**
     * Unlike convertPurchases, a null input gives an empty list, so SKU listeners never receive
     * null from this path; a failing entry is logged and skipped.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<SkuDetails> convertList) {
        List<IGGPaymentClientSkuDetails> paymentClientPurchaseList = new ArrayList<>();
        if (null != convertList) {
            for (SkuDetails details : convertList) {
                try {
                    paymentClientPurchaseList.add(new IGGPaymentClientSkuDetails(details));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return paymentClientPurchaseList;
    }

    /**
     * Shared error for setup failures, whether startSetup throws or reports failure later; it
     * carries the IAB_SETUP failure type's ordinal.
     */
    private IGGException exceptionForSetupIabHelper() {
        return IGGExceptionUtils.instantiatedIGGException("120303", "10", IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal());
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientAcknowledgePurchaseListener consumePurchaseListener) {
        consumePurchaseListener.onAcknowledgeFinished(IGGException.noneException());
    }

    @Override
    public synchronized void consume(IGGPaymentClientPurchase purchase, String developerPayload, final IGGPaymentClientConsumePurchaseListener consumePurchaseListener) {
        if (null == purchaseConsumer) {
            purchaseConsumer = new IGGPurchaseConsumer(activity, paymentType);
        }
        // If the bean cannot give a helper-level purchase, nothing is consumed and the original
        // bean goes back to the listener with an error.
        com.android.trivialdrives.util.Purchase iabPurchase = purchase.createIabHelperPurchase();
        if (null != iabPurchase) {
            purchaseConsumer.consume(iabPurchase, new IGGPurchaseConsumer.IGGConsumePurchaseListener() {
                @Override
                public void onConsumeFinished(com.android.trivialdrives.util.Purchase purchase, boolean success) {
                    if (success) {
                        consumePurchaseListener.onConsumeFinished(IGGException.noneException(), new IGGPaymentClientPurchase(purchase));// Consume succeed.
                    } else {
                        consumePurchaseListener.onConsumeFinished(IGGException.exception("-1"), new IGGPaymentClientPurchase(purchase));// Consume failed.
                    }
                }
            });
        } else {
            consumePurchaseListener.onConsumeFinished(IGGExceptionUtils.instantiatedIGGException("120308", "20"), purchase);
        }
    }

    @Override
    public void destroy() {
        if (null != iabHelper) {
            iabHelper.disposeWhenFinished();
        }

        if (null != purchasesQuerier) {
            purchasesQuerier.destroy();
        }

        if (null != purchaseConsumer) {
            purchaseConsumer.destroy();
        }

        if (null != skuDetailsQuerier) {
            skuDetailsQuerier.destroy();
        }

        unregisterIabBroadcastReceiver();
    }

    @Override
    public synchronized void init(IGGPaymentClientInitializeListener paymentClientInitializeListener) {
        // Calls made while setup runs or after it succeeded are logged and ignored, and their
        // listener is never called.
        if (this.initState != 3 && this.initState != 2) {
            this.initState = 2;
            this.paymentClientInitializeListener = paymentClientInitializeListener;
            try {
                // A helper left from an earlier failed attempt is disposed before a new one
                // replaces it.
                if (null != iabHelper) {
                    iabHelper.disposeWhenFinished();
                }
                iabHelper = IGGIabHelperFactory.create(activity, paymentType);
                iabHelper.startSetup(this);// 异步初始化IabHelper
            } catch (Exception e) {
                LogUtils.e(TAG, "init error!", e);
                // The state is set before the listener is called, so a listener that calls init
                // again is allowed to retry.
                this.initState = -1;
                onInitialized(exceptionForSetupIabHelper());
            }
        } else {
            LogUtils.w(TAG, "Developer Error!");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller this client did not handle the result, which also
        // happens before init.
        if (null == iabHelper) {
            return false;
        }
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, com.android.trivialdrives.util.Purchase purchase) {
        // The single purchase is wrapped in a list because the purchased listener always takes a
        // list.
        if (result.isSuccess()) {// 支付成功
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            onPurchasesUpdated(IGGException.noneException(), convertPurchases(purchases));
        } else if (result.getResponse() == -1005) {// 支付取消
            this.onPurchasesUpdated(IGGException.exception("-3"),null);
        } else {// 支付失败
            this.onPurchasesUpdated(IGGException.exception("-1"),null);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // initState is updated before the listener runs, so a listener can call purchaseFlow at
        // once.
        if (result.isSuccess()) {// 初始化完成
            this.initState = 3;
            this.onInitialized(IGGException.noneException());
        } else {// 初始化失败
            LogUtils.e(TAG, "onIabSetupFinished error!" + result.toString());
            LogUtils.e(TAG, "onIabSetupFinished error!" + result.getMessage());
            this.initState = -1;
            this.onInitialized(exceptionForSetupIabHelper());
        }
    }

    private void onInitialized(IGGException exception) {
        if (null != paymentClientInitializeListener) {
            paymentClientInitializeListener.onInitialized(exception);
        }
    }

    /**
     * The purchase slot is freed even when no listener is set, so a failed or missing callback
     * never blocks later purchases.
     */
    private void onPurchasesUpdated(IGGException exception, List<IGGPaymentClientPurchase> paymentClientPurchases) {
        if (null != purchasedListener) {
            purchasedListener.onPurchased(exception, paymentClientPurchases);
        }
        purchaseState = 5;
    }

    @Override
    public synchronized void purchaseFlow(String productId, String productType, String serverId,String extraParam, IGGPaymentClientPurchasedListener purchasedListener) {
        // While a purchase is running, the new caller gets an error at once, and the stored
        // listener of the running purchase is kept.
        if (this.purchaseState == 4) {
            purchasedListener.onPurchased(IGGException.exception("-2"), null);
            return;
        }
        this.purchaseState = 4;
        this.purchasedListener = purchasedListener;
        try {
            Bundle extradata = new Bundle();
            // The server id travels in the extra bundle under the key "accountId", while
            // extraParam goes through as the developer payload argument.
            extradata.putString("accountId",serverId);
            // Only the exact type "subs" starts a subscription flow; any other value, including
            // null, starts the one-time purchase flow.
            if (TextUtils.equals("subs", productType)) {
                iabHelper.launchSubscriptionPurchaseFlow(activity, productId, PURCHASE_QUEST_CODE, this, extraParam,extradata);
            } else {
                iabHelper.launchPurchaseFlow(activity, productId, PURCHASE_QUEST_CODE, this, extraParam,extradata);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "purchaseFlow", e);
            this.purchaseState = -2;
            this.onPurchasesUpdated(IGGExceptionUtils.instantiatedIGGException("120306", "10"), null);
        }
    }

    @Override
    public synchronized void queryPurchases(final IGGPaymentClientQueryPurchasesListener queryPurchasesListener) {
        if (null == purchasesQuerier) {
            purchasesQuerier = new IGGPurchasesQuerier(activity, paymentType);
        }

        // The querier is reused across calls, so a second query goes to the same instance.
        purchasesQuerier.query(new IGGPurchasesQuerier.IGGQueryTransactionListener() {
            @Override
            public void onQueriedFinish(IGGException exception, List<Purchase> transactions) {
                // Transactions may be null, and convertPurchases passes null through.
                queryPurchasesListener.onQueryPurchasesFinished(IGGException.noneException(), convertPurchases(transactions));// 没有异常处理
            }
        });
    }

    @Override
    public synchronized void querySkuDetails(List<String> skuList, List<String> typeList, final IGGPaymentClientQuerySkuDetailsResponseListener querySkuDetailsResponseListener) {
        if (null == skuDetailsQuerier) {
            skuDetailsQuerier = new IGGSkuDetailsQuerier(activity, paymentType);
        }

        // Note the argument order: the type list comes before the SKU list, the reverse of this
        // method's parameters.
        skuDetailsQuerier.compose(typeList, skuList, new IGGSkuDetailsQuerier.IGGPaymentCardsComposedListener() {
            @Override
            public void onPaymentCardsComposed(IGGException exception, List<SkuDetails> skuDetails) {
                querySkuDetailsResponseListener.onSkuDetailsResponse(IGGException.noneException(), convertSkuDetails(skuDetails));// 没有异常处理
            }
        });
    }

    private void unregisterIabBroadcastReceiver() {
        try {
            if (null != iabBroadcastReceiver) {
                // The receiver is unregistered from the context module's context. Any exception,
                // for example one thrown because the receiver was never registered, is logged and
                // not thrown, so destroy still completes.
                ModulesManager.contextModule().getContext().unregisterReceiver(iabBroadcastReceiver);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "unregisterIabBroadcastReceiver!", e);
        }
    }

}
