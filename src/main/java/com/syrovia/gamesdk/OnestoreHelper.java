/*
 * Runs a ONE store in-app purchase from start to server check. init builds the PurchaseClient, pay
 * starts the purchase flow under request code 9003, and the host must forward onActivityResult so
 * the client can finish it. A successful purchase is consumed at once. After consumption succeeds,
 * a background thread reports Success and posts the purchase JSON, signature and payload to the
 * URL given through setVerifybackUrl. An error in purchase or consumption reports Fail.
 */
package com.syrovia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.HashMap;
import java.util.Map;

public class OnestoreHelper {

    private static final String TAG = "OnestoreIAP";
    /**
     * The request code under which the purchase screen is started; onActivityResult uses it to
     * choose which results belong to the store.
     */
    private static final int RC_ONESTORE = 9003;

    private PurchaseClient mPurchaseClient;
    private String base64EncodedPublicKey = "";

    private Activity mActivity;
    private String mVerifyUrl;
    private PayCallback mCallback;

    public void init(Activity mainActivity, PayCallback callback) {
        mActivity = mainActivity;
        mCallback = callback;

        mPurchaseClient = new PurchaseClient(mainActivity, base64EncodedPublicKey);
    }

    public void pay(String productId, String developerPayload, String gameUserId, String productName) {
        // The purchase is not complete on return; the listener fires only after the host forwards
        // the result through onActivityResult.
        mPurchaseClient.launchPurchaseFlowAsync(mActivity, RC_ONESTORE, productId, productName, developerPayload, gameUserId,
                new PurchaseClient.PurchaseListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        Log.d(TAG, "Purchase successful.");
                        // Consumes the item straight away, so the server check and Success come
                        // only after consumption succeeds.
                        consumeProduct(purchaseData);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e(TAG, "Error purchasing: " + message);
                        mCallback.Fail();
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so other helpers can share the activity's
        // onActivityResult.
        if (requestCode == RC_ONESTORE) {
            mPurchaseClient.handlePurchaseData(resultCode, data);
        }
    }

    /**
     * This must be set before a purchase is consumed; with a null URL the POST fails inside
     * submitPostData, which only logs it and returns an empty string.
     */
    public void setVerifybackUrl(String verifyUrl) {
        mVerifyUrl = verifyUrl;
    }

    private void consumeProduct(PurchaseData purchase) {
        mPurchaseClient.consumeAsync(purchase, new PurchaseClient.PurchaseListener() {
            @Override
            public void onSuccess(final PurchaseData purchaseData) {
                // A new thread keeps the blocking network POST off the thread that the listener
                // runs on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("originjson", purchaseData.getPurchaseData());
                        params.put("signature", purchaseData.getSignature());
                        params.put("extra", purchaseData.getDeveloperPayload());
                        params.put("type", "1");

                        // Success is reported before the POST, and the POST's reply is not read,
                        // so the callback does not depend on the verify server.
                        mCallback.Success();

                        HttpUtils.submitPostData(mVerifyUrl, params, "utf-8");
                    }
                }).start();
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "Error consuming: " + message);
                mCallback.Fail();
            }
        });
    }
}
