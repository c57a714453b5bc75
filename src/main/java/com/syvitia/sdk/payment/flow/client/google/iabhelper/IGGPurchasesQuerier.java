/*
 * Fetches all purchases in the inventory reported by the billing helper and passes them to a
 * listener, one query at a time. query sets isQuering, then runs queryAsync at once when setup has
 * already succeeded, or runs initIabHelper first, whose setup callback continues into queryAsync.
 * Failure is signalled only by a null list: setup failure, a thrown exception and an unsuccessful
 * query result all call queryFinished with null. queryFinished notifies the listener and then
 * clears the busy flag, allowing the next query.
 */
package com.syvitia.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取所有已支付当未消耗的支付单. <br/>
 *
 */
public class IGGPurchasesQuerier {

	private static final String TAG = "InventoryQuerier";
	// context
	private Context context;
	// 支付类型
	private IGGSDKConstant.PaymentType paymentType;
	// 支付库处理帮助类
	private IabHelper iabHelper = null;
	// 标识支付库是否初始化
	private AtomicBoolean isInited = new AtomicBoolean(false);
	// 标识查询是否正在执行
	private AtomicBoolean isQuering = new AtomicBoolean(false);

	/**
	 * 构造.<br/>
	 * 查询已经支付但没有消费的商品，必须在初始化支付库之后进行. <br/>
	 *
	 * @param context
	 *            上下文
	 * @param paymentType
	 *            支付类型
	 */
	public IGGPurchasesQuerier(Context context, IGGSDKConstant.PaymentType paymentType) {
		this.context = context;
		this.paymentType = paymentType;
	}

	/**
	 * Disposes any earlier helper and builds a new one, so each retry after a failed setup starts
	 * from a fresh instance.
	 */
	private void initIabHelper(final IGGQueryTransactionListener listener) {
		try {
			if (null != iabHelper) {
				iabHelper.disposeWhenFinished();
			}
			iabHelper = IGGIabHelperFactory.create(context, paymentType);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {

					if (null != result && result.isSuccess()) {

						// Marks setup as done before querying so later calls go straight to
						// queryAsync.
						isInited.set(true);
						queryAsync(listener);

					} else {
						// 初始化失败，下次请求时重试
						LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
						queryFinished(null, listener);

					}

				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, "initIabHelper!", e);
			queryFinished(null, listener);

		}

	}

	/**
	 * 获取所有已支付却没有消费的支付单. <br/>
	 * 没有初始化支付库，则先初始化再查询. <br/>
	 *
	 * @param listener
	 * @return void
	 */
	public void query(final IGGQueryTransactionListener listener) {

		// A call made while a query is running is only logged, and its listener is never invoked.
		if (isQuering.compareAndSet(false, true)) {

			// 已经初始化
			if (isInited.get()) {

				queryAsync(listener);

			} else {

				// 没有初始化
				initIabHelper(listener);

			}

		} else {
			LogUtils.w(TAG, "Repet query");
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
	 * 异步查询已经支付但还没有消费的商品
	 *
	 * @param listener
	 * @return void
	 */
	private void queryAsync(final IGGQueryTransactionListener listener) {
		try {
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {

					List<Purchase> list = null;
					// inv is read only on success; on failure or a null result the list stays
					// null, which is how the listener learns that the query failed.
					if (null != result && result.isSuccess()) {
						list = inv.getAllPurchases();
					}

					queryFinished(list, listener);
				}
			});

		} catch (Exception e) {
			LogUtils.e(TAG, "queryAsync!", e);
			queryFinished(null, listener);
		}

	}

	private void queryFinished(List<Purchase> list, IGGQueryTransactionListener listener) {

		if (null != listener) {
			// The exception argument is IGGException.noneException() even on failure, so callers
			// must check list for null instead.
			listener.onQueriedFinish(IGGException.noneException(), list);
		}

		// Cleared after the callback, so a query started from inside onQueriedFinish is rejected
		// as a repeat.
		isQuering.compareAndSet(true, false);

	}

	/**
	 *
	 * 获取所有已支付却没有消费的支付单监听.<br/>
	 *
	 */
	public interface IGGQueryTransactionListener {

		/**
		 *
		 * 获取所有已经支付的，却没有消耗掉的支付单完成时回调。<br/>
		 * 由参数list判断此次查询是否成功. <br/>
		 *
		 * @param iggException
		 *            IGG经过处理的异常描述
		 * @param list
		 *            已经支付的商品集合
		 * @return void
		 */
		void onQueriedFinish(IGGException iggException, List<Purchase> list);
	}
}
