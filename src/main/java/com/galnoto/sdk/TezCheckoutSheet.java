package com.galnoto.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galnoto.sdk.interfaces.TezPaymentCallback;
import com.galnoto.sdk.models.PaymentData;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The checkout sheet: payee and amount, a button for each UPI app, a status check and cancel.
 * It ends in exactly one callback, then closes.
 */
public class TezCheckoutSheet extends DialogFragment {
    /**
     * These two arrays and the button ids in onCreateView are matched by index, so index 1 is the
     * PhonePe button, its label and its package; reordering one alone sends taps to the wrong app.
     */
    private static final String[] APP_NAMES = {"GPay", "PhonePe", "Paytm", "BHIM", "CRED", "Amazon Pay"};
    private static final String[] APP_PACKAGES = {"com.google.android.apps.nbu.paisa.user",
            "com.phonepe.app", "net.one97.paytm", "in.org.npci.upiapp", "com.dreamplug.androidapp",
            "in.amazon.mShop.android.shopping"};
    private static final int UPI_REQUEST = 7001;

    /**
     * GalnoTo.startPayment sets these before show; onCreateView reads paymentData at once, so a
     * null there fails the inflate.
     */
    String merchantKey, orderId;
    PaymentData paymentData;
    TezPaymentCallback callback;
    private TextView statusMessage, noUpiWarning;
    /**
     * Set by the first call to end; any later outcome, such as a cancel tap after a server answer,
     * is dropped.
     */
    private boolean ended;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_tez_checkout, container, false);
        ((TextView) view.findViewById(R.id.tez_header_title))
                .setText(getString(R.string.tez_pay_title, paymentData.payeeName));
        ((TextView) view.findViewById(R.id.tez_amount_label))
                .setText(paymentData.amount + " " + paymentData.currency);
        statusMessage = view.findViewById(R.id.tez_status_message);
        noUpiWarning = view.findViewById(R.id.tez_no_upi_warning);
        int[] buttons = {R.id.btn_gpay, R.id.btn_phonepe, R.id.btn_paytm, R.id.btn_bhim, R.id.btn_cred,
                R.id.btn_amazonpay};
        for (int i = 0; i < buttons.length; i++) {
            // Copy of i for the lambda, which can only capture an effectively final local.
            int app = i;
            Button button = view.findViewById(buttons[i]);
            button.setText(APP_NAMES[i]);
            button.setOnClickListener(v -> payWith(app));
        }
        view.findViewById(R.id.btn_check_status).setOnClickListener(v -> checkStatus());
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                v -> end(() -> callback.onPaymentFailed(orderId, "Payment cancelled by user")));
        return view;
    }

    private void payWith(int app) {
        Uri.Builder link = new Uri.Builder().scheme("upi").authority("pay");
        String[][] params = {{"pa", paymentData.payeeVpa}, {"pn", paymentData.payeeName},
                {"am", paymentData.amount}, {"cu", paymentData.currency}, {"tn", paymentData.description},
                {"tr", orderId}, {"tid", paymentData.transactionId}, {"mc", paymentData.merchantCode},
                {"url", paymentData.referenceUrl}, {"purpose", paymentData.purpose}};
        // Null or empty values are skipped; Uri.Builder encodes the rest, e.g. "asha@upi" becomes
        // pa=asha%40upi and "Asha Stores" becomes pn=Asha%20Stores.
        for (String[] param : params) {
            if (param[1] != null && !param[1].isEmpty()) {
                link.appendQueryParameter(param[0], param[1]);
            }
        }
        // The package pin stops the chooser; if that app is not installed, startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, link.build()).setPackage(APP_PACKAGES[app]);
        try {
            startActivityForResult(intent, UPI_REQUEST);
        } catch (ActivityNotFoundException e) {
            // No callback and no end here, so the user can pick another app or cancel.
            noUpiWarning.setText(APP_NAMES[app] + " is not installed on this device");
            noUpiWarning.setVisibility(View.VISIBLE);
        }
    }

    /** The UPI app answers with key=value pairs joined by '&' in the "response" extra. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Empty defaults keep a missing key from giving null; an empty status matches neither
        // branch below and leads to checkStatus.
        String status = "", utr = "";
        String response = data == null ? null : data.getStringExtra("response");
        // A null intent or a missing extra yields no pairs at all.
        for (String pair : response == null ? new String[0] : response.split("&")) {
            // Limit 2 keeps any '=' inside the value; a pair with no '=' is skipped. Keys match in
            // any case, and a later duplicate overwrites an earlier one. E.g.
            // "txnId=T1&Status=SUCCESS&ApprovalRefNo=UTR42" gives status SUCCESS and utr UTR42.
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) continue;
            if (keyValue[0].equalsIgnoreCase("Status")) status = keyValue[1];
            if (keyValue[0].equalsIgnoreCase("ApprovalRefNo")) utr = keyValue[1];
        }
        if (status.equalsIgnoreCase("SUCCESS")) {
            // Effectively final copy for the lambda, since utr is reassigned in the loop.
            String approvalRef = utr;
            end(() -> callback.onPaymentSuccess(orderId, approvalRef));
        } else if (status.equalsIgnoreCase("FAILURE")) {
            end(() -> callback.onPaymentFailed(orderId, "UPI app reported the payment as failed"));
        } else {
            // Any other status, including none, is settled by asking the server.
            checkStatus();
        }
    }

    /** Asks the configured server off the main thread; its answer ends the checkout on the main thread. */
    private void checkStatus() {
        statusMessage.setText("Checking payment status...");
        // Callbacks and view updates must run on the main thread, so the worker posts to this
        // handler.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(GalnoTo.server + "/status?merchantKey="
                    + URLEncoder.encode(merchantKey, "UTF-8") + "&orderId="
                    + URLEncoder.encode(orderId, "UTF-8")).openStream()) {
                // The \A delimiter makes the whole body one token; an empty body throws from next
                // and is caught below.
                JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // optString gives "" when status is absent, which falls into the pending branch.
                String status = answer.optString("status");
                // The ended check runs on the main thread inside end, so an answer that arrives
                // after a cancel is dropped.
                main.post(() -> end(() -> {
                    if (status.equals("SUCCESS")) {
                        callback.onPaymentSuccess(orderId, answer.optString("utr"));
                    } else if (status.equals("FAILED")) {
                        callback.onPaymentFailed(orderId, answer.optString("reason"));
                    } else {
                        callback.onPaymentPending(orderId);
                    }
                }));
            } catch (Exception e) {
                // Network errors, bad JSON and empty bodies all land here; the sheet stays open
                // for a retry or cancel.
                main.post(() -> statusMessage.setText("Could not reach the payment server: " + e.getMessage()));
            }
        }).start();
    }

    private void end(Runnable result) {
        if (ended) return;
        ended = true;
        result.run();
        // The callback runs before dismissal; the state-loss variant does not throw if the
        // activity has already saved its state.
        dismissAllowingStateLoss();
    }
}
