/*
 * Wraps an IGGNewPayment and forwards the purchase, subscription, activity-result and ID calls to
 * it, relaying its purchase-state callbacks to the game's IGGPurchaseListener. The constructor
 * builds that payment, records itself in the static current field and sets the client proxy's
 * legacy flag, so every wrapper method can be called once it returns. Item loading goes through a
 * separate IGGPaymentItemsLoadingManager, which is created lazily and rebuilt whenever the IGG ID
 * reported by the payment changes. destroy releases both the payment and any manager.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.flow.IGGNewPayment;
import com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.sdk.payment.flow.composing.IGGPaymentItemsLoadingManager;
import com.syvitia.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.sdk.payment.flow.listener.IIGGPurchaseStateListener;
import com.syvitia.util.LogUtils;

public class IGGPayment implements IIGGPayment {
    private static final String                TAG                       = "IGGPayment";

    /**
     * Failure categories passed to onIGGPurchaseFailed; IGGRepayment maps IGG_GATEWAY and
     * IAB_CANCELED to their own error codes and treats the other two alike.
     */
    public enum IGGPurchaseFailureType {
        IAB_SETUP,     // 商店失败
        IAB_PURCHASE,  // 支付失败
        IGG_GATEWAY,    // igg支付失败
        IAB_CANCELED
    }

    /**
     * IGG ID the current manager was built for; it starts empty, and loadItems rejects empty IDs,
     * so the first accepted ID always differs and creates a manager.
     */
    private String prevIGGId = "";

    public interface IGGPurchaseListener {
        void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult igg);
        void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType andFailureType, IGGPaymentClientPurchase failedPurchase);
        void onIGGPurchaseStartingFinished(IGGException exception);
        void onIGGPurchasePreparingFinished(IGGException exception);
        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem);
    }

    public interface IGGPaymentItemsListener
            extends
            IIGGLoadItemsListener {};

    /** The payment the game made last: the launcher hands it the answers of the store screens. */
    public static IGGPayment current;

    /**
     * current is overwritten by each new instance, so only the latest payment receives the store
     * screens' answers.
     */
    public IGGPayment(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String iggid, boolean isOverseas) {
        current = this;
        this.activity = activity;
        this.paymentType = paymentType;

        LogUtils.i(TAG, "paymentType:" + paymentType);
        LogUtils.i(TAG, "gameId:" + gameId);
        LogUtils.i(TAG, "IGGID:" + iggid);

        // USE_LEGACY_VERSION is static, so the last constructed instance sets it for all of them;
        // it is assigned before the IGGNewPayment is created.
        IGGPaymentClientProxy.USE_LEGACY_VERSION = isOverseas;
        payment = new IGGNewPayment(activity, paymentType, gameId, iggid);
    };

    /**
     * Shortcut that fixes the payment type to GOOGLE_PLAY.
     */
    public IGGPayment(Activity activity, String gameId, String iggid, boolean isOverseas) {
        this(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, gameId, iggid, isOverseas);
    };

// Properties begin
private Activity activity = null;
    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Read only when loadItems creates a manager, so a change takes effect only after the IGG ID
     * changes and the manager is rebuilt.
     */
    public void setGetThirdPlatormPrice(boolean thirdPlatormPrice) {
        this.isGetThirdPlatormPrice = thirdPlatormPrice;
    }

private IGGSDKConstant.PaymentType paymentType = null;
    @Override
    public IGGSDKConstant.PaymentType getPaymentType() {
        // Comes from the wrapped payment, while loadItems chooses its loading API from the
        // paymentType field stored here.
        return payment.getPaymentType();
    }

private boolean isGetThirdPlatormPrice = true;

    /**
     * Until loadItems has created a manager, this is the "none" limitation value.
     */
    public int getPurchaseLimit() {
        int limit = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
        if (manager != null) {
            limit = manager.getPurchaseLimit();
        }
        return limit;
    }
//属性（Property）定义结束

