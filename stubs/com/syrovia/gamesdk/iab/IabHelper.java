// Stand-in for the in-app billing helper: Google Play's billing service is not here, and the store
// answers unpaid. Setup succeeds and the inventory owns nothing. The purchase screen is started for
// result with the caller's request code; its answer is the Intent that comes back: RESULT_OK with
// the extras "INAPP_PURCHASE_DATA" (the purchase's JSON) and "INAPP_DATA_SIGNATURE" is a purchase,
// anything else a failure. The stand-in never makes a purchase itself.
package com.syrovia.gamesdk.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import java.util.List;

/**
 * Runs every callback at once on the caller's thread, ignoring the context, the public key and the
 * inventory query's arguments, and checks no returned signature. Only one purchase may be pending:
 * launchPurchaseFlow throws until handleActivityResult, called with the same request code, or
 * dispose clears the listener. A result with any other code returns false, so the caller handles
 * it.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    private boolean mDebugLog;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        if (mPurchaseListener != null) {
            throw new IabAsyncInProgressException("A purchase is already in progress.");
        }
        if (mDebugLog) Log.d(TAG, "launchPurchaseFlow " + sku);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", extraData);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "No purchase was made."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(-1002, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        if (mDebugLog) Log.d(TAG, "consume " + purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose() throws IabAsyncInProgressException {
        mPurchaseListener = null;
    }
}
