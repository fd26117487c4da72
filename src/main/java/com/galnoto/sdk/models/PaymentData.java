package com.galnoto.sdk.models;

/** What a UPI payment request carries; each field that is not empty goes into the upi://pay link. */
public class PaymentData {
    public final String transactionId, amount, payeeName, payeeVpa, description, merchantCode,
            referenceUrl, currency, purpose;

    public PaymentData(String transactionId, String amount, String payeeName, String payeeVpa,
                       String description, String merchantCode, String referenceUrl,
                       String currency, String purpose) {
        this.transactionId = transactionId;
        this.amount = amount;
        this.payeeName = payeeName;
        this.payeeVpa = payeeVpa;
        this.description = description;
        this.merchantCode = merchantCode;
        this.referenceUrl = referenceUrl;
        this.currency = currency;
        this.purpose = purpose;
    }
}
