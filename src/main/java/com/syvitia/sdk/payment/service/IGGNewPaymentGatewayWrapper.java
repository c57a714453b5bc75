/*
 * Adds one automatic retry to the two subscription calls of IGGNewPaymentGateway. Each call wraps
 * the caller's listener in a retry listener that keeps the original arguments. When the gateway
 * reports a retryable business error, the retry listener re-issues the same request after the
 * server's retry interval, posted to a Handler on the main looper. Only the final outcome reaches
 * the caller's listener.
 */
package com.syvitia.sdk.payment.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LogUtils;

/**
 * 方便使用的服务器交互封装
 *
 */

@Deprecated
public class IGGNewPaymentGatewayWrapper {
    private static final String TAG = "PaymentGatewayWrapper";

    private IGGNewPaymentGateway newPaymentGateway;

    public IGGNewPaymentGatewayWrapper(String u_id, String game_id) {
        newPaymentGateway = new IGGNewPaymentGateway();
    }

    /**
     * A new retry listener is built per call, so retry counts are not shared between requests.
     */
    public void isSubscriptionAvailable(String u_id, String game_id, String product_id, IGGNewPaymentGateway.IGGSubscriptionAvailableListener listener) {
        SubscriptionAvailableRetryListener retryListener = new SubscriptionAvailableRetryListener(u_id, game_id, product_id, newPaymentGateway,
                listener);
        newPaymentGateway.isSubscriptionAvailable(u_id, game_id, product_id, retryListener);
    }

    public void notifySubscription(IGGSDKConstant.PaymentType pt, String u_id, String u_name, String game_id, String signed_data,
                                   String signature, String transaction_id,
                                   String payload,
                                   IGGNewPaymentGateway.IGGSubscriptionNotifiedListener listener) {
        SubscriptionNotifiedRetryListener retryListener = new SubscriptionNotifiedRetryListener(pt, u_id, u_name, game_id, signed_data, signature, transaction_id, payload,
                newPaymentGateway, listener);
        newPaymentGateway.notifySubscription(pt, u_id, u_name, game_id, signed_data, signature, transaction_id, payload, retryListener);
    }


    /**
     * Forwards success, or a first-attempt error that is not retryable, at once. With the default
     * limit of 1, a retryable first error stores its profile, drops remainingRetries to 0 and
     * schedules one retry. Any error on that retry finds retryLimit != remainingRetries, drops the
     * count to -1 and is forwarded, so the retry's outcome is passed on whatever it is.
     */
    private static class SubscriptionAvailableRetryListener implements IGGNewPaymentGateway.IGGSubscriptionAvailableListener {
        private int retryLimit = 1;
        /**
         * Counts down once per failed attempt. It equals retryLimit only before the first failure,
         * which is how onResult tells the first attempt from a retry.
         */
        private int remainingRetries = retryLimit;
        private IGGNewPaymentGateway.IGGRequestRetryProfile retryProfile;

        private String u_id;
        private String game_id;
        private String product_id;

        private IGGNewPaymentGateway newPaymentGateway;
        private IGGNewPaymentGateway.IGGSubscriptionAvailableListener listener;

        private Handler handler;

