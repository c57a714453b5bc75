/*
 * Runs in-app purchases and subscriptions on top of a platform payment client. initialize builds
 * the querier, storage, subscription service and client proxy, and the client's init result
 * arrives in onInitialized. On success, onInitialized marks the object available, creates the
 * transactions manager, and then either queries pending purchases once (Samsung) or starts a
 * periodic purchase scheduler. pay, fraudPay and subscribeTo set shared order state (payType,
 * rmId, payload) and end in private_pay, which either hands a matching unconsumed in-app purchase
 * to the manager or launches the client purchase flow. Platform results reach onPurchased, are
 * cached and passed to the manager, and the manager's commit callbacks become calls on the
 * caller's listener until destroy drops it.
 */
package com.syvitia.sdk.payment.flow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGGatewayPayload;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumeFinishListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.listener.IGGSubscriptionStateListener;
import com.syvitia.sdk.payment.flow.listener.IIGGPurchaseStateListener;
import com.syvitia.sdk.payment.flow.processing.IGGPaymentTransactionHandleType;
import com.syvitia.sdk.payment.flow.processing.IGGPaymentTransactionStateListener;
import com.syvitia.sdk.payment.flow.processing.IGGPaymentTransactionsManager;
import com.syvitia.sdk.payment.flow.purchase.IGGQueryPurchasesScheduler;
import com.syvitia.sdk.payment.flow.purchase.IGGTransactionQuerier;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.service.SubscriptionGatewayServiceAGImpl;
import com.syvitia.sdk.payment.service.SubscriptionService;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGRequestRetryProfile;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGSubscriptionAvailableListener;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.IGGSDKTask;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own listener for client init, purchase results, transaction state and scheduled
 * queries, and also implements the purchase-state interface it relays, so each relay method
 * forwards to purchaseListener only while one is set.
 */
