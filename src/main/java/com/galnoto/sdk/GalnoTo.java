package com.galnoto.sdk;

import androidx.fragment.app.FragmentActivity;

import com.galnoto.sdk.interfaces.TezPaymentCallback;
import com.galnoto.sdk.models.PaymentData;

/** The UPI checkout SDK: the payment server it asks, and the checkout sheet that takes a payment. */
public final class GalnoTo {
    static String server;

    private GalnoTo() {}

    /** A domain with no scheme is taken as https. */
    public static void configure(String domain) {
        server = domain.contains("://") ? domain : "https://" + domain;
    }

    public static void startPayment(FragmentActivity activity, String merchantKey, String orderId,
                                    PaymentData paymentData, TezPaymentCallback callback) {
        TezCheckoutSheet sheet = new TezCheckoutSheet();
        sheet.merchantKey = merchantKey;
        sheet.orderId = orderId;
        sheet.paymentData = paymentData;
        sheet.callback = callback;
        sheet.show(activity.getSupportFragmentManager(), "tez_checkout");
    }
}
