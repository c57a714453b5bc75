/*
 * Polls the payment client for purchases on a java.util.Timer and passes each result to one result
 * listener while polling runs. start builds a new IGGTransactionQuerier and a timer that queries
 * at once and then every retry interval. stop cancels the timer and destroys the querier, and
 * reset changes the period only while a timer exists. The isStarting flag both blocks a second
 * start and drops results that come back after stop.
 */
package com.syvitia.sdk.payment.flow.purchase;

import android.app.Activity;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时补单
 *
 */
public class IGGQueryPurchasesScheduler implements IGGTransactionQuerier.IGGQueryTransactionListener {
    private static final String TAG = "QueryPurchasesSchedule";

    private Timer queryUnConsumePuchaseTimer;
    private TimerTask queryUnConsumePuchaseTask;
    private IGGPaymentStorage paymentStorage;

    private Activity activity;
    private IGGTransactionQuerier transactionQuerier;

    private AtomicBoolean isStarting = new AtomicBoolean(false);

    private IGGQueryPurchasesScheduleResultListener queryPurchasesScheduleResultListener;

    private IGGSDKConstant.PaymentType paymentType;

    public IGGQueryPurchasesScheduler(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.paymentStorage = new IGGPaymentStorage(activity);
        this.activity = activity;
        this.paymentType = paymentType;
    }

    /**
     * Does nothing unless start has run and stop has not. A cancelled Timer or TimerTask cannot be
     * scheduled again, so both are replaced. Unlike start, the first query waits one full period:
     * 60 gives a 60000 ms delay and period. A value of 0 or less makes Timer.schedule throw.
     */
    public void reset(int retryInterval) {
        if (queryUnConsumePuchaseTask != null && queryUnConsumePuchaseTimer != null) {
            queryUnConsumePuchaseTask.cancel();
            queryUnConsumePuchaseTimer.cancel();
            LogUtils.i(TAG, "retryInterval:" + retryInterval);
            queryUnConsumePuchaseTask = new QueryPurchasesTask();
            queryUnConsumePuchaseTimer = new Timer();
            queryUnConsumePuchaseTimer.schedule(queryUnConsumePuchaseTask, retryInterval * 1000, retryInterval * 1000);
        }
    }

    public void start(IGGQueryPurchasesScheduleResultListener resultListener) {

        // Only the first call after construction or after stop gets past this check; later calls
        // return without storing their listener.
        if (!isStarting.compareAndSet(false, true)) {
            return;
        }

        int retryInterval = paymentStorage.currentRetryInterval();
        // A stored 0 counts as unset, so the period becomes 30 seconds, that is 30000 ms.
        if (retryInterval == 0) {
            retryInterval = 30;
        }

        queryPurchasesScheduleResultListener = resultListener;

        transactionQuerier = new IGGTransactionQuerier(activity, paymentType);
        queryUnConsumePuchaseTask = new QueryPurchasesTask();
        queryUnConsumePuchaseTimer = new Timer();
        // The task runs on the Timer's own background thread, not on the Activity's UI thread.
        queryUnConsumePuchaseTimer.schedule(queryUnConsumePuchaseTask, 0, retryInterval * 1000);

    }

    public void stop() {
        isStarting.set(false);
        if (queryUnConsumePuchaseTask != null) {
            queryUnConsumePuchaseTask.cancel();
        }

        if (queryUnConsumePuchaseTimer != null) {
            queryUnConsumePuchaseTimer.cancel();
        }

        queryUnConsumePuchaseTask = null;
        queryUnConsumePuchaseTimer = null;
        if (transactionQuerier != null) {
            transactionQuerier.destroy();
        }
    }

    @Override
    public void onQueriedFinish(IGGException e, List<IGGPaymentClientPurchase> purchases) {
        // stop does not clear the listener, so this flag is what keeps late results from reaching
        // it.
        if (queryPurchasesScheduleResultListener == null || !isStarting.get()) {
            return;
        }

        queryPurchasesScheduleResultListener.onQueryPurchasesScheduleResult(e, purchases);
    }

    public interface IGGQueryPurchasesScheduleResultListener {
        void onQueryPurchasesScheduleResult(IGGException e, List<IGGPaymentClientPurchase> purchases);
    }

    private class QueryPurchasesTask extends TimerTask {

        @Override
        public void run() {
            try {
                LogUtils.d(TAG, "QueryInventory");
                // query returns before its result, which arrives later through onQueriedFinish.
                transactionQuerier.query(IGGQueryPurchasesScheduler.this);
            } catch (Exception e) { // 捕获任何异常，否则定时器会自动退出
                LogUtils.d(TAG, "occur exception when QueryInventory!");
                LogUtils.e(TAG, "", e);
            }
        }
    }
}
