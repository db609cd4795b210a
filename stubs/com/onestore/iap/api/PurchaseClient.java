// Stand-in for the ONE store IAP SDK: ONE store's service is not here, and the store answers
// unpaid. The purchase screen is started for result; its answer is the Intent that comes back:
// RESULT_OK with the extras "purchaseData" (the purchase's JSON) and "signature" is a purchase,
// anything else an error. A purchase is consumed at once. The stand-in never makes a purchase itself.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

public class PurchaseClient {
    public interface PurchaseListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(String message);
    }

    private PurchaseListener mPurchaseListener;

    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void launchPurchaseFlowAsync(Activity activity, int requestCode, String productId, String productName,
            String developerPayload, String gameUserId, PurchaseListener listener) {
        mPurchaseListener = listener;
        Intent intent = new Intent("com.onestore.iap.PURCHASE").putExtra("productId", productId).putExtra("productName", productName)
                .putExtra("developerPayload", developerPayload).putExtra("gameUserId", gameUserId);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handlePurchaseData(int resultCode, Intent data) {
        if (mPurchaseListener == null) {
            return false;
        }
        PurchaseListener listener = mPurchaseListener;
        mPurchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra("purchaseData");
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onError("No purchase was made.");
            return true;
        }
        try {
            listener.onSuccess(new PurchaseData(purchaseData, data.getStringExtra("signature")));
        } catch (JSONException e) {
            listener.onError("Failed to parse purchase data.");
        }
        return true;
    }

    public void consumeAsync(PurchaseData purchaseData, PurchaseListener listener) {
        listener.onSuccess(purchaseData);
    }
}
