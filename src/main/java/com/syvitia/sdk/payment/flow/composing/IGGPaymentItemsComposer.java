/*
 * Fills game items with prices from the platform payment client. compose collects the ids of the
 * subscription and in-app items and asks the client proxy for SKU details of both groups in one
 * query. It then writes the price, micros, currency code and original price into every item whose
 * id matches a returned SKU. Finally it reports both lists, changed in place, to the listener.
 * Each composer owns its own client proxy, which is initialized only for the Google billing client
 * and released by destroy.
 */
package com.syvitia.sdk.payment.flow.composing;

import android.app.Activity;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IGGPaymentItemsComposer implements IGGPaymentClientInitializeListener{
	
	private static final String TAG = "IGGPaymentItemsComposer";
	
	/**
	 * Created in the constructor and released in destroy.
	 */
	private IGGPaymentClientProxy paymentClient;
	
	public interface IGGPaymentCardsComposedListener {
		void onPaymentCardsComposed(IGGException error, List<IGGGameItem> gameSubItems,
				List<IGGGameItem> gameItems);
	}

	public IGGPaymentItemsComposer(Activity activity, IGGSDKConstant.PaymentType paymentType) {
		paymentClient = new IGGPaymentClientProxy(activity, paymentType);
		// init is called only when the proxy wraps a GoogleBillingPaymentClient; other client
		// types are queried without it.
		if (paymentClient.getPaymentClient() instanceof GoogleBillingPaymentClient) {
			paymentClient.init(this);
		}
	}
	
	@Override
	public void onInitialized(IGGException error) {
		
	}

	/**
	 * Matches by text equality between the item id and the SKU; for example, an item with id 1001
	 * matches SKU "1001". An exception while reading or writing one item is logged and swallowed,
	 * so the other matches still go ahead.
	 */
	private void fillThirdPlatformPrice(
			IGGPaymentClientSkuDetails iggPaymentClientSkuDetails,
			IGGGameItem iggGameItem) {
		try {
			if (TextUtils.equals(iggGameItem.getId().toString(), iggPaymentClientSkuDetails.getSku())) {
				iggGameItem.getPurchase().setGooglePlayPriceAmountMicros(
						iggPaymentClientSkuDetails.getPriceAmountMicros());
				iggGameItem.getPurchase().setThirdPlatformCurrencyPrice(
						iggPaymentClientSkuDetails.getPrice());
				iggGameItem.getPurchase().setThirdPlatformPriceCurrencyCode(
						iggPaymentClientSkuDetails.getPriceCurrencyCode());
				iggGameItem.getPurchase().setThirdPlatformOriginalCurrencyPrice(iggPaymentClientSkuDetails.getOriginalPrice());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "fillThirdPlatformPrice", e);
		}
	}

	/**
	 * Tries every SKU against every item, so the work grows as SKUs times items. A null item list
	 * is skipped, and several items with the same id all receive the same price.
	 */
	private void fillThirdPlatformPrice(
			List<IGGPaymentClientSkuDetails> iggPaymentClientSkuDetails,
			List<IGGGameItem> iggGameItems) {
		if (iggGameItems != null) {
			for (IGGPaymentClientSkuDetails iggPaymentClientSkuDetail : iggPaymentClientSkuDetails) {
				LogUtils.i(TAG, "SkuDetails ID:" + iggPaymentClientSkuDetail.getSku() 
						+ ", SkuDetails Price:" + iggPaymentClientSkuDetail.getPrice() 
						+ ", SkuDetails Price Currency Code:" + iggPaymentClientSkuDetail.getPriceCurrencyCode()
						+ ", SkuDetails OriginalPrice： " + iggPaymentClientSkuDetail.getOriginalPrice());
				for (IGGGameItem iggGameItem : iggGameItems) {
					fillThirdPlatformPrice(iggPaymentClientSkuDetail, iggGameItem);
				}
			}
		}
	}
	
	/**
	 * A null listener is allowed and simply drops the result.
	 */
	private void onPaymentCardsComposed(IGGException error, IGGPaymentCardsComposedListener listener,
			List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		if (listener != null) {
			listener.onPaymentCardsComposed(error, gameSubItems, gameItems);
		}
	}
	
	private void querySkuDetails(final ArrayList<IGGGameItem> gameSubItems,final ArrayList<IGGGameItem> gameItems,
			final IGGPaymentCardsComposedListener listener) {
		
		// Ids are sent as strings. A null group still sends an empty id list, and its null list is
		// handed back to the listener unchanged.
		final ArrayList<String> gameItemIds = new ArrayList<String>();
		final ArrayList<String> gameSubItemIds = new ArrayList<String>();
		
		if (gameSubItems != null) {
			StringBuilder logStringBuilder = new StringBuilder("Sub item ID:");
			for (IGGGameItem iggGameItem : gameSubItems) {
				logStringBuilder.append(" ").append(iggGameItem.getId());
				gameSubItemIds.add(String.valueOf(iggGameItem.getId()));
			}
			LogUtils.i(TAG, logStringBuilder.toString());
		}
		
		if (gameItems != null) {
			StringBuilder logStringBuilder = new StringBuilder("InApp item ID:");
			for (IGGGameItem iggGameItem : gameItems) {
				logStringBuilder.append(" ").append(iggGameItem.getId());
				gameItemIds.add(String.valueOf(iggGameItem.getId()));
			}
			LogUtils.i(TAG, logStringBuilder.toString());
		}
		
		paymentClient.querySkuDetails(
				gameItemIds, 
				gameSubItemIds, 
				new IGGPaymentClientQuerySkuDetailsResponseListener() {
					
					// The response error is not read. Prices are filled from whatever details
					// arrive, items without a matching SKU keep their earlier prices, and the
					// listener always receives noneException.
					@Override
					public void onSkuDetailsResponse(IGGException error,
							List<IGGPaymentClientSkuDetails> iggPaymentClientSkuDetails) {
						fillThirdPlatformPrice(iggPaymentClientSkuDetails, gameSubItems);
						fillThirdPlatformPrice(iggPaymentClientSkuDetails, gameItems);
						onPaymentCardsComposed(IGGException.noneException(), listener, gameSubItems, gameItems);
					}
				});
	}

	/**
	 * The result arrives asynchronously through the listener, and the lists handed back are the
	 * same lists passed in, now changed.
	 */
	public void compose(ArrayList<IGGGameItem> gameSubItems,
			ArrayList<IGGGameItem> gameItems,
			IGGPaymentCardsComposedListener listener) {
		
		querySkuDetails(gameSubItems, gameItems, listener);
	}
	
	public void destroy() {
		if (paymentClient != null) {
			LogUtils.i(TAG, "IGGPaymentItemsComposer destroy:" + paymentClient);
			paymentClient.destroy();
		}
	}
}