public class IGGNewPayment
		implements IGGPaymentClientInitializeListener, IGGPaymentClientPurchasedListener, IIGGPurchaseStateListener, IGGPaymentTransactionStateListener , IGGQueryPurchasesScheduler.IGGQueryPurchasesScheduleResultListener{
	private static final String TAG = "IGGPaymentNew";

	private Activity activity;

	private String IGGID;

	private String gameId;

	/**
	 * Set to "subs" or "inapp" by private_pay just before the purchase flow is launched.
	 */
	private String currentBillingType;

	private IGGSDKConstant.PaymentType paymentType;

	/**
	 * NORMAL after pay, FRAUD_REPAY after fraudPay, unchanged by subscribeTo; read whenever the
	 * in-app payload is generated.
	 */
	private IGGSDKConstant.OrderType payType;

	/**
	 * Empty after pay; only fraudPay sets a real value.
	 */
	private String rmId;

	/**
	 * Shared by every purchase path; cachePurchaseInfo reads this and payType and rmId when it
	 * runs, not when the purchase was started.
	 */
	private IGGPaymentPayload payload;

	/**
	 * True only after a successful client init and false again after destroy; it gates
	 * private_pay, onActivityResult and the teardown of the scheduler and manager.
	 */
	private AtomicBoolean isAvailable = new AtomicBoolean(false);

	/**
	 * Set by destroy, so an init result that arrives later reports a setup failure instead of
	 * building the manager.
	 */
	private boolean isFinalize = false;

	/**
	 * Null before initialize and after destroy; every relay checks it before calling.
	 */
	private IIGGPurchaseStateListener purchaseListener;

	private IGGPaymentClientProxy paymentClient;

	/**
	 * Created in initialize, replaced during Samsung init, used by the subscription check, and
	 * destroyed in destroy.
	 */
	private IGGTransactionQuerier transactionQuerier;

	/**
	 * Only created for non-Samsung payment types; null otherwise and after destroy.
	 */
	private IGGQueryPurchasesScheduler queryPurchasesSchedule;

    private SubscriptionService subscriptionService;

	/**
	 * Runs the handling of purchase-flow results in onPurchased off the caller's path.
	 */
	private IGGSDKTask task = new IGGSDKTask();

	/**
	 * Source of the cached game items and subscription items that the lookups below match by id.
	 */
	private IGGPaymentItemsCacheManager cacheManager = new IGGPaymentItemsCacheManager();

	/**
	 * Created only on successful init; the pay methods guard it with a null check, and the other
	 * users run only after isAvailable is true.
	 */
	private IGGPaymentTransactionsManager manager;

    private IGGPaymentStorage paymentStorage;

    /**
     * Sku of the purchase flow in progress; scheduled query results for this sku are skipped while
     * it is set, and it is cleared on finish or failure.
     */
    private String currentPurchaseingItem = "";
	
	/**
	 * Only stores the values; nothing works until initialize is called.
	 */
	public IGGNewPayment(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String IGGID) {
		this.gameId = gameId;
		this.IGGID = IGGID;
		this.paymentType = paymentType;
		this.activity = activity;

	}

	/**
	 * Stores the listener before the client is initialized so that the init result, delivered to
	 * onInitialized, can be forwarded.
	 */
	public void initialize(IIGGPurchaseStateListener purchaseListener) {
		this.purchaseListener = purchaseListener;
		this.transactionQuerier = new IGGTransactionQuerier(activity, paymentType);
		this.paymentStorage = new IGGPaymentStorage(activity);
		this.subscriptionService = new SubscriptionGatewayServiceAGImpl();
		initPaymentClient();
	}

    /**
     * Builds a new proxy and registers this object as its init listener.
     */
    private void initPaymentClient() {
        paymentClient = new IGGPaymentClientProxy(activity, paymentType);
		paymentClient.init(this);
    }

	/**
	 * Destroys the proxy but keeps the reference.
	 */
	private void destoryPaymentClient() {
		LogUtils.d(TAG, "Destroying PaymentClient.");
		if (paymentClient != null) {
		    LogUtils.i(TAG, "IGGNewPayment destroy:" + paymentClient);
			paymentClient.destroy();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public String getIGGID() {
		return IGGID;
	}

	public String getGameId() {
		return gameId;
	}

	public IGGSDKConstant.PaymentType getPaymentType() {
		return paymentType;
	}

	/**
	 * Only updates this field; a manager already built in onInitialized keeps the IGGID it was
	 * given.
	 */
	public void setIGGID(String IGGID) {
		this.IGGID = IGGID;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public boolean isAvailable() {
		return isAvailable.get();
	}

	@Override
	public void onInitialized(IGGException error) {
		// Init finished after destroy: reports an IAB_SETUP failure and builds nothing.
		if (isFinalize) {
			onIGGPurchasePreparingFinished(IGGExceptionUtils.instantiatedIGGException(
			        "120309",
                    "10",
                    IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
			return;
		}
		LogUtils.i(TAG, "QueryHelper startSetup Success");
		if(error.isNone()){
			LogUtils.i(TAG, "QueryHelper startSetup Success e.isNone()");
			isAvailable.set(true);
			// The manager reports commit and consume outcomes back to this object.
			manager = new IGGPaymentTransactionsManager(activity, paymentType, gameId, IGGID);
            manager.init(this);
			// Samsung: query once and process pending purchases; other platforms: poll purchases periodically.
			if (paymentType == IGGSDKConstant.PaymentType.SAMSUNG) {
				// Replaces the querier made in initialize; for Samsung the preparing-finished
				// event comes from processTransaction after the pending purchases are handled, or
				// at once if there are none.
				transactionQuerier = new IGGTransactionQuerier(activity, paymentType) ;
				transactionQuerier.query(new IGGTransactionQuerier.IGGQueryTransactionListener() {
					@Override
					public void onQueriedFinish(IGGException error, List<IGGPaymentClientPurchase> purchases) {
						processTransaction(purchases, 0);
					}
				});
			}else{
				queryPurchasesSchedule = new IGGQueryPurchasesScheduler(activity, paymentType);
				queryPurchasesSchedule.start(this);
			}
			// Non-Samsung types report preparing finished right away; scheduler results arrive
			// later.
			if (paymentType != IGGSDKConstant.PaymentType.SAMSUNG) {
				onIGGPurchasePreparingFinished(error);
			}
		} else {
			// isAvailable stays false, so any later private_pay fails with 120303.
			onIGGPurchasePreparingFinished(error);
			LogUtils.i(TAG, "QueryHelper startSetup Success e.isOccurred():" + error.getCode());
		}
	}

	private void cachePurchaseInfo(IGGPaymentClientPurchase paymentClientPurchase) {
        // Regenerates the in-app payload from the current fields and keys the cache entry by the
        // platform order id.
        String iggOrderId = IGGGatewayPayload.generateInAppItemPayload(IGGID, payType, rmId, payload);
        IGGPaymentStorage.PurchaseInfoCache cache = new IGGPaymentStorage.PurchaseInfoCache(paymentClientPurchase.getOrderId(), IGGID, gameId, iggOrderId);
        paymentStorage.cachePurchaseInfo(cache);
    }

	/**
	 * Returns true only when the manager holds an unconsumed purchase of type "inapp" with the
	 * same sku, and hands the first match to the manager instead of starting a new purchase.
	 * Example: unconsumed [subs "A", inapp "B"] with googleSkuId "B" matches the second entry and
	 * returns true.
	 */
	private boolean processTransactionImmediatelyIfNeed(String googleSkuId) {
	    List<IGGPaymentClientPurchase> beConsumePurchases = manager.getBeConsumePurchases();
	    IGGPaymentClientPurchase matchedPurchase = null;
	    if (beConsumePurchases != null) {
	        for (IGGPaymentClientPurchase purchase : beConsumePurchases) {
	            LogUtils.e(TAG, "The last  unconsumed product ID:" + purchase.getSku());
	            if (TextUtils.equals(purchase.getItemType(), "inapp") && purchase.getSku().equals(googleSkuId)) {
	                matchedPurchase = purchase;
	                break;
	            }
	        }
	    }
	    if (matchedPurchase != null) {
	        LogUtils.d(TAG, "you have by the item just post to igg:" + googleSkuId);
	        manager.processTransactionImmediately(matchedPurchase);
	        return true;
	    }
	    return false;
    }

	/**
	 * Handles purchases one at a time, moving to the next only after the consume callback reports
	 * consumed. Example with 3 purchases: index 0 consumed, then 1, then 2; after index 2 the
	 * check 3 > 3 fails and preparing finished is reported. A purchase that is not consumed stops
	 * the chain and still reports preparing finished with no error.
	 */
	private void processTransaction(final List<IGGPaymentClientPurchase> purchases, final int index) {
		if (purchases != null && purchases.size() > 0) {
            final int count = purchases.size();
		    // index must be within the list; the caller starts at 0, and later indexes are checked
		    // against count.
		    IGGPaymentClientPurchase paymentClientPurchase = purchases.get(index);
            LogUtils.d(TAG, "processTransaction paymentClientPurchase skyu:" + paymentClientPurchase.getSku());
            // Caches before the manager processes the purchase, using the current order fields.
            cachePurchaseInfo(paymentClientPurchase);
            manager.processTransactionImmediately(paymentClientPurchase, new IGGPaymentClientConsumeFinishListener() {
                @Override
                public void onFinish(IGGException error, boolean isConsumed) {
                    LogUtils.d(TAG, "manager.processTransactionImmediately onFinish:" + isConsumed);
                    if (isConsumed) {
                        int nextIndex = index + 1;
                        if (count > nextIndex) {
                            processTransaction(purchases, nextIndex);
                        } else if (purchaseListener != null) {
                            purchaseListener.onIGGPurchasePreparingFinished(IGGException.noneException());
                        }
                    } else if (purchaseListener != null) {
                        purchaseListener.onIGGPurchasePreparingFinished(IGGException.noneException());
                    }
                }
            });
        } else if (purchaseListener != null) {
            LogUtils.d(TAG, "manager.processTransactionImmediately purchases null");
			purchaseListener.onIGGPurchasePreparingFinished(IGGException.noneException());
		}
	}

	/**
	 * shouldSubscribeServer selects the subscription path ("subs") or the in-app path ("inapp").
	 */
	private void private_pay(String googleSkuId, boolean shouldSubscribeServer) {
		if(!isAvailable()){
			onIGGPurchaseStartingFinished(IGGExceptionUtils.instantiatedIGGException(
					"120303",
                    "10"));
			return;
		}
        
        // 非订阅类产品若存在未消耗的同一产品交易, 则直接处理该交易, 否则按购买流程处理;
        {
        	boolean isHandle = false;
        	// Only in-app purchases look for an unconsumed purchase of the same sku.
        	if (!shouldSubscribeServer) {
        		isHandle = processTransactionImmediatelyIfNeed(googleSkuId);
        	}
	        if (isHandle) {
	        	LogUtils.d(TAG, "out pay");
	        	return;
        	}
		}

        try {
			LogUtils.d(TAG, "try to buy flow " + googleSkuId);
			String itemPayload = "";
        	if (shouldSubscribeServer) {
        		currentBillingType = "subs";
				itemPayload = IGGGatewayPayload.generateSubItemPayload(IGGID, gameId, payload);
        	}else{
				currentBillingType = "inapp";
        		itemPayload = IGGGatewayPayload.generateInAppItemPayload(IGGID, payType, rmId, payload);
        	}
        	// Set before launching so the scheduler skips this sku while the flow runs.
        	currentPurchaseingItem = googleSkuId;
			// The account is passed as the MD5 of "IGGID:" plus the IGGID, and this object
			// receives the result in onPurchased.
			paymentClient.purchaseFlow(googleSkuId, currentBillingType, new MD5().getMD5ofStr("IGGID:" + IGGID), itemPayload, this);
		} catch (Exception e) {
			LogUtils.e(TAG, "Error launching purchase flow. Another async operation in progress.", e);
			onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120304",
                            "10",
                    301), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
		}
		LogUtils.d(TAG, "out pay");
	}

	/**
	 * Matches by the item id's string form; returns null on an empty cache or no match.
	 */
	private IGGGameItem findIGGGameSubsItemById(String googleItemId) {
		List<IGGGameItem> list = cacheManager.loadGameSubsItems();
		if (list != null && list.size() > 0 ) {
			for (IGGGameItem item : list) {
				if (TextUtils.equals(item.getId().toString(), googleItemId)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Returns (true, associated subscription id) for a game item with category 99 and type 1,
	 * otherwise (false, ""). Example: item id 5, category 99, type 1, associated 7 gives (true,
	 * "7"), so pay calls preSubscribe("5", "7", true).
	 */
	private Pair<Boolean, String> isConsumedSubItem(String googleItemId) {
		List<IGGGameItem> list = cacheManager.loadGameItems();
		if (list != null && list.size() > 0 ) {
			for (IGGGameItem item : list) {
				if (TextUtils.equals(item.getId().toString(), googleItemId) && item.getCategory() == 99 && item.getType() == 1) {
                    String subItemId = item.getAssociatedSubscriptionItemId() != null ? item.getAssociatedSubscriptionItemId().toString() : "";
					return new Pair<>(Boolean.valueOf(true), subItemId);
				}
			}
		}
		return new Pair<>(Boolean.valueOf(false), "");
	}

	/**
	 * Returns null when purchaseState is null or nothing matches. The sku is parsed as an int; if
	 * parsing fails, key stays 0. Example: sku "1001" matches the item whose id is 1001.
	 */
	private IGGGameItem getIGGGameItemByPurchase(IGGPaymentClientPurchase purchase, IGGPaymentDeliveryState purchaseState) {
		if (purchaseState != null) {
			LogUtils.d(TAG, "item purchase state:" + purchaseState);
			List<IGGGameItem> list = cacheManager.loadGameItems();
			if (list != null && list.size() != 0) {
            	int key = 0;
				try {
					key = Integer.parseInt(purchase.getSku());
				} catch (Exception localException) {
					LogUtils.e(TAG, "", localException);
				}
            	LogUtils.d(TAG, "itemId:" + key);
            	
            	for (IGGGameItem item : list) {
            		if (item.getId().intValue() == key) {
                        LogUtils.d(TAG, "item type:" + item.getType());
                        return item;
                    }
            	}
			}
        }
		return null;
	}

	/**
	 * Groups an error, a failure type and a purchase as the result type of the onPurchased
	 * background task.
	 */
	private class PurchaseOutcome {

		private IGGException error;

		private IGGPayment.IGGPurchaseFailureType failureType;

		private IGGPaymentClientPurchase purchase;

		public PurchaseOutcome(IGGException error, IGGPayment.IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase) {
			this.error = error;
			this.failureType = failureType;
			this.purchase = purchase;
		}
	}

	/**
	 * True only for type "subs" when both skus are longer than 7 characters and share their first
	 * 7. Example: "abcdefg_month" and "abcdefg_year" match, while "short" never does.
	 */
	private boolean isSimilarSubscription(String oldSkuId, String genuineSkuId, String type) {
		return TextUtils.equals(type, "subs") && genuineSkuId.length() > 7
				&& oldSkuId.length() > 7
				&& TextUtils.equals(genuineSkuId.substring(0, 7), oldSkuId.substring(0, 7));
	}

	/**
	 * Queries current purchases and reports whether any owned subscription is similar to
	 * googleItemId, passing the query error through.
	 */
	private void hasSubscribed(final String googleItemId ,final IGGSubscriptionStateListener listener) {
		transactionQuerier.query(new IGGTransactionQuerier.IGGQueryTransactionListener() {
			
			@Override
			public void onQueriedFinish(IGGException error,List<IGGPaymentClientPurchase> purchases) {
				listener.onGetSubscriptionState(error, hasSubscribed(purchases, googleItemId));
			}
		});
	}

	/**
	 * False on a null or empty list.
	 */
	private boolean hasSubscribed(List<IGGPaymentClientPurchase> purchasedItems, String sku) {
		if (purchasedItems != null && purchasedItems.size() > 0) {
			for (IGGPaymentClientPurchase purchase : purchasedItems) {
				if (isSimilarSubscription(purchase.getSku(), sku, purchase.getItemType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks the order as FRAUD_REPAY with the given rmId and payload, read when the in-app payload is
	 * generated and cached. It always runs as an in-app purchase.
	 */
	public void fraudPay(String googleItemId, String rmId , IGGPaymentPayload payload) {
		payType = IGGSDKConstant.OrderType.FRAUD_REPAY;
		this.rmId  = rmId;
		this.payload = payload;
		if (manager != null) {
			manager.setPayload(payload);
		}
		private_pay(googleItemId,false);
	}

    /**
     * An item linked to a subscription goes through preSubscribe first; any other item, or one
     * with no associated id, is bought directly as in-app.
     */
    public void pay(String googleItemId, IGGPaymentPayload payload) {
        payType = IGGSDKConstant.OrderType.NORMAL;
        rmId = "";
        this.payload = payload;
        if (manager != null) {
            manager.setPayload(payload);
        }
        Pair<Boolean, String> pair = isConsumedSubItem(googleItemId);
        if (pair.first && !TextUtils.isEmpty(pair.second)) {
            preSubscribe(googleItemId, pair.second, true);
        } else {
            private_pay(googleItemId,false);
        }
    }

	/**
	 * Leaves payType and rmId as they were. If a similar subscription is already owned, the
	 * listener is told to use recurring payments, with an item that is null when the subscription
	 * cache lacks it.
	 */
	public void subscribeTo(final String googleItemId, IGGPaymentPayload payload) {
		this.payload = payload;
        if (manager != null) {
            manager.setPayload(payload);
        }
        hasSubscribed(googleItemId, new IGGSubscriptionStateListener() {
            @Override
            public void onGetSubscriptionState(IGGException error, boolean hasSubscribed) {
                LogUtils.i(TAG, "hasSubscribed:" + hasSubscribed);
                if (hasSubscribed) {
                    onIGGSubscriptionShouldMakeRecurringPaymentsInstead(findIGGGameSubsItemById(googleItemId));
                } else {
                    preSubscribe(googleItemId, googleItemId, false);
                }
            }
        });
	}

	/**
	 * Asks the subscription service about subItemId for this account. The purchase goes ahead only
	 * when the answer is false: as in-app when isConsumeItem is true, otherwise as a subscription.
	 * A true answer reports 120305, and a service error reports 120310.
	 */
	private void preSubscribe(final String googleItemId, final String subItemId, final boolean isConsumeItem) {
		subscriptionService.isSubscriptionAvailable(IGGID, gameId, subItemId, new IGGSubscriptionAvailableListener() {
			@Override
			public void onResult(IGGException e, boolean isSubscriptionAvailable, IGGRequestRetryProfile retryProfile) {
				if (e.isNone()) {
					if (!isSubscriptionAvailable) {
						private_pay(googleItemId, !isConsumeItem);
					}else{
						onIGGPurchaseStartingFinished(IGGExceptionUtils.instantiatedIGGException("120305", "10", 101));
					}
				}else{
					onIGGPurchaseStartingFinished(IGGExceptionUtils.instantiatedIGGException("120310", "10", 101));
				}
			}
		});
	}

	/**
	 * Forwards to the client only while available, and always returns false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("PayActivity", "onActivityResult(" + requestCode + "," + resultCode);
		if(this.isAvailable()){
			paymentClient.onActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	/**
	 * The flags are set first, so a pending init result reports failure and any later relays find
	 * no listener; the scheduler and manager exist only when init succeeded.
	 */
	public void destroy() {
		LogUtils.d(TAG, "destroy.");
		isFinalize = true;
		purchaseListener = null;
		if(isAvailable()){
			if (queryPurchasesSchedule != null) {
				queryPurchasesSchedule.stop();
				queryPurchasesSchedule = null;
			}
			manager.destory();
		}
		transactionQuerier.destroy();
		destoryPaymentClient();
		isAvailable.set(false);
	}

	@Override
	public void onPurchased(final IGGException error, final List<IGGPaymentClientPurchase> purchases) {
		// Result handling runs through the task. On success, the platform-success event is raised
		// for the first purchase only.
		task.excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable(){
			
			public PurchaseOutcome handlePurchases() throws Exception {
				PurchaseOutcome outcome = null;
				if (error.isNone() && purchases != null && purchases.size() > 0) {
                    LogUtils.d(TAG, "Purchase successful try to post to igg");
					onIGGPurchaseSuccessFromPlatfrom(purchases.get(0));
					// A single purchase is cached and processed immediately; several are each
					// cached and then passed to the manager as one batch.
					if (purchases.size() == 1) {
						IGGPaymentClientPurchase purchase = purchases.get(0);
                        LogUtils.i(TAG, "onPurchased:" + purchase);
                        cachePurchaseInfo(purchase);
                        manager.processTransactionImmediately(purchase);
					} else {
                        for (IGGPaymentClientPurchase purchaseTmp : purchases) {
                            cachePurchaseInfo(purchaseTmp);
                        }
                        manager.processTransactions(purchases);
					}
				} else {
					// Code "-3" is reported as IAB_CANCELED with no error, "-4" as 120913, and any
					// other failure or an empty success as 120307.
					if (TextUtils.equals(error.getCode(), "-3")) {
						onIGGPurchaseFailed(IGGException.noneException(), IGGPayment.IGGPurchaseFailureType.IAB_CANCELED, null);
					}else if(TextUtils.equals(error.getCode(), "-4")){
                        onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120913",
                                        "20"), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
					} else {
						onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120307",
                                        "20"), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
					}
				}
				LogUtils.d(TAG, "out OnIabPurchaseFinishedListener");
				// outcome is never assigned, so this returns null.
				return outcome;
			}

			@Override
			public Object run() throws Exception {
				return this.handlePurchases();
			}
			
		},new IGGSDKTask.IGGSDKTaskResultListener() {
			
			@Override
			public void onResult(IGGException e, Object object) {
				handleResult(e, (PurchaseOutcome)object);
			}
			
			public void handleResult(IGGException e, PurchaseOutcome outcome) {
				// An exception thrown inside the task is reported as a 120307 purchase failure.
				if(e.isOccurred()){
					onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120307",
                            "20"), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
				}
			};
			
		});
	}

	@Override
	public void onQueryPurchasesScheduleResult(IGGException error, List<IGGPaymentClientPurchase> purchases) {
		if (purchases != null) {
		    LogUtils.i(TAG, "onQueryPurchasesScheduleResult:" + purchases.size());
			// Each polled purchase goes to the manager except the one whose sku matches the flow
			// in progress.
			for (IGGPaymentClientPurchase purchase : purchases) {
			    LogUtils.i(TAG, "onQueryPurchasesScheduleResult:" + purchase);
				// skip the item that is currently being purchased
				if (TextUtils.equals(purchase.getSku(), currentPurchaseingItem)) {
					continue;
				}
				manager.processTransaction(purchase);
			}
		}
	}

	@Override
	public void onReceivedQueryInventoryTaskInterval(int interval) {
		// Applies a new polling interval; ignored when no scheduler runs, as with Samsung or after
		// destroy.
		if (queryPurchasesSchedule != null) {
			queryPurchasesSchedule.reset(interval);
		}
	}

	@Override
	public void onIGGPurchasePreparingFinished(IGGException error) {
		if (purchaseListener != null) {
			purchaseListener.onIGGPurchasePreparingFinished(error);
		}
	}

	@Override
	public void onIGGPurchaseStartingFinished(IGGException error) {
		if (purchaseListener != null) {
			purchaseListener.onIGGPurchaseStartingFinished(error);
		}
	}

	@Override
	public void onIGGPurchaseFinished(IGGException error, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult iggPaymentGatewayResult) {
		// Cleared before forwarding so that polling stops skipping this sku.
		currentPurchaseingItem = "";
		if (purchaseListener != null) {
			purchaseListener.onIGGPurchaseFinished(error, purchase, iggPaymentGatewayResult);
		}
	}

	/**
	 * Builds the gateway result from the delivery state, the IGGID given by the manager and the
	 * cached game item, then reports it as finished with no error.
	 */
	private void onIGGPurchaseFinished(IGGPaymentClientPurchase purchase, String IGGID, IGGPaymentDeliveryState purchaseState) {
		IGGPaymentGatewayResult result = new IGGPaymentGatewayResult();
		result.setDeliveryState(purchaseState);
		result.setIGGID(IGGID);
		IGGGameItem item = getIGGGameItemByPurchase(purchase, purchaseState);
		result.setItem(item);
		onIGGPurchaseFinished(IGGException.noneException(), purchase, result);
	}

	@Override
	public void onIGGPurchaseFailed(IGGException error, IGGPayment.IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase) {
		currentPurchaseingItem = "";
		if (purchaseListener != null) {
			purchaseListener.onIGGPurchaseFailed(error, failureType, purchase);
		}
	}

	@Override
	public void onIGGPurchaseSuccessFromPlatfrom(IGGPaymentClientPurchase purchase) {
		if (purchaseListener != null) {
			purchaseListener.onIGGPurchaseSuccessFromPlatfrom(purchase);
		}
	}

	@Override
	public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item) {
		if (purchaseListener != null) {
			purchaseListener.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(item);
		}
	}

    @Override
    public void onSubItemHasCommited() {

    }

    @Override
    public void onCommitGatewaySuccess(IGGPaymentClientPurchase paymentClientPurchase, String IGGID, IGGPaymentDeliveryState deliveryState) {
        onIGGPurchaseFinished(paymentClientPurchase, IGGID, deliveryState);
    }

    @Override
    public void onCommitGatewayFail(IGGPaymentTransactionHandleType handleType, IGGPaymentClientPurchase paymentClientPurchase) {
        // The error code is the IGG_GATEWAY ordinal as a string, and the failed purchase is passed
        // along.
        onIGGPurchaseFailed(IGGException.exception(String.valueOf(IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY.ordinal())), IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, paymentClientPurchase);
    }

    @Override
    public void onConsumeSuccess(IGGPaymentTransactionHandleType handleType, IGGPaymentClientPurchase paymentClientPurchase) {

    }

    @Override
    public void onConsumeFail(IGGPaymentTransactionHandleType handleType, IGGPaymentClientPurchase paymentClientPurchase) {

    }
}
