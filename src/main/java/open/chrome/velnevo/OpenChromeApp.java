/*
 * Opens a URL handed over from JavaScript in a Chrome Custom Tab. Only the "open" action is
 * handled, and the work runs on the UI thread. A non-cancelable progress dialog is shown first and
 * is dismissed just before the tab launches or when an exception occurs. The dialog is kept in a
 * field so that hideLoading can reach it.
 */
package open.chrome.velnevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin to open a URL in Chrome using Custom Tabs.
 */
public class OpenChromeApp extends CordovaPlugin {
    private ProgressDialog progressDialog;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("open".equals(action)) {
            String url = args.getString(0);
            openInChrome(url, callbackContext);
            return true;
        }
        return false;
    }


    private void openInChrome(String url, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            final Context context = cordova.getActivity();
            showLoading();

            try {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

                // Force open directly in Chrome
                Intent intent = customTabsIntent.intent;
                // Pinning the intent to this package means no other browser is chosen. If the
                // launch fails, the catch reports the failure as an error.
                intent.setPackage("com.android.chrome");
                hideLoading();
                customTabsIntent.launchUrl(context, Uri.parse(url));

                // Success means only that launchUrl returned, not that the page loaded or the tab
                // was closed.
                callbackContext.success("Opened in Chrome");
            } catch (Exception e) {
                hideLoading();
                callbackContext.error("Failed to open: " + e.getMessage());
            }
        });
    }

    private boolean isPackageInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showLoading() {
        // Each call replaces the field with a new dialog. Because the dialog cannot be cancelled,
        // every path must end in hideLoading.
        progressDialog = new ProgressDialog(cordova.getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideLoading() {
        // The null check lets hideLoading run safely before showLoading has ever created a dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
