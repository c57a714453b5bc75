/*
 * Consumes one paid purchase at a time through an IabHelper obtained from IGGIabHelperFactory.
 * consume sets the busy flag, then either calls consumeAsync directly or first runs initIabHelper,
 * whose setup callback continues into consumeAsync on success. Setup failure, a null purchase, a
 * thrown exception and the helper's consume callback all lead to consumeFinished, which notifies
 * the listener and clears the busy flag so the next request can run. A failed setup leaves
 * isInited false, so the next consume builds a fresh helper and tries setup again.
 */
package com.syvitia.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消费已支付的商品.<br/>
 * 消费商品，必须在初始化支付库之后进行.
 *
 */
public class IGGPurchaseConsumer {

	private static final String TAG = "PurchaseConsumer";
	// context
	private Context context;
	// 支付类型
	private IGGSDKConstant.PaymentType paymentType;
	// 支付库处理帮助类
	private IabHelper iabHelper = null;
	// 标识支付库是否初始化
	private AtomicBoolean isInited = new AtomicBoolean(false);
	// 标识商品是否正在消费
	private AtomicBoolean isConsuming = new AtomicBoolean(false);

	/**
	 * 构造.<br/>
	 * 消费商品，必须在初始化支付库之后才可以消费. <br/>
	 *
	 * @param context 上下文
	 * @param paymentType 支付类型
	 */
	public IGGPurchaseConsumer(Context context, IGGSDKConstant.PaymentType paymentType) {
		this.context = context;
		this.paymentType = paymentType;
	}

	/**
	 * Disposes any earlier helper before creating a new one, and carries the purchase and listener
	 * into the setup callback so the pending request resumes once setup succeeds.
	 */
	private void initIabHelper(final Purchase purchase, final IGGConsumePurchaseListener listener) {
		try {
			if (null != iabHelper) {
				iabHelper.disposeWhenFinished();
			}
			iabHelper = IGGIabHelperFactory.create(context, paymentType);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {

					if (null != result && result.isSuccess()) {

						// Set before consuming so later consume calls skip setup and reuse this
						// helper.
						isInited.set(true);
						consumeAsync(purchase, listener);

					} else {
						// 初始化失败，下次请求时重试
						LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
						// Reporting failure here also clears isConsuming; otherwise the busy flag
						// would stay set and every later consume would be dropped.
						consumeFinished(purchase, false, listener);

					}

				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, "initIabHelper!", e);
			consumeFinished(purchase, false, listener);

		}

	}

	/**
	 * 消费.<br/>
	 * 没有初始化支付库，则先初始化再消费. <br/>
	 *
	 * @param purchase
	 *            包含支付单信息
	 * @param listener
	 * @return void
	 */
	public void consume(final Purchase purchase, final IGGConsumePurchaseListener listener) {

		// While a consume is running, another call is only logged, and its listener is never
		// invoked.
		if (isConsuming.compareAndSet(false, true)) {

			// 已经初始化
			if (isInited.get()) {

				consumeAsync(purchase, listener);

			} else {

				// 没有初始化
				initIabHelper(purchase, listener);

			}

		} else {
			LogUtils.w(TAG, "Repet consume");
			// Do nothing
		}

	}

	/**
	 *
	 * 释放支付库资源
	 *
	 * @return void
	 */
	public void destroy() {
		if (null != iabHelper) {
			iabHelper.disposeWhenFinished();
		}
	}

	/**
	 *
	 * 异步消费已经支付的商品
	 *
	 * @param purchase
	 *            支付单资讯
	 * @param listener
	 * @return void
	 */
	private void consumeAsync(final Purchase purchase, final IGGConsumePurchaseListener listener) {
		try {

			// A null purchase is reported as a failed consume without touching the helper.
			if (null != purchase) {

				iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						// A null result counts as failure, and the listener receives the purchase
						// object the helper hands back.
						consumeFinished(purchase, (null != result && result.isSuccess()), listener);
					}
				});

			} else {
				consumeFinished(purchase, false, listener);

			}

		} catch (Exception e) {
			LogUtils.e(TAG, "consumeAsync!", e);
			consumeFinished(purchase, false, listener);

		}

	}

	private void consumeFinished(Purchase purchase, boolean isSuccess, IGGConsumePurchaseListener listener) {

		if (null != listener) {
			listener.onConsumeFinished(purchase, isSuccess);
		}

		// Runs after the listener, so a consume started from inside onConsumeFinished is still
		// rejected as a repeat.
		isConsuming.compareAndSet(true, false);

	}

	/**
	 *
	 * 消耗商品监听.
	 *
	 */
	public interface IGGConsumePurchaseListener {

		/**
		 * 消费商品完成事件
		 *
		 * @param purchase
		 *            正在消费的支付单明细
		 * @param isSuccess 是否成功消费了商品.true：成功，false：失败
		 * @return void
		 */
		void onConsumeFinished(Purchase purchase, boolean isSuccess);
	}

}
