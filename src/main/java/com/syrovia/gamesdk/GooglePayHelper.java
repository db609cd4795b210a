/*
 * Handles consumable in-app purchases through IabHelper. init starts billing setup and, once it
 * succeeds, queries and caches the inventory. pay first checks that cache for an owned purchase of
 * the SKU that was never consumed; if one is found it consumes it and shows a wait dialog instead
 * of buying again. Otherwise pay launches the purchase flow, whose result comes back through
 * onActivityResult under RC_IAB. A purchase that succeeds is consumed, and on success its JSON,
 * signature and payload are posted on a worker thread to the URL given to setVerifybackUrl.
 * onDestroy releases the helper and sets it to null, and the async listeners check for that.
 */
package com.syrovia.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.syrovia.gamesdk.iab.IabHelper;
import com.syrovia.gamesdk.iab.IabResult;
import com.syrovia.gamesdk.iab.Inventory;
import com.syrovia.gamesdk.iab.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GooglePayHelper {

    private final String mAdminChargeVerifyUrl = "http://203.0.113.10:8088/admin/rechargeKor";
    //-------------------google payment-------------------------
    private static final String TAG = "GoogleIAP";
    /**
     * Differs from the 9001 code in GoogleLoginHelper, so one host can pass results to both
     * helpers and each keeps only its own.
     */
    private static final int RC_IAB = 9002;

    private IabHelper mHelper;
    private String base64EncodedPublicKey = "";

    private Activity mActivity;
    private String mVerifyUrl;
    private PayCallback mCallback;

    /**
     * Null until the first inventory query succeeds, and a failed query leaves it unchanged; pay
     * treats null as having no pending purchases.
     */
    private Inventory inventory;

    private boolean isGooglePlaySetup = false;

    public void init(Activity mainActivity, PayCallback callback) {
        mActivity = mainActivity;
        mCallback = callback;

        mHelper = new IabHelper(mainActivity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e("PayMethodActivity", "Problem setting up In-app Billing: " + result);
                } else {
                    isGooglePlaySetup = true;
                    // onDestroy may set mHelper to null before setup finishes, so the inventory
                    // query is skipped in that case.
                    if (mHelper == null) {
                        // onDestroy was called
                    } else {
                        querySKUsDetails();
                    }
                }
            }
        });
    }

    public void querySKUsDetails() {
        try {
            // If another async operation is running, the exception is only logged and the cached
            // inventory stays as it was, possibly null.
            mHelper.queryInventoryAsync(true, null, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    Log.w(TAG, "queryInventoryCallback");
                    if (!result.isFailure()) {
                        inventory = inv;
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void pay(final String SKU, String mDeveloperPayload) {
        // For example, if the cached inventory still holds a purchase for the requested SKU, that
        // purchase is consumed and reported, the dialog is shown, and no new purchase flow starts.
        if (inventory != null) {  //process unfinishd order
            Purchase purchaseOld = inventory.getPurchase(SKU);
            if (purchaseOld != null) {
                consumeProduct(purchaseOld, false, "pay success", "pay fail");
                showDialog();
                return;
            }
        }

        try {
            // The listener fires only after the host passes the RC_IAB result to onActivityResult.
            // The developer payload travels with the purchase and is later sent as "extra".
            mHelper.launchPurchaseFlow(mActivity, SKU, RC_IAB, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if (result.isFailure()) {
                        Log.e("PayMethodActivity", "Error purchasing: " + result);
                        mCallback.Fail();
                    } else {
                        Log.d(TAG, "Purchase successful.");

                        // A successful result whose SKU differs from the one requested is neither
                        // consumed nor reported, so neither callback method runs.
                        if (info.getSku().equals(SKU)) {
                            Log.d(TAG, "Purchase is gas. Starting gas consumption.");

                            consumeProduct(info, false, "pay success", "pay fail");
                        }
                    }
                }
            }, mDeveloperPayload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // The purchase flow could not start, so the caller is told at once.
            mCallback.Fail();
        }
    }


    /**
     * Builds the dialog on UnityPlayer.currentActivity rather than on mActivity. It cannot be
     * cancelled, and its only button just closes it.
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setTitle("Please wait");
        builder.setMessage("Orders not completed before processing, please purchase later.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_IAB) {
            // After onDestroy the helper is null, so late results are dropped.
            if (mHelper == null) return;
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }


    //-------------------服务器我方验签---------------------
    public void setVerifybackUrl(String verifyUrl) {
        // Read later, when the worker thread in consumeProduct runs, so it must be set before a
        // consumption succeeds.
        mVerifyUrl = verifyUrl;
    }

    /**
     * Consuming a purchase lets the same SKU be bought again. Every path ends in exactly one
     * callback call, except when the helper was destroyed before consumption finished.
     */
    private void consumeProduct(Purchase purchase, boolean needNext, final String tipmsg1, final String tipmsg2) {
        try {
            Log.w(TAG, "发起消耗");
            mHelper.consumeAsync(purchase,
                    new IabHelper.OnConsumeFinishedListener() {
                        public void onConsumeFinished(final Purchase purchase, IabResult result) {
                            // Once onDestroy has run, the consume result is dropped without a
                            // callback.
                            if (mHelper == null) return;

                            if (result.isSuccess()) {
                                Log.e("PayMethodActivity", "Problem setting up In-app Billing: " + result);
                                try {
                                    Log.w(TAG, purchase.getOriginalJson());
                                    Log.w(TAG, purchase.getSignature());
                                    // The HTTP post runs on its own thread because Android does
                                    // not allow network calls on the main thread.
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("originjson", purchase.getOriginalJson());
                                            params.put("signature", purchase.getSignature());
                                            params.put("extra", purchase.getDeveloperPayload());
                                            params.put("type", "0");

                                            // Success runs on the worker thread and before the
                                            // post, so it does not depend on what the server
                                            // replies.
                                            mCallback.Success();

                                            HttpUtils.submitPostData(mVerifyUrl, params, "utf-8");

                                            Log.w(TAG, "submit");
                                        }
                                    });

                                    thread.start();
                                } catch (Exception e) {
                                    // Reports Fail and then rethrows, so the exception leaves the
                                    // consume listener.
                                    mCallback.Fail();
                                    throw new RuntimeException(e);
                                }
                            } else {
                                mCallback.Fail();
                            }
                        }
                    });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The consume could not start because another async operation was in progress.
            mCallback.Fail();
            e.printStackTrace();
        }
    }

    /**
     * Sets mHelper to null even if dispose throws, so the pending listeners and onActivityResult
     * stop touching it.
     */
    protected void onDestroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }

        }
        mHelper = null;
    }
}
