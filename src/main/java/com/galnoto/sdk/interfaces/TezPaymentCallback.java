package com.galnoto.sdk.interfaces;

/** How a checkout ends: exactly one of these is called, on the main thread. */
public interface TezPaymentCallback {
    void onPaymentSuccess(String orderId, String utr);

    void onPaymentFailed(String orderId, String reason);

    void onPaymentPending(String orderId);
}
