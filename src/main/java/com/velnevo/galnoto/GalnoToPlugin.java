/*
 * Bridges JavaScript calls from a Cordova web view to the GalnoTo payment SDK. execute dispatches
 * on the action name: "configure" sets the SDK domain and answers at once, while "startPayment"
 * reads eight positional string arguments, builds a PaymentData and starts the SDK flow on the UI
 * thread. The outcome arrives later through a TezPaymentCallback, whose three methods each answer
 * the same CallbackContext. Each answer is a JSON object where possible, or a colon-separated
 * string if building the JSON throws.
 */
package com.velnevo.galnoto;

import androidx.fragment.app.FragmentActivity;

import com.galnoto.sdk.GalnoTo;
import com.galnoto.sdk.interfaces.TezPaymentCallback;
import com.galnoto.sdk.models.PaymentData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalnoToPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("configure".equals(action)) {
            String domain = args.getString(0);
            configureSDK(domain, callbackContext);
            return true;
        } else if ("startPayment".equals(action)) {
            // Arguments are read by position, merchant key at index 0 through domain at index 7.
            // getString throws JSONException for a missing index, and that exception propagates
            // out of execute.
            String merchantKey = args.getString(0);
            String orderId = args.getString(1);
            String amount = args.getString(2);
            String payeeName = args.getString(3);
            String payeeVpa = args.getString(4);
            String description = args.getString(5);
            String currency = args.getString(6);
            String domain = args.getString(7);
            // execute returns true before the payment runs, because launchPayment only queues work
            // on the UI thread and the result is delivered later.
            launchPayment(merchantKey, orderId, amount, payeeName, payeeVpa, description, currency, domain, callbackContext);
            return true;
        }
        // Returning false for any other action makes Cordova report it to JavaScript as an invalid
        // action.
        return false;
    }

    private void configureSDK(String domain, CallbackContext callbackContext) {
        try {
            // A null or empty domain skips GalnoTo.configure but still reports success, so the
            // message ends in "null" or nothing.
            if (domain != null && !domain.isEmpty()) {
                GalnoTo.configure(domain);
            }
            callbackContext.success("GalnoTo configured: " + domain);
        } catch (Exception e) {
            callbackContext.error("configure failed: " + e.getMessage());
        }
    }

    private void launchPayment(String merchantKey, String orderId, String amount, 
                                String payeeName, String payeeVpa, String description, 
                                String currency, String domain, CallbackContext callbackContext) {

        FragmentActivity activity = cordova.getActivity();

        activity.runOnUiThread(() -> {
            try {
                // Configure domain before starting the payment
                if (domain != null && !domain.isEmpty()) {
                    GalnoTo.configure(domain);
                }

                // Only amount, payee name, payee VPA, description and currency come from
                // JavaScript. The first, sixth, seventh and ninth constructor arguments are empty
                // strings.
                PaymentData paymentData = new PaymentData(
                        "",
                        amount,
                        payeeName,
                        payeeVpa,
                        description,
                        "",
                        "",
                        currency,
                        ""
                );

                GalnoTo.startPayment(activity, merchantKey, orderId, paymentData,
                    new TezPaymentCallback() {
                        @Override
                        public void onPaymentSuccess(String resultOrderId, String utr) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("status", "SUCCESS");
                                result.put("orderId", resultOrderId);
                                result.put("utr", utr);
                                // A JSONObject passed to success reaches the JavaScript success
                                // callback as an object. The failure path sends its JSON through
                                // error as a string, so the caller must parse it there.
                                callbackContext.success(result);
                            } catch (JSONException e) {
                                // The fallback keeps the same fields in order, for example
                                // "SUCCESS:ORD1:12345".
                                callbackContext.success("SUCCESS:" + resultOrderId + ":" + utr);
                            }
                        }

                        @Override
                        public void onPaymentFailed(String resultOrderId, String reason) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("status", "FAILED");
                                result.put("orderId", resultOrderId);
                                result.put("reason", reason);
                                callbackContext.error(result.toString());
                            } catch (JSONException e) {
                                callbackContext.error("FAILED:" + resultOrderId + ":" + reason);
                            }
                        }

                        @Override
                        public void onPaymentPending(String resultOrderId) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("status", "PENDING");
                                result.put("orderId", resultOrderId);
                                // Pending goes through the success channel, so the JavaScript side
                                // must read "status" to tell it apart from a completed payment.
                                callbackContext.success(result);
                            } catch (JSONException e) {
                                callbackContext.success("PENDING:" + resultOrderId);
                            }
                        }
                    });

            } catch (Exception e) {
                // Catches only exceptions thrown while configuring or starting the flow. Failures
                // after the flow has started arrive through onPaymentFailed.
                callbackContext.error("GalnoTo startPayment error: " + e.getMessage());
            }
        });
    }
}
