/*
 * Loads a player's game items and purchase limit through a PaymentService and hands them to a
 * caller-supplied listener, either as a Result or as a wrapped error. Subclasses implement
 * loadItems, and getServiceResultListener supplies the adapter for the service callback. That
 * adapter sorts any error by its integer code. It then reports a Result built from copies of both
 * item lists, or a null result with a new exception wrapping the service error.
 */
package com.syvitia.sdk.payment.flow.composing;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.service.bean.IGGGameItemAndUserLimit;
import com.syvitia.sdk.service.PaymentService;
import com.syvitia.sdk.service.PaymentServiceAGImpl;
import com.syvitia.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;

public abstract class BasePaymentCardsLoader {
	
	private static final String TAG = "BasePaymentCardsLoader";
	
	/**
	 * {@link Result data type}
	 *
	 */
	public static class Result {
		
		/**
		 * The two lists and the limit are set once in the constructor. The getters return the
		 * stored lists themselves, so every caller shares them and can change them.
		 */
		private ArrayList<IGGGameItem> gameSubsItems;
		private ArrayList<IGGGameItem> gameInAppItems;
		private int purchaseLimit;;

		public Result(ArrayList<IGGGameItem> iggGameSubsItems, ArrayList<IGGGameItem> iggGameItems, int purchaseLimit) {
			this.gameSubsItems = iggGameSubsItems;
			this.gameInAppItems = iggGameItems;
			this.purchaseLimit = purchaseLimit;
		}

		public ArrayList<IGGGameItem> getIGGGameItems() {
			return gameInAppItems;
		}
		
		public ArrayList<IGGGameItem> getIGGGameSubItems() {
			return gameSubsItems;
		}
		
		public int getPurchaseLimit() {
			return purchaseLimit;
		}
	}
	
	public interface IGGPaymentCardsLoadedListener {
		void onPaymentCardsLoaded(IGGException error, Result result);
	}
	
	protected String IGGID;
	protected String channelName;
	
	/**
	 * Always a PaymentServiceAGImpl, set by the constructor.
	 */
	protected PaymentService service;
	
	public BasePaymentCardsLoader(String iggID, String channelName) {
		this.service = new PaymentServiceAGImpl();
		this.IGGID = iggID;
		this.channelName = channelName;
	}
	
	/**
	 * On success the listener gets noneException and a Result. Each error class instead gets its
	 * own code pair, keeps the service error as the underlying exception and comes with a null
	 * result, so listeners must check the error before reading the result.
	 */
	protected IGGServiceResultListener getServiceResultListener(final IGGPaymentCardsLoadedListener listener) {
		return new IGGServiceResultListener() {
			
			@Override
			public void onFinish(IGGGameItemAndUserLimit iggGameItemAndUserLimit) {
				// Copies both lists into new ArrayLists, so the Result does not share collections
				// with the service bean.
				final ArrayList<IGGGameItem> iggGameSubItems = new ArrayList<IGGGameItem>(iggGameItemAndUserLimit.getIGGGameSubItems());
				final ArrayList<IGGGameItem> iggGameItems = new ArrayList<IGGGameItem>(iggGameItemAndUserLimit.getIGGGameItems());
				Result result = new Result(iggGameSubItems, iggGameItems, iggGameItemAndUserLimit.getPurchaseLimit());
				listener.onPaymentCardsLoaded(IGGException.noneException(), result);
			}
			
			@Override
			public void onNetError(IGGException error) {
				IGGException exception = IGGException.exception("120102", "32").underlyingException(error);
				listener.onPaymentCardsLoaded(exception, null);
			}
			
			@Override
			public void onResponseDataError(IGGException error) {
				IGGException exception = IGGException.exception("120103", "20").underlyingException(error);
				listener.onPaymentCardsLoaded(exception, null);
			}
			
			@Override
			public void onUnknownError(IGGException error) {
				IGGException exception = IGGException.exception("120101", "20").underlyingException(error);
				listener.onPaymentCardsLoaded(exception, null);
			}
		};
	}
	
	public abstract void loadItems(IGGPaymentCardsLoadedListener listener);
	
	/**
	 * Turns the service's single completion callback into four typed callbacks, and exactly one of
	 * them runs per completion.
	 */
	protected static abstract class IGGServiceResultListener implements PaymentItemsAndUserLimitListener {
		
		// Dispatches by error code: 4000/6000 are network errors, 5000/5001 response data errors.
		private void parseException(IGGException gameItemAndUserLimitError) {
			int errorCode;
			try {
				// If the code cannot be read as an integer, the failure is logged and the code
				// becomes 0, which falls through to onUnknownError.
				errorCode = gameItemAndUserLimitError.getCodeInteger();
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
				errorCode = 0;
			}
			if (errorCode != 4000 && errorCode != 6000) {
				switch (errorCode) {
				case 5000:
				case 5001:
					onResponseDataError(gameItemAndUserLimitError);
					break;
				default:
					onUnknownError(gameItemAndUserLimitError);
					break;
				}
			} else {
				onNetError(gameItemAndUserLimitError);
			}
		}

		public abstract void onFinish(IGGGameItemAndUserLimit iggGameItemAndUserLimit);
		public abstract void onNetError(IGGException gameItemAndUserLimitError);
		public abstract void onResponseDataError(IGGException gameItemAndUserLimitError);
		public abstract void onUnknownError(IGGException gameItemAndUserLimitError);

		@Override
		public void onPaymentItemsLoadFinished(IGGException gameItemAndUserLimitError, IGGGameItemAndUserLimit iggGameItemAndUserLimit) {

			// The error is dereferenced even on success, so the service must pass a non-null
			// IGGException, such as noneException. The item bean is read only when no error
			// occurred.
			if (gameItemAndUserLimitError.isOccurred()) {
				parseException(gameItemAndUserLimitError);
			} else {
				onFinish(iggGameItemAndUserLimit);
			}
		}
	}
}
