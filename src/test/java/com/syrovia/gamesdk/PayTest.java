/*
 * Drives the game activity's Google Play and ONE store payment calls under Robolectric and answers
 * each store's purchase screen by hand through the shadow activity. A local HTTP server is the
 * verify endpoint. Its handler queues each raw form body, and nextPost parses it, so the tests can
 * check what the activity sent. The game's answers are read from the messages logged under "Unity"
 * through Logged, and the tracking calls from those logged under "IGAWorks". Each test gets a new
 * activity and server before it runs, and the server is stopped after it.
 */
package com.syrovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lantelor.exploreandroid.ExploreActivity;
import com.sun.net.httpserver.HttpServer;
import com.syrovia.gamesdk.iab.Inventory;
import com.syrovia.gamesdk.iab.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    // '&'-separated: 0 product id, 1 name, 4 price, 5 order id, 8 user id, 12 payload
    private static final String PAY_INFO = "gem100&Gem pack&a&b&1200&order9&c&d&user7&e&f&g&payload1";
    /**
     * Its productId and developerPayload match fields 0 and 12 of PAY_INFO.
     */
    private static final String PURCHASE_JSON = "{\"productId\":\"gem100\",\"developerPayload\":\"payload1\"}";

    private ExploreActivity activity;
    private HttpServer server;
    /**
     * The queue holds four bodies, and add in the handler throws IllegalStateException once four
     * are waiting unread.
     */
    private final BlockingQueue<String> posts = new ArrayBlockingQueue<String>(4);

    @Before
    public void startGameAndVerifyServer() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        // Port 0 asks the system for any free port, which verifyUrl reads back, and a backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/verify", exchange -> {
            // The body is queued as UTF-8 text on the server's thread, so nextPost can wait for it
            // from the test thread.
            posts.add(new String(exchange.getRequestBody().readAllBytes(), "utf-8"));
            // The length 2 is the byte count of "ok" and must change with that body.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String verifyUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    private void storeScreenAnswers(int resultCode, Intent data) {
        // This takes the recorded request off the list, so each call answers a different screen.
        // With none recorded it gives null, and the next line throws NullPointerException.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    private Map<String, String> nextPost() throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        // poll waits up to ten seconds and gives null on timeout, so split throws and the test
        // fails.
        for (String pair : posts.poll(10, TimeUnit.SECONDS).split("&")) {
            String[] keyValue = pair.split("=", 2);
            // Each pair is split at its first '='. For example "type=0&extra=payload1" becomes
            // {type=0, extra=payload1}. A pair with no '=' throws ArrayIndexOutOfBoundsException.
            form.put(keyValue[0], URLDecoder.decode(keyValue[1], "utf-8"));
        }
        return form;
    }

    private List<String> payAnswers() {
        List<String> answers = Logged.messages("Unity");
        // The first "Unity" message is dropped, so index 0 is the first answer after it. With no
        // messages at all, subList(1, 0) throws.
        return answers.subList(1, answers.size());
    }

    @Test
    public void googlePaidPurchaseIsConsumedReportedVerifiedAndRecorded() throws Exception {
        // The URL is set before paying so that the verify post reaches the local server.
        activity.SetGooglePayCallbackUrl(verifyUrl());
        activity.GooglePay(PAY_INFO);
        // INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE are the extras of Google Play's billing
        // result.
        storeScreenAnswers(Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE_JSON).putExtra("INAPP_DATA_SIGNATURE", "sig1"));

        Map<String, String> post = nextPost();
        assertEquals(PURCHASE_JSON, post.get("originjson"));
        assertEquals("sig1", post.get("signature"));
        assertEquals("payload1", post.get("extra"));
        // The type is "0" for Google and "1" in the ONE store test.
        assertEquals("0", post.get("type"));
        assertTrue(payAnswers().contains("GfxGameRoot.OnSyroviaSDKPaySuccess()"));
        // This text comes from IgawCommerceProductModel.toString. Field 4 of PAY_INFO, 1200,
        // prints as the double 1200.0, and the attributes print in key order.
        assertTrue(Logged.messages("IGAWorks").contains(
                "purchase order9 gem100 Gem pack 1200.0 0.0 1 KR_KRW cat1 {att1=value1, att2=value2, att3=value3} MobilePayment"));
    }

    @Test
    public void googleUnpaidPurchaseFails() {
        activity.GooglePay(PAY_INFO);
        storeScreenAnswers(Activity.RESULT_CANCELED, null);

        // The whole list is compared, so a cancel must give exactly one answer.
        assertEquals(List.of("GfxGameRoot.OnSyroviaSDKPayFailed()"), payAnswers());
    }

    @Test
    public void unfinishedEarlierPurchaseIsConsumedAndTheWaitDialogShown() throws Exception {
        // It has the same JSON but the signature "sig0", so the post checked below can be told
        // apart from a fresh purchase.
        final Purchase unfinished = new Purchase(PURCHASE_JSON, "sig0");
        Field payHelper = MainActivity.class.getDeclaredField("mGooglePayHelper");
        payHelper.setAccessible(true);
        Field inventory = GooglePayHelper.class.getDeclaredField("inventory");
        inventory.setAccessible(true);
        // Reflection replaces the helper's private inventory with one that knows only gem100 and
        // gives null for any other sku.
        inventory.set(payHelper.get(activity), new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                return sku.equals("gem100") ? unfinished : null;
            }
        });
        activity.SetGooglePayCallbackUrl(verifyUrl());

        activity.GooglePay(PAY_INFO);

        // Null means no purchase screen was started, so the unfinished purchase was handled
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("sig0", nextPost().get("signature"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please wait", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void onestorePurchaseSucceedsWhenPaidAndFailsOtherwise() throws Exception {
        activity.SetOneStorePayCallbackUrl(verifyUrl());
        activity.OnestorePay(PAY_INFO);
        // peek leaves the request in place for storeScreenAnswers to take.
        Intent screen = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // "user7" and "Gem pack" are fields 8 and 1 of PAY_INFO.
        assertEquals("user7", screen.getStringExtra("gameUserId"));
        assertEquals("Gem pack", screen.getStringExtra("productName"));
        storeScreenAnswers(Activity.RESULT_OK, new Intent().putExtra("purchaseData", PURCHASE_JSON).putExtra("signature", "sig2"));

        Map<String, String> post = nextPost();
        assertEquals(PURCHASE_JSON, post.get("originjson"));
        assertEquals("sig2", post.get("signature"));
        assertEquals("1", post.get("type"));
        assertEquals(List.of("GfxGameRoot.OnSyroviaSDKPaySuccess()"), payAnswers());

        activity.OnestorePay(PAY_INFO);
        storeScreenAnswers(Activity.RESULT_CANCELED, null);
        // The first success stays at index 0, so the second purchase's answer is at index 1.
        assertEquals("GfxGameRoot.OnSyroviaSDKPayFailed()", payAnswers().get(1));
    }
}
