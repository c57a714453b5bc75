/*
 * Drives each store purchase through gateway notification and then a store consume or acknowledge,
 * reporting each step to one IGGPaymentTransactionStateListener. Subscriptions go to the
 * subscription gateway service and all other purchases to the payment service; both paths end in
 * delivered or notDelivered, and delivered leads to consumed. A token-keyed list tracks purchases
 * handed in but not yet finished in the store. Call init first, because every gateway and store
 * callback uses the listener it sets.
 */
package com.syvitia.sdk.payment.flow.processing;

import android.app.Activity;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumeFinishListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.service.SubscriptionGatewayServiceAGImpl;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.sdk.service.PaymentService;
import com.syvitia.sdk.service.PaymentServiceAGImpl;
import com.syvitia.util.LogUtils;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the store's paid purchases to the payment gateway, which delivers the items, and then
 * consumes (in-app) or acknowledges (subscription) them in the store. A purchase the gateway does
 * not take stays unconsumed, so the next query of the store's purchases hands it in again.
 */
public class IGGPaymentTransactionsManager implements IGGPaymentClientInitializeListener {
	private static final String TAG = "TransactionsManager";

	private final IGGSDKConstant.PaymentType paymentType;
	private final String gameId;
	private final String IGGID;
	private final IGGPaymentClientProxy paymentClient;
	private final IGGPaymentStorage paymentStorage;
	private final PaymentService paymentService = new PaymentServiceAGImpl();
	private final SubscriptionGatewayServiceAGImpl subscriptionService = new SubscriptionGatewayServiceAGImpl();
	/**
	 * Pending purchases, at most one per token; remember, forget and getBeConsumePurchases all
	 * change or read it under this object's lock.
	 */
	private final List<IGGPaymentClientPurchase> beConsumePurchases = new ArrayList<>();
	private IGGPaymentTransactionStateListener listener;
	private IGGPaymentPayload payload;

	public IGGPaymentTransactionsManager(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String IGGID) {
		this.paymentType = paymentType;
		this.gameId = gameId;
		this.IGGID = IGGID;
		this.paymentClient = new IGGPaymentClientProxy(activity, paymentType);
		this.paymentStorage = new IGGPaymentStorage(activity);
	}

	public void init(IGGPaymentTransactionStateListener listener) {
		this.listener = listener;
		// The manager is its own init listener, so readiness is only logged, and process does not
		// wait for it.
		paymentClient.init(this);
	}

	@Override
	public void onInitialized(IGGException exception) {
		LogUtils.d(TAG, "store client ready: " + exception.isNone());
	}

	public void setPayload(IGGPaymentPayload payload) {
		this.payload = payload;
	}

	/** The purchases handed in and not consumed yet. */
	public synchronized List<IGGPaymentClientPurchase> getBeConsumePurchases() {
		return new ArrayList<>(beConsumePurchases);
	}

	public void processTransactionImmediately(IGGPaymentClientPurchase purchase) {
		process(purchase, IGGPaymentTransactionHandleType.IMMEDIATELY, null);
	}

	/**
	 * The finish listener is told once: with false after a gateway refusal, or after the store
	 * step with that step's success as the flag.
	 */
	public void processTransactionImmediately(IGGPaymentClientPurchase purchase, IGGPaymentClientConsumeFinishListener finishListener) {
		process(purchase, IGGPaymentTransactionHandleType.IMMEDIATELY, finishListener);
	}

	/**
	 * Each purchase is started in turn as RECOVERED, without waiting for the previous one's
	 * callbacks; an empty list does nothing.
	 */
	public void processTransactions(List<IGGPaymentClientPurchase> purchases) {
		for (IGGPaymentClientPurchase purchase : purchases) {
			processTransaction(purchase);
		}
	}

	public void processTransaction(IGGPaymentClientPurchase purchase) {
		process(purchase, IGGPaymentTransactionHandleType.RECOVERED, null);
	}

	public void destory() {
		paymentClient.destroy();
	}

	/**
	 * Deduplicates by token, so a pending purchase that a later store query finds again is not
	 * added twice; two null tokens also count as equal.
	 */
	private synchronized void remember(IGGPaymentClientPurchase purchase) {
		for (IGGPaymentClientPurchase known : beConsumePurchases) {
			if (TextUtils.equals(known.getToken(), purchase.getToken())) {
				return;
			}
		}
		beConsumePurchases.add(purchase);
	}

