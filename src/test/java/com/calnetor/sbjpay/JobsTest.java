/*
 * Starts MainActivity under Robolectric, takes the private Cordova web view and its bridge by
 * reflection, and gets the bridge secret by a gap_init prompt. Each test then calls jsExec as a
 * page would and reads the messages queued for JS. A local HTTP server answers /status with the
 * text in answer and records the query in asked. Payment tests point the SDK at that server, tap
 * sheet buttons and deliver UPI app replies through the shadow activity.
 */
package com.calnetor.sbjpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galnoto.sdk.R;
import com.sun.net.httpserver.HttpServer;
import com.velnevo.galnoto.GalnoToPlugin;

import open.chrome.velnevo.OpenChromeApp;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Drives each job through the Cordova bridge, as the page's cordova.exec does, and reads what JS gets. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private MainActivity activity;
    private CordovaWebView appView;
    private CordovaBridge bridge;
    /**
     * Every jsExec and jsRetrieveJsMessages call must pass this value, or the bridge rejects it.
     */
    private int secret;
    private HttpServer server;
    /**
     * answer must be set before the server is asked; asked holds the last query string received.
     */
    private String answer, asked;

    @Before
    public void start() throws Exception {
        // setup runs create through resume, so onCreate has already loaded the launch URL.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reflection is needed because neither field is public.
        appView = (CordovaWebView) field(CordovaActivity.class, "appView", activity);
        bridge = (CordovaBridge) field(SystemWebViewEngine.class, "bridge", appView.getEngine());
        // The prompt's reply is the new secret as decimal text.
        secret = Integer.parseInt(bridge.promptOnJsPrompt(appView.getUrl(), "", "gap_init:0"));
        // Port 0 takes a free port; startPayment reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Recorded before the reply is sent, so it is set by the time the client has read the
            // body.
            asked = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static Object field(Class<?> owner, String name, Object of) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    /** What JS receives: Cordova's encoded message, "<length> <S|F><keep><status> <callbackId> <payload>". */
    private String exec(String service, String action, String args) throws Exception {
        // The callback id is always cb1, so the expected strings all contain "cb1". Status digits
        // follow PluginResult.Status order: 1 is OK, 7 INVALID_ACTION and 9 ERROR. An "s" before
        // the payload marks a string, and JSON objects have no prefix.
        return bridge.jsExec(secret, service, action, "cb1", args);
    }

    /** Lets the main looper run until done holds, for two seconds at most. */
    private void idleUntil(Callable<Boolean> done) throws Exception {
        // 100 rounds of 20 ms give about two seconds; on timeout it returns quietly and the
        // caller's assert fails.
        for (int i = 0; i < 100; i++) {
            // Runs main-thread tasks posted so far, such as checkStatus's end call.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
    }

    private String received() throws Exception {
        // One-element array so the lambda can store the message.
        String[] messages = new String[1];
        // jsRetrieveJsMessages gives null while nothing is queued, so this waits for the first
        // asynchronous callback.
        idleUntil(() -> (messages[0] = bridge.jsRetrieveJsMessages(secret, false)) != null);
        return messages[0];
    }

    @Test
    public void startRegistersBothPluginsFromConfigXml() {
        assertEquals("https://localhost/index.html", appView.getUrl());
        assertTrue(appView.getPluginManager().getPlugin("GalnoTo") instanceof GalnoToPlugin);
        assertTrue(appView.getPluginManager().getPlugin("OpenChromeApp") instanceof OpenChromeApp);
    }

    @Test
    public void openPinsCustomTabToChrome() throws Exception {
        // Robolectric does not resolve activities by default, so the first open succeeds.
        assertTrue(exec("OpenChromeApp", "open", "[\"https://example.org/pay\"]").endsWith("S01 cb1 sOpened in Chrome"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/pay", intent.getDataString());
        assertEquals("com.android.chrome", intent.getPackage());

        // From here startActivity throws when nothing resolves, and the plugin reports an error
        // with status 9.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(exec("OpenChromeApp", "open", "[\"https://example.org/pay\"]").contains("F09 cb1 sFailed to open: "));
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        assertTrue(exec("GalnoTo", "refund", "[]").endsWith("F07 cb1 sInvalid action"));
    }

    @Test
    public void configureReportsTheDomainEvenWhenEmpty() throws Exception {
        assertTrue(exec("GalnoTo", "configure", "[\"pay.example.org\"]").endsWith("S01 cb1 sGalnoTo configured: pay.example.org"));
        // An empty domain still gets a success reply with nothing after the colon.
        assertTrue(exec("GalnoTo", "configure", "[\"\"]").endsWith("S01 cb1 sGalnoTo configured: "));
    }

    private DialogFragment startPayment() throws Exception {
        // The domain carries its scheme, because GalnoTo.configure would put https in front of a
        // bare domain.
        String domain = "http://127.0.0.1:" + server.getAddress().getPort();
        // Arguments are positional; the asserts below show the key, order, amount, payee, VPA,
        // description and currency reaching the sheet and the link.
        exec("GalnoTo", "startPayment", "[\"KEY1\",\"ORD1\",\"150.00\",\"Asha Stores\",\"asha@upi\",\"Order 1\",\"INR\",\"" + domain + "\"]");
        // Idling commits the show transaction so the fragment can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tez_checkout");
    }

    private String text(DialogFragment sheet, int id) {
        return ((TextView) sheet.requireView().findViewById(id)).getText().toString();
    }

    private void click(DialogFragment sheet, int id) {
        sheet.requireView().findViewById(id).performClick();
    }

    /**
     * With a null response no data intent is sent, so the sheet parses nothing and asks the
     * server.
     */
    private void reply(String response) {
        ShadowActivity shadow = shadowOf(activity);
        Intent sent = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(sent, android.app.Activity.RESULT_OK, response == null ? null : new Intent().putExtra("response", response));
    }

    @Test
    public void upiAppSuccessReachesJs() throws Exception {
        DialogFragment sheet = startPayment();
        assertEquals("Pay Asha Stores", text(sheet, R.id.tez_header_title));
        assertEquals("150.00 INR", text(sheet, R.id.tez_amount_label));

        click(sheet, R.id.btn_phonepe);
        // Peek, not get, so that reply can still take this intent.
        Intent upi = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.phonepe.app", upi.getPackage());
        // tid, mc, url and purpose are absent because their values were empty.
        assertEquals("upi://pay?pa=asha%40upi&pn=Asha%20Stores&am=150.00&cu=INR&tn=Order%201&tr=ORD1", upi.getDataString());
        reply("txnId=T1&Status=SUCCESS&ApprovalRefNo=UTR42");
        assertTrue(received().endsWith("S01 cb1 {\"status\":\"SUCCESS\",\"orderId\":\"ORD1\",\"utr\":\"UTR42\"}"));
        // end has dismissed the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void failureReplyAndCancelReachJsError() throws Exception {
        click(startPayment(), R.id.btn_gpay);
        // The empty ApprovalRefNo still splits into two parts, giving an empty utr.
        reply("Status=FAILURE&ApprovalRefNo=");
        assertTrue(received().matches(".*F09 cb1 s\\{\"status\":\"FAILED\",\"orderId\":\"ORD1\",\"reason\":\".+\"\\}"));

        // A fresh sheet, since the first was dismissed; cancel also ends in onPaymentFailed.
        click(startPayment(), R.id.btn_cancel);
        assertTrue(received().matches(".*F09 cb1 s\\{\"status\":\"FAILED\",\"orderId\":\"ORD1\",\"reason\":\".+\"\\}"));
    }

    @Test
    public void statusCheckAsksTheConfiguredServer() throws Exception {
        answer = "{\"status\":\"PENDING\"}";
        click(startPayment(), R.id.btn_bhim);
        // No reply leads to checkStatus, and the PENDING answer ends in onPaymentPending.
        reply(null);
        assertTrue(received().endsWith("S01 cb1 {\"status\":\"PENDING\",\"orderId\":\"ORD1\"}"));
        assertEquals("merchantKey=KEY1&orderId=ORD1", asked);

        answer = "{\"status\":\"SUCCESS\",\"utr\":\"UTR7\"}";
        // The status button asks the server directly, with no UPI app involved.
        click(startPayment(), R.id.btn_check_status);
        assertTrue(received().endsWith("S01 cb1 {\"status\":\"SUCCESS\",\"orderId\":\"ORD1\",\"utr\":\"UTR7\"}"));
    }

    @Test
    public void sheetStaysOpenWhenServerOrAppIsMissing() throws Exception {
        DialogFragment sheet = startPayment();
        // With the server stopped, the request fails and the sheet only shows a message.
        server.stop(0);
        click(sheet, R.id.btn_check_status);
        // Waits for the text to change from "Checking payment status...".
        idleUntil(() -> !text(sheet, R.id.tez_status_message).startsWith("Checking"));
        assertTrue(text(sheet, R.id.tez_status_message).startsWith("Could not reach the payment server"));

        shadowOf(activity.getApplication()).checkActivities(true);
        // CRED cannot be resolved now, so ActivityNotFoundException brings up the warning.
        click(sheet, R.id.btn_cred);
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.tez_no_upi_warning).getVisibility());
        assertTrue(sheet.isAdded());
        // Neither failure reached JS: nothing is queued and the sheet is still added.
        assertNull(bridge.jsRetrieveJsMessages(secret, false));
    }
}