private IGGNewPayment payment;

    @Override
    public void destroy() {
        // payment is always set by the constructor, but manager stays null until loadItems
        // succeeds past the IGG ID check.
        if (payment != null)
            payment.destroy();

        if (manager != null)
            manager.destroy();
    }

    @Override
    public void initialize(final IGGPurchaseListener listener) {
        // Adapter from the flow's listener to the game's listener;
        // onIGGPurchaseSuccessFromPlatfrom is dropped because IGGPurchaseListener has no matching
        // method.
        payment.initialize(new IIGGPurchaseStateListener() {
            @Override
            public void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType andFailureType,  IGGPaymentClientPurchase failedPurchase) {
                listener.onIGGPurchaseFailed(exception, andFailureType, failedPurchase);
            }

            @Override
            public void onIGGPurchaseFinished(IGGException exception,  IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult igg) {
                listener.onIGGPurchaseFinished(exception, clientPurchase, igg);
            }

            @Override
            public void onIGGPurchaseSuccessFromPlatfrom(IGGPaymentClientPurchase clientPurchase) {

            }

            @Override
            public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem) {
                listener.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(iggGameItem);
            }

            @Override
            public void onIGGPurchaseStartingFinished(IGGException exception) {
                listener.onIGGPurchaseStartingFinished(exception);
            }

            @Override
            public void onIGGPurchasePreparingFinished(IGGException exception) {
                listener.onIGGPurchasePreparingFinished(exception);
            }
        });
    }

    @Override
    public void fraudPay(String productSku, String orderId, IGGPaymentPayload payload) {
        payment.fraudPay(productSku, orderId, payload);
    }

    @Override
    public boolean isAvailable() {
        return payment.isAvailable();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return payment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void pay(String productSku, IGGPaymentPayload payload) {
        payment.pay(productSku, payload);
    }

    // 道具类定义begin
private IGGPaymentItemsLoadingManager manager = null;

    public boolean loadItems(final IGGPaymentItemsListener loadItemsListener) {
        // Samsung loads through the "samsung" API name and every other payment type through
        // "android".
        if (paymentType == IGGSDKConstant.PaymentType.SAMSUNG) {
            return loadItems("samsung", loadItemsListener);
        } else {
            return loadItems("android", loadItemsListener);
        }
    }

    public boolean loadItems(String loadingApi, final IGGPaymentItemsListener loadItemsListener) {
        // The ID is read from the payment each time, so a setIGGID call is picked up on the next
        // load.
        final String iggid = getIGGID();
        // With no IGG ID, error 120105 is delivered synchronously with a null item list, false is
        // returned, and the existing manager is kept.
        if (TextUtils.isEmpty(iggid)) {
            IGGException e = IGGExceptionUtils.instantiatedIGGException("120105", "10");
            loadItemsListener.onPaymentItemsLoadFinished(e, null);
            return false;
        }
        // The same ID reuses the existing manager, so a different loadingApi passed with an
        // unchanged ID is ignored; a new ID destroys the old manager first.
        if (!prevIGGId.equals(iggid)) {
            prevIGGId = iggid;

            if (manager != null)
                manager.destroy();

            manager = new IGGPaymentItemsLoadingManager(activity, paymentType, iggid, loadingApi, isGetThirdPlatormPrice);
        }

        // The return value is whatever the manager reports for starting the load.
        boolean isLoading = manager.loadItems(loadItemsListener);

        return isLoading;

    }
    //道具类定义end

    @Override
    public String getGameId() {
        return payment.getGameId();

    }

    @Override
    public void setGameId(String gameId) {
        payment.setGameId(gameId);
    };

    @Override
    public String getIGGID() {
        return payment.getIGGID();
    }

    @Override
    public void setIGGID(String IGGID) {
        payment.setIGGID(IGGID);
    };



    @Override
    public void subscribeTo(String productSku, IGGPaymentPayload payload) {
        payment.subscribeTo(productSku, payload);
    }


}