        public SubscriptionAvailableRetryListener(String u_id, String game_id, String product_id,
                                                  IGGNewPaymentGateway newPaymentGateway,
                                                  IGGNewPaymentGateway.IGGSubscriptionAvailableListener listener) {
            this.u_id = u_id;
            this.game_id = game_id;
            this.product_id = product_id;

            this.newPaymentGateway = newPaymentGateway;
            this.listener = listener;

            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Also resets the countdown, so calling it between attempts makes the next result count as
         * a first attempt again.
         */
        public void setRetryLimit(int limit) {
            retryLimit = limit;
            remainingRetries = retryLimit;
        }

        @Override
        public void onResult(IGGException error, boolean isAvailable, IGGNewPaymentGateway.IGGRequestRetryProfile retryProfile) {
            // A transport or parse failure arrives with a null profile and so is forwarded without
            // retry.
            if (error.isNone() || (retryProfile == null || !retryProfile.isRetryable) && retryLimit == remainingRetries) {
                listener.onResult(error, isAvailable, retryProfile);
            } else {
                if (retryLimit == remainingRetries) {
                    // Only the first failure's profile is kept, and its retryInterval sets the
                    // delay of every retry: retry_interval 5 gives a 5000 ms delay.
                    this.retryProfile = retryProfile;
                }
                remainingRetries--;
                if (remainingRetries < 0) {
                    // The listener receives the latest attempt's error and profile, not the stored
                    // one.
                    listener.onResult(error, isAvailable, retryProfile);
                } else {

                    // The retry is issued from the main thread. It reuses this listener so the
                    // countdown carries over.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newPaymentGateway.isSubscriptionAvailable(u_id, game_id, product_id, SubscriptionAvailableRetryListener.this);
                        }

                    }, this.retryProfile.retryInterval * 1000);

                }

            }

        }

    }

    /**
     * Follows the same retry rules as SubscriptionAvailableRetryListener, with one more
     * pass-through case.
     */
    private static class SubscriptionNotifiedRetryListener implements IGGNewPaymentGateway.IGGSubscriptionNotifiedListener {
        private int retryLimit = 1;
        private int remainingRetries = retryLimit;
        private IGGNewPaymentGateway.IGGRequestRetryProfile retryProfile;

        private IGGSDKConstant.PaymentType paymentType;
        private String u_id;
        private String name;
        private String game_id;
        private String signedData;
        private String signature;
        private String transactionId;
        private String payload;

        private IGGNewPaymentGateway newPaymentGateway;
        private IGGNewPaymentGateway.IGGSubscriptionNotifiedListener listener;

        private Handler handler;

        public SubscriptionNotifiedRetryListener(IGGSDKConstant.PaymentType paymentType, String u_id, String name, String game_id, String signedData,
                                                 String signature, String transactionId,
                                                 String payload,
                                                 IGGNewPaymentGateway newPaymentGateway,
                                                 IGGNewPaymentGateway.IGGSubscriptionNotifiedListener listener) {
            this.paymentType = paymentType;
            this.u_id = u_id;
            this.name = name;
            this.game_id = game_id;

            this.signedData = signedData;
            this.signature = signature;
            this.transactionId = transactionId;
            this.payload = payload;

            this.newPaymentGateway = newPaymentGateway;
            this.listener = listener;

            handler = new Handler(Looper.getMainLooper());
        }

        public void setRetryLimit(int limit) {
            retryLimit = limit;
            remainingRetries = retryLimit;
        }

        @Override
        public void onResult(IGGException error, IGGNewPaymentGateway.IGGNotifySubscriptionResult result,
                             IGGNewPaymentGateway.IGGRequestRetryProfile retryProfile) {
            // An error whose base code is 120413 is forwarded without retry, alongside success and
            // a non-retryable first error.
            if (error.isNone() || TextUtils.equals(error.getBaseErrorCode(), "120413") ||
                    (retryProfile == null || !retryProfile.isRetryable) && retryLimit == remainingRetries) {
                listener.onResult(error, result, retryProfile);
            } else {
                if (retryLimit == remainingRetries) {
                    this.retryProfile = retryProfile;
                }
                remainingRetries--;
                if (remainingRetries < 0) {
                    listener.onResult(error, result, retryProfile);
                } else {
                    LogUtils.i(TAG, "retryInterval:" + this.retryProfile.retryInterval);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-sends the same signed data, signature, transaction id and payload
                            // as the first attempt.
                            newPaymentGateway.notifySubscription(paymentType, u_id, name, game_id, signedData, signature, transactionId, payload,
                                    SubscriptionNotifiedRetryListener.this);
                        }

                    }, this.retryProfile.retryInterval * 1000);

                }

            }


        }

    }


}