	private synchronized void forget(IGGPaymentClientPurchase purchase) {
		// Walks backwards so that removing by index does not skip the next entry, and every entry
		// with the token is removed.
		for (int i = beConsumePurchases.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(beConsumePurchases.get(i).getToken(), purchase.getToken())) {
				beConsumePurchases.remove(i);
			}
		}
	}

	/** The IGG order of the purchase, as cached when it was bought, else the store's payload. */
	private String orderPayload(IGGPaymentClientPurchase purchase) {
		// An empty cached payload falls back to the developer payload, just as a missing cache
		// entry does.
		IGGPaymentStorage.PurchaseInfoCache cache = paymentStorage.getIGGIDOfPurchaseInfo(purchase.getOrderId());
		return cache != null && !TextUtils.isEmpty(cache.payload) ? cache.payload : purchase.getDeveloperPayload();
	}

	private void process(final IGGPaymentClientPurchase purchase, final IGGPaymentTransactionHandleType type,
						 final IGGPaymentClientConsumeFinishListener finishListener) {
		// Remembered before the gateway call, so the purchase stays pending even if the gateway
		// refuses it; only a successful store step removes it.
		remember(purchase);
		// The item type alone picks the path: "subs" goes to the subscription gateway, and
		// anything else to the payment service.
		if ("subs".equals(purchase.getItemType())) {
			subscriptionService.notifySubscription(paymentType, IGGID, gameId, purchase.getOriginalJson(), purchase.getSignature(),
					purchase.getOrderId(), orderPayload(purchase), (exception, result, retryProfile) -> {
						// Success needs no exception, a non-null result and its success flag. If
						// the result names no IGGID, the manager's own IGGID is reported as the
						// owner.
						if (exception.isNone() && result != null && result.isSuccess()) {
							listener.onSubItemHasCommited();
							delivered(purchase, type, TextUtils.isEmpty(result.IGGID) ? IGGID : result.IGGID,
									IGGPaymentDeliveryState.DELIVERED, finishListener);
						} else {
							notDelivered(purchase, type, exception, finishListener);
						}
					});
			return;
		}
		paymentService.notifyPurchase(IGGID, gameId, purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(),
				orderPayload(purchase), (exception, deliveredTo, alreadyDelivered) -> {
					if (exception.isNone()) {
						// A repeat delivery, flagged alreadyDelivered, still goes on to the store
						// step, the same as a first delivery, and only the reported state differs.
						delivered(purchase, type, deliveredTo, alreadyDelivered
								? IGGPaymentDeliveryState.ALREADY_DELIVERED : IGGPaymentDeliveryState.DELIVERED, finishListener);
					} else {
						notDelivered(purchase, type, exception, finishListener);
					}
				});
	}

	private void notDelivered(IGGPaymentClientPurchase purchase, IGGPaymentTransactionHandleType type, IGGException exception,
							  IGGPaymentClientConsumeFinishListener finishListener) {
		LogUtils.e(TAG, "gateway refused " + purchase.getOrderId() + ": " + exception.getCode());
		listener.onCommitGatewayFail(type, purchase);
		// Only a positive retry interval from storage is passed on, for the listener to schedule
		// the next store query; zero or less sends nothing.
		int retryInterval = paymentStorage.currentRetryInterval();
		if (retryInterval > 0) {
			listener.onReceivedQueryInventoryTaskInterval(retryInterval);
		}
		if (finishListener != null) {
			finishListener.onFinish(exception, false);
		}
	}

	private void delivered(final IGGPaymentClientPurchase purchase, final IGGPaymentTransactionHandleType type, String deliveredTo,
						   IGGPaymentDeliveryState state, final IGGPaymentClientConsumeFinishListener finishListener) {
		listener.onCommitGatewaySuccess(purchase, deliveredTo, state);
		if ("subs".equals(purchase.getItemType())) {
			// Subscriptions are acknowledged, not consumed, and both store results go to consumed
			// with the same handle type and finish listener.
			paymentClient.acknowledgePurchase(purchase, purchase.getDeveloperPayload(), exception -> consumed(purchase, type, exception, finishListener));
		} else {
			paymentClient.consume(purchase, purchase.getDeveloperPayload(), (exception, consumed) -> consumed(purchase, type, exception, finishListener));
		}
	}

	private void consumed(IGGPaymentClientPurchase purchase, IGGPaymentTransactionHandleType type, IGGException exception,
						  IGGPaymentClientConsumeFinishListener finishListener) {
		// Success is judged by the exception alone and the store's consumed flag is ignored; a
		// failed store step leaves the purchase pending.
		if (exception.isNone()) {
			forget(purchase);
			listener.onConsumeSuccess(type, purchase);
		} else {
			listener.onConsumeFail(type, purchase);
		}
		if (finishListener != null) {
			finishListener.onFinish(exception, exception.isNone());
		}
	}
}
