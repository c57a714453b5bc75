/*
 * Runs one item load at a time. It fetches items and the purchase limit through the Google cards
 * loader, optionally prices them through the composer, caches them and reports one merged list to
 * an IIGGLoadItemsListener. When a fetch or composition fails, the first failure of a load also
 * reports the cached items, and then a retry is scheduled on a Timer. isLoading blocks overlapping
 * loads, while isInterrupted, set by destroy, stops callbacks and retries, and the teardown is put
 * off until a running load ends.
 */
package com.syvitia.sdk.payment.flow.composing;

import android.app.Activity;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IGGPaymentItemsLoadingManager implements BasePaymentCardsLoader.IGGPaymentCardsLoadedListener,IGGPaymentItemsComposer.IGGPaymentCardsComposedListener{

	
	private static final String TAG = "ItemsLoadingManager";
	
	/**
	 * Failure count of the current load. It sets the retry delays and the retry limit, and
	 * loadFinish resets it.
	 */
	private int count = 0;
	private boolean isGetThirdPlatormPrice;
	private AtomicBoolean isLoading = new AtomicBoolean(false);
	private AtomicBoolean isInterrupted = new AtomicBoolean(false);
	
	private IIGGLoadItemsListener listener;
	
	private Timer timer;
	private IGGPaymentGoogleCardsLoader cardsLoader;
	private IGGPaymentItemsComposer composer;
	/**
	 * loadedCards lives for one load only, so a retry after a failed composition skips the fetch.
	 * cacheLoadedCards keeps the last successful fetch across loads for getPurchaseLimit.
	 */
	private BasePaymentCardsLoader.Result loadedCards;
	private BasePaymentCardsLoader.Result cacheLoadedCards;
	
	private IGGPaymentItemsCacheManager cacheManager;
	
	public IGGPaymentItemsLoadingManager(Activity context, IGGSDKConstant.PaymentType paymentType, String iggID, String channelName, 
			boolean isGetThirdPlatormPrice) {
		this.isGetThirdPlatormPrice = isGetThirdPlatormPrice;
		timer = new Timer();
		composer = new IGGPaymentItemsComposer(context, paymentType);
		cardsLoader = new IGGPaymentGoogleCardsLoader(iggID, channelName);
		cacheManager = new IGGPaymentItemsCacheManager();
	}
	
	private void cacheResult(List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		cacheManager.saveGameItems(gameItems);
		cacheManager.saveGameSubsItems(gameSubItems);
	}
	
	private void composeIfNeed() {
		List<IGGGameItem> iggGameItems = loadedCards.getIGGGameItems();
		List<IGGGameItem> iggGameSubsItems = loadedCards.getIGGGameSubItems();
		
		// Pricing is skipped when it is turned off or when both lists are null or empty, and the
		// fetched items are reported directly.
		if (!isGetThirdPlatormPrice || ((iggGameItems == null || iggGameItems.size() <= 0) &&
				(iggGameSubsItems == null || iggGameSubsItems.size() <= 0) )) {
			onPaymentItemsLoadFinished(IGGException.noneException(), iggGameSubsItems, iggGameItems);
		} else {
			composer.compose(loadedCards.getIGGGameSubItems(), loadedCards.getIGGGameItems(), this);
		}
	}
	
	private void destroyInternal() {
		composer.destroy();
		// Timer.cancel drops pending retry tasks, and a cancelled Timer accepts no new ones.
		timer.cancel();
	}
	
	/**
	 * Clears the listener, the count and the fetched cards, then releases isLoading, so the next
	 * loadItems call starts again from a fresh fetch.
	 */
	private void loadFinish() {
		this.listener = null;
		count = 0;
		loadedCards = null;
		isLoading.set(false);
	}
	
	private void loadItems() {
		cardsLoader.loadItems(this);
	}

	private void loadItemsInternal() {
		// Non-null only when a fetch succeeded but the composition has not finished, so this call
		// retries the composition alone.
		if (loadedCards != null) {
			composeIfNeed();
		} else {
			loadItems();
		}
	}
	
	/**
	 * Subscription items come first, then in-app items. Null or empty lists add nothing, and the
	 * result is never null.
	 */
	private List<IGGGameItem> mergeGameItems(List<IGGGameItem> gameSubItems,
			List<IGGGameItem> gameItems) {
		List<IGGGameItem> iggGameItems = new ArrayList<IGGGameItem>();
		if (gameSubItems != null && gameSubItems.size() > 0) {
			iggGameItems.addAll(gameSubItems);
		}
		if (gameItems != null && gameItems.size() > 0) {
			iggGameItems.addAll(gameItems);
		}
		return iggGameItems;
	}
	
	private void onLoadCachePaymentItemsFinished() {
		// count is still 0 only on the first failure, before retryLoad increments it, so the
		// cached items are reported at most once per load.
		if (count == 0 && listener != null && !isInterrupted.get()) {
			List<IGGGameItem> iggGameItems = new ArrayList<IGGGameItem>();
			List<IGGGameItem> iggGameSubItems = cacheManager.loadGameSubsItems();
			if (iggGameSubItems != null && iggGameSubItems.size() > 0) {
				iggGameItems.addAll(iggGameSubItems);
			}
			iggGameSubItems = cacheManager.loadGameItems();
			if (iggGameSubItems != null && iggGameSubItems.size() > 0) {
				iggGameItems.addAll(iggGameSubItems);
			}
			listener.onLoadCachePaymentItemsFinished(iggGameItems);
		}
	}
	
	private void onPaymentItemsLoadFinished(IGGException error,
			List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		LogUtils.i(TAG, "onLoadFinished");
		if (listener != null &&
				!isInterrupted.get()) {
			LogUtils.i(TAG, "onLoadFinished--(listener != null)");
			listener.onPaymentItemsLoadFinished(error,mergeGameItems(gameSubItems, gameItems));
		}
		
		// A destroy that came while this load was running was put off until now.
		if (isInterrupted.get()) {
			destroyInternal();
		}
		loadFinish();
	}
	
	/**
	 * Returns false when interrupted or on the tenth failure. Worked through: failures 1 and 2
	 * wait 3 s, failures 3 to 9 wait 20 s, and failure 10 stops, giving at most nine retries.
	 */
	private boolean retryLoad() {
		if (isInterrupted.get()) {
			destroyInternal();
			return false;
		}
		
		count++;
		if (count == 10) {
			return false;
		}
		
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Checked again because destroy may have been called during the delay.
				if (!isInterrupted.get()) {
					loadItemsInternal();
				} else {
					loadFinish();
					destroyInternal();
				}
			}
		};
		
		if (count < 3) {
			timer.schedule(timerTask, 3 * 1000);
		} else {
			timer.schedule(timerTask, 20 * 1000);
		}
		
		return true;
	}

	public void destroy() {
		// compareAndSet makes repeated destroy calls do nothing. While a load is running, the
		// teardown is left to its completion or retry path.
		if (isInterrupted.compareAndSet(false, true)) {
			if (!isLoading.get()) {
				destroyInternal();
			}
		}
	}
	
	public int getPurchaseLimit() {
		if(cacheLoadedCards != null) {
			return cacheLoadedCards.getPurchaseLimit();
		}
		
		// Reports no limitation when no fetch has succeeded yet.
		return IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
	}
	
	/**
	 * load payment items
	 */
	public boolean loadItems(IIGGLoadItemsListener listener) {
		// Returns false while another load is running. Once the manager is interrupted, isLoading
		// stays true after this call, so every later call also returns false.
		if (isLoading.compareAndSet(false, true)) {
			if (!isInterrupted.get()) {
				this.listener = listener;
				loadItemsInternal();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onPaymentCardsComposed(IGGException error,
			List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		if (error.isOccurred()) {
			LogUtils.e(TAG, "onPaymentCardsComposed error.isOccurred:" + count);
			onLoadCachePaymentItemsFinished();
			boolean haveRetry = retryLoad();
			if (!haveRetry) {
				// With the retries used up after a failed composition, the lists from the composer
				// are reported with noneException. A failed fetch instead reports its error and no
				// items.
				onPaymentItemsLoadFinished(IGGException.noneException(), gameSubItems, gameItems);
			}
		} else {
			cacheResult(gameSubItems, gameItems);
			onPaymentItemsLoadFinished(error, gameSubItems, gameItems);
		}
		LogUtils.i(TAG, "compose end");
	}
	
	@Override
	public void onPaymentCardsLoaded(IGGException error,
			BasePaymentCardsLoader.Result result) {
		if (error.isOccurred()) {
			LogUtils.e(TAG, "onPaymentCardsLoaded error.isOccurred:" + count);
			onLoadCachePaymentItemsFinished();
			boolean haveRetry = retryLoad();
			if (!haveRetry) {
				onPaymentItemsLoadFinished(error, null, null);
			}
		} else {
			loadedCards = result;
			cacheLoadedCards = result;
			// The unpriced items are cached at once and overwritten with the priced ones if the
			// composition succeeds.
			cacheResult(loadedCards.getIGGGameSubItems(), loadedCards.getIGGGameItems());
			composeIfNeed();
		}
	}
	
	/**
	 * Set whether to get prices from the third-party payment platform
	 * 
	 * @param isGetThirdPlatormPrice true means the loaded items are filled with the payment platform's prices.
	 */
	public void setGetGooglePlayPrice(boolean isGetThirdPlatormPrice) {
		this.isGetThirdPlatormPrice = isGetThirdPlatormPrice;
	}
}
