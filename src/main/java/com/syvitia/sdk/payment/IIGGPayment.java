/*
 * Declares what a payment implementation offers the game: set it up with a purchase listener, buy
 * or subscribe to a product by SKU with a payload, pass activity results to it, and set the game
 * ID and IGGID it pays for.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;

/**
 * The game's payment: store purchases and subscriptions delivered through the payment gateway.
 */
public interface IIGGPayment {
    Activity getActivity();

    IGGSDKConstant.PaymentType getPaymentType();

    void destroy();

    void initialize(IGGPayment.IGGPurchaseListener listener);

    void fraudPay(String productSku, String orderId, IGGPaymentPayload payload);

    boolean isAvailable();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void pay(String productSku, IGGPaymentPayload payload);

    String getGameId();

    void setGameId(String gameId);

    String getIGGID();

    void setIGGID(String IGGID);

    void subscribeTo(String productSku, IGGPaymentPayload payload);
}
