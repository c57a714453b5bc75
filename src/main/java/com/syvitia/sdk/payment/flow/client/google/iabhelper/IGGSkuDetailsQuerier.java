package com.syvitia.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *IAB Service for PaymentCards. <br/>
 */
public class IGGSkuDetailsQuerier {
	
	private static final String TAG = "IGGPaymentItemsComposer";

	// context
	private Context context;
	
	// payment type
	private IGGSDKConstant.PaymentType paymentType;

	// the iab helper.
	private IabHelper iabHelper = null;
	
	// check iab inited or not
	private AtomicBoolean isInited = new AtomicBoolean(false);
	
	// check compose is running or not
	private AtomicBoolean isComposeing = new AtomicBoolean(false);
	
	/**
	 * constructor.
	 * 
	 * @param context the context.
	 * @param paymentType the payment type.
	 */
	public IGGSkuDetailsQuerier(Context context,IGGSDKConstant.PaymentType paymentType){
		this.context = context;
		this.paymentType = paymentType;
	}
	
	/**
	 * The parameters are final because the setup callback captures them and forwards them once
	 * setup succeeds.
	 */
	private void initIabHelper(final List<String> details, final List<String> extras, final IGGPaymentCardsComposedListener callbackListener) {
		
		// async taks
		try {
			// A failed setup leaves isInited false, so the next compose builds and sets up a fresh
			// helper.
			if (null != iabHelper) {
				iabHelper.disposeWhenFinished();
			}
			iabHelper = IGGIabHelperFactory.create(context, paymentType);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {

					if (null != result && result.isSuccess()) {

						isInited.set(true);
						querySkusAsync(details, extras, callbackListener);

					} else {
						
						LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");

						// skip the error callback but return null to make sure the caller can retry next time
						onPaymentCardsComposed(IGGException.noneException(), callbackListener, null);

					}

				}
			});

		} catch (Exception e) {
			LogUtils.e(TAG, "initIabHelper!", e);
			// skip the error callback but return null to make sure the caller can retry next time
			onPaymentCardsComposed(IGGException.noneException(), callbackListener, null);
		}

	}
	
	/**
	 * Get SDK packaged SkuDetails Infomation
	 * 
	 * @param details SkuDetails list
	 * @param extras extraSkuDetails list
	 * @param callbackListener the callback listener.
	 */
	public void compose(List<String> details, List<String> extras, final IGGPaymentCardsComposedListener callbackListener) {
		
		// Only one compose runs at a time. A call made during another is dropped, and its listener
		// is never called.
		if (isComposeing.compareAndSet(false, true)) {
			
			// already inited
			if (isInited.get()) {
				
				querySkusAsync(details, extras, callbackListener);

			} else {

				/*
				 * not init
				 */
				initIabHelper(details, extras, callbackListener);
			}

		} else {
			LogUtils.w(TAG, "Repet compose");
			// Do nothing
		}
	}

	/**
	 * release iabhelper.
	 *
	 */
	public void destroy() {
		// Does nothing if no compose has created a helper yet.
		if (null != iabHelper) {
			iabHelper.disposeWhenFinished();
		}
	}
	
	private void querySkusAsync(List<String> details, List<String> extras,
			final IGGPaymentCardsComposedListener callbackListener) {
		
		// Copies into new lists, so a null argument becomes an empty list and later changes to the
		// caller's lists do not reach the async query.
		final List<String> skuList = new ArrayList<String>();
		final List<String> extraSkuList = new ArrayList<String>();
		
		if (details != null) {
			skuList.addAll(details);
		}
		
		if(extras != null){
			extraSkuList.addAll(extras);
		}
		
		try {
			// The extras list goes first and the detail list second. Swapping them changes which
			// list the helper receives in each position.
			iabHelper.getSkuDetails(extraSkuList, skuList, new IabHelper.QuerySkuDetailsFinishedListener() {
				// The result is never checked, so a failed lookup also reaches the listener with
				// the none exception, and skus may be null.
				@Override
				public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skus) {
					// return skus even though get null
					onPaymentCardsComposed(IGGException.noneException(), callbackListener, skus);
				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, "getSkuDetails!", e);
			// skip the error callback but return null to make sure the caller can retry next time
			onPaymentCardsComposed(IGGException.noneException(), callbackListener, null);
		}
		
	}

	/**
	 * 
	 * finish compose
	 *
	 * @param iggException - the exception passed to the listener
	 * @param callbackListener
	 * @param skus -the packeged skudetail information.
	 */
	private void onPaymentCardsComposed(IGGException iggException,final IGGPaymentCardsComposedListener callbackListener, List<SkuDetails> skus) {
		
		// Every path reports the none exception, so callers can detect failure only by a null sku
		// list.
		if(null != callbackListener){
			callbackListener.onPaymentCardsComposed(iggException, skus);
		}
		// Cleared after the listener returns, so a compose started from inside the listener is
		// dropped as a repeat.
		isComposeing.compareAndSet(true, false);
	}

	/**
	 * 查询商品完成监听.<br/>
	 *
	 */
	public interface IGGPaymentCardsComposedListener{
		
		/**
		 * call back by iggsdk.
		 * 
		 * @param iggException IGG经过处理的异常描述
		 * @param skus SkuDetail List
		 */
		void onPaymentCardsComposed(IGGException iggException,List<SkuDetails> skus);
	}
}
