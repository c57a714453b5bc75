/*
 * Runs the Google Play repayment flow and acts as its own purchase-state listener for an
 * IGGNewPayment. initialize builds the payment, an item loader and a transaction querier; the
 * preparing-finished callback then records whether setup succeeded, and repay is refused until it
 * has. queryProducts loads items, turns category 11 items into IGGProduct entries, falls back to
 * the last cached list when none come back, and reports whether any existing store purchase has a
 * matching SKU. Purchase callbacks become repayment-listener calls tagged with currentItem, the
 * item of the latest repay call.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGProduct;
import com.syvitia.sdk.payment.bean.IGGRepaymentItem;
import com.syvitia.sdk.payment.flow.IGGNewPayment;
import com.syvitia.sdk.payment.flow.composing.IGGPaymentItemsLoadingManager;
import com.syvitia.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.sdk.payment.flow.listener.IIGGPurchaseStateListener;
import com.syvitia.sdk.payment.flow.purchase.IGGTransactionQuerier;
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener;
import com.syvitia.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IGGRepayment implements IIGGRepayment, IIGGPurchaseStateListener {
    private static final String TAG = "IGGRepayment";
    /** The repayment the game initialized last: the launcher hands it the store screens' answers. */
    public static IGGRepayment current;
    private Activity activity;
    private IIGGRepaymentListener listener;
    private IGGNewPayment payment;
    private IGGPaymentItemsLoadingManager manager;
    private IGGRepaymentItem currentItem;
    /**
     * Supplies the IGG ID, which is read only inside initialize, so setRepaymentCompatProxy must
     * run before initialize to have any effect.
     */
    private IGGRepaymentCompatProxy paymentCompatProxy = new IGGRepaymentDefaultCompatProxy();
    private IGGTransactionQuerier transactionQuerier;
    /**
     * Guards initialize while preparation is pending; isInitialized and isInitializeOK are set
     * only in onIGGPurchasePreparingFinished.
     */
    private AtomicBoolean isInitializing = new AtomicBoolean(false);
    private boolean isInitialized = false;
    private boolean isInitializeOK = false;
    private ProductCacher productCacher = new ProductCacher();

    /**
     * Before initialize, and while preparation is pending, this is false; afterwards it is true
     * only if preparation reported a none exception.
     */
    private boolean isAvailable() {
        return isInitializeOK && !isInitializing.get() && isInitialized;
    }

    @Override
    public void destroy() {
        if (payment != null)
            payment.destroy();
        if (manager != null)
            manager.destroy();
        if (transactionQuerier != null)
            transactionQuerier.destroy();
    }

    @Override
    public void initialize(@NonNull Activity activity, @NonNull IIGGRepaymentListener listener) {
        if (isInitialized) {
            LogUtils.w(TAG, "Do not repeatedly call initialize !");
            return;
        }

        // A call made while preparation is still pending loses the compareAndSet and returns with
        // a warning.
        if (!isInitializing.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Do not call initialize while it is initializing now !");

            return;
        }

        this.activity = activity;
        String iggid = paymentCompatProxy.getIGGID();
        // The game ID comes from the shared configuration rather than from a parameter.
        payment = new IGGNewPayment(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, IGGConfigurationManager.sharedInstance().configuration().getGameId(), iggid);
        current = this;
        manager = new IGGPaymentItemsLoadingManager(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, iggid, "android", true);
        transactionQuerier = new IGGTransactionQuerier(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY);
        // The listener is stored before payment.initialize so that any callback the payment makes
        // already has a listener to call.
        this.listener = listener;
        payment.initialize(this);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return payment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onIGGPurchaseFailed(IGGException exception, IGGPayment.IGGPurchaseFailureType andFailureType, IGGPaymentClientPurchase failedPurchase) {
        // The incoming exception is replaced: a gateway failure gives 120702 via onGatewayFailed,
        // a cancel gives 120704, and a setup or purchase failure gives 120703.
        if (andFailureType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
            listener.onGatewayFailed(IGGExceptionUtils.instantiatedIGGException("120702",  "10"), currentItem);
        } else if (andFailureType == IGGPayment.IGGPurchaseFailureType.IAB_CANCELED) {
            listener.onTransactionPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120704",  "10"), currentItem);
        } else {
            listener.onTransactionPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120703",  "10"), currentItem);
        }
    }

    @Override
    public void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult igg) {
        // The result is always reported as a none exception, whatever exception the flow passes
        // in.
        listener.onTransactionPurchaseFinished(IGGException.noneException(), currentItem);
    }

    @Override
    public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem) {

    }

    @Override
    public void onIGGPurchaseStartingFinished(IGGException exception) {
        // Only a starting result that is not a none exception is reported as repayment failure
        // 120701.
        if (!exception.isNone())
            listener.onRepaymentFailed(IGGExceptionUtils.instantiatedIGGException("120701", "10"), currentItem);
    }

    @Override
    public void onIGGPurchasePreparingFinished(IGGException exception) {
        // Marked initialized whatever the outcome, so later initialize calls return early; a
        // failed preparation leaves isAvailable false.
        isInitialized = true;
        isInitializing.set(false);
        if (!exception.isNone())
            isInitializeOK = false;
        else
            isInitializeOK = true;
    }

    @Override
    public void onIGGPurchaseSuccessFromPlatfrom(IGGPaymentClientPurchase clientPurchase) {
        // A platform-side success is reported as "purchased"; the final "finished" report comes
        // from onIGGPurchaseFinished.
        listener.onTransactionPurchasePurchased(IGGException.noneException(), currentItem);
    }

    @Override
    public void queryProducts(IQueryRepaymentProductsListener productsListener) {

        // Each call gets a new ProductQueryListener, so the one-query limit applies per call, not
        // per instance.
        manager.loadItems(new ProductQueryListener(transactionQuerier, productCacher, productsListener));
    }

    private static class ProductQueryListener implements IIGGLoadItemsListener {
        private IGGTransactionQuerier transactionQuerier;
        private IQueryRepaymentProductsListener productsListener;
        private ProductCacher productCacher;
        /**
         * The loader can report both cached and loaded items; only the first callback to arrive
         * starts a transaction query, and its product list is the one reported.
         */
        private boolean queryStarted = false;

        public ProductQueryListener(IGGTransactionQuerier querier, ProductCacher cacher, IQueryRepaymentProductsListener productsListener) {
            this.transactionQuerier = querier;
            this.productsListener = productsListener;
            this.productCacher = cacher;
        }

        private void queryRepaymentProducts(List<IGGGameItem> itemList) {
            List<IGGProduct> products = toProducts(itemList);

            // If the cache was never filled, products stays null; hasMatchingPurchase then returns
            // false and the null list is passed on.
            if (null == products || products.size() == 0) {
                products = productCacher.getProducts();
            }

            if (!queryStarted && null != productsListener) {
                queryStarted = true;

                final List<IGGProduct> finalProducts = products;
                transactionQuerier.query(new IGGTransactionQuerier.IGGQueryTransactionListener() {
                    @Override
                    public void onQueriedFinish(IGGException exception, List<IGGPaymentClientPurchase> clientPurchases) {
                        LogUtils.i(TAG, "query transactions finish");

                        // The query's exception is not passed on; the result is always reported as
                        // a none exception.
                        productsListener.onQueried(IGGException.noneException(), hasMatchingPurchase(clientPurchases, finalProducts), finalProducts);
                    }
                });
            }
        }

        /**
         * Compares each product ID, the item ID as a string, with each order SKU: an item with ID
         * 1001 becomes product "1001", which matches an order whose SKU is "1001", so the method
         * returns true at the first match.
         */
        private boolean hasMatchingPurchase(List<IGGPaymentClientPurchase> orders, List<IGGProduct> products) {
            if (null == orders || orders.size() <= 0 || null == products || products.size() <= 0) {
                return false;
            }

            for (IGGPaymentClientPurchase order : orders) {
                for (IGGProduct product : products) {
                    if (TextUtils.equals(product.id, order.getSku())) {
                        LogUtils.i(TAG, "find a order with same order id from orders.");
                        return true;
                    }
                }
            }

            return false;
        }

        private void cacheProducts(List<IGGProduct> products) {
            // Only a non-empty list replaces the cache, so an empty load keeps the last good
            // products as the fallback.
            if (null != products && products.size() > 0) {
                productCacher.setProducts(products);
            }
        }

        private List<IGGProduct> toProducts(List<IGGGameItem> itemList) {
            List<IGGProduct> products = new ArrayList<>();

            if (null == itemList || itemList.size() <= 0) {
                return products;
            }

            for (IGGGameItem item : itemList) {
                // only items of category 11 are offered for repayment
                if (item.getCategory() == 11) {
                    IGGProduct product = new IGGProduct();
                    product.id = String.valueOf(item.getId());
                    // The price and currency code come from the third-platform fields, the micros
                    // from the Google Play price, and the symbol is left empty.
                    product.price = item.getPurchase().getThirdPlatformOriginalCurrencyPrice();
                    product.currencySymbol = "";
                    product.currencyCode = item.getPurchase().getThirdPlatformPriceCurrencyCode();
                    product.priceAmountMicros = item.getPurchase().getGooglePlayPriceAmountMicros();

                    products.add(product);
                }
            }

            return products;
        }

        @Override
        public void onLoadCachePaymentItemsFinished(List<IGGGameItem> itemList) {
            queryRepaymentProducts(itemList);
        }

        @Override
        public void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> itemList) {
            // The items are converted twice; when the conversion is empty the cache is not
            // updated, so the fallback in queryRepaymentProducts returns the earlier list.
            cacheProducts(toProducts(itemList));

            queryRepaymentProducts(itemList);
        }
    }

    @Override
    public void repay(IGGRepaymentItem item) {
        // If setup is incomplete or failed, 120701 is reported, no purchase starts and currentItem
        // is left unchanged.
        if (!isAvailable()) {
            listener.onRepaymentFailed(IGGExceptionUtils.instantiatedIGGException("120701",  "10"), item);
            return;
        }

        // currentItem is set before pay so that every later callback carries this item; no payload
        // is sent.
        listener.onTransactionPurchasePurchasing(IGGException.noneException(), item);
        currentItem = item;
        payment.pay(item.id, null);
    }

    @Override
    public void setRepaymentCompatProxy(IGGRepaymentCompatProxy proxy) {
        paymentCompatProxy = proxy;
    }

    private static class ProductCacher {
        /**
         * Stays null until a load returns at least one category 11 item.
         */
        private List<IGGProduct> products;;

        public List<IGGProduct> getProducts() {
            return products;
        }

        public void setProducts(List<IGGProduct> products) {
            this.products = products;
        }
    }
}
