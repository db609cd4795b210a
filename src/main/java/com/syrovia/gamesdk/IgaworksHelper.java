/*
 * Passes game events to the IGAWorks SDKs: IgawCommon sessions, LiveOps pushes and popups, and
 * Adbrix analytics and commerce. init stores the activity that every other method uses, so it must
 * run first. onResume and onPause open and close the tracking session. setUserId registers the
 * user, and on the first call only it also registers the FCM token and the launch intent with
 * LiveOps. startPay saves order details that paySuccess later reports as an Adbrix purchase.
 */
package com.syrovia.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.util.HashMap;
import java.util.UUID;

public class IgaworksHelper {
    /**
     * Stays false until the first setUserId call, which sets it so the token registration runs at
     * most once for this helper.
     */
    private boolean initSuccess;
    private Activity mActivity;

    /**
     * Holds the order id, product id, product name and price from the latest startPay, in that
     * order. It is null before the first startPay and paySuccess does not clear it.
     */
    private String[] payInfo;

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be called from the host's onResume, paired with onPause, so that each session start has
     * a matching end.
     */
    protected void onResume() {
        IgawCommon.startSession(mActivity);
        IgawLiveOps.resume(mActivity);
    }

    protected void onPause() {
        IgawCommon.endSession();
    }


    //IgawLiveOps
    public void setUserId(String uid) {
        IgawCommon.setUserId(mActivity, uid);
        if (!initSuccess) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken(); // null when no FCM token is available yet
            Log.i("refreshedToken", String.valueOf(refreshedToken));

            IgawLiveOps.registerFCMToken(mActivity.getApplicationContext(), refreshedToken);
            // Passes the intent that launched the activity, so LiveOps can handle a push that
            // opened the app.
            onNewIntent(mActivity.getIntent());

            initSuccess = true;
        }
    }

    public void onNewIntent(Intent intent) {
        IgawLiveOps.onNewIntent(mActivity, intent);
    }

    public void setNormalEvent(int delay, String content, int eventId, int showWhenRunning) {

        // Any positive showWhenRunning means true; zero or a negative value means false.
        IgawLiveOps.setNormalClientPushEvent(mActivity, delay, content, eventId, showWhenRunning > 0);
    }

    public void setBigTestClientEvent(int delay, String content, String title, String bigWord, String summary, int eventId, int showWhenRunning) {

        IgawLiveOps.setBigTextClientPushEvent(mActivity, delay, content, title, bigWord, summary, eventId, showWhenRunning > 0);
    }

    public void setTargetingData(String userCustomDataKey, Object userCustomData) {
        // The value is cast to String, so a non-String object throws ClassCastException, while
        // null is passed on.
        IgawLiveOps.setTargetingData(mActivity, userCustomDataKey, (String) userCustomData);
    }

    public void flush() {
        IgawLiveOps.flush(mActivity);
    }


    public void enableService(Boolean isEnable) {
        IgawLiveOps.enableService(mActivity, isEnable);
    }

    public void setNotificationIconStyle(String small_icon_name, String large_icon_name, int argb) {
        IgawLiveOps.setNotificationIconStyle(mActivity, small_icon_name, large_icon_name, argb);
    }

    public void requestPopupResource() {
        IgawLiveOps.requestPopupResource(mActivity, new LiveOpsPopupResourceEventListener() {

            @Override
            public void onReceiveResource(boolean isReceive) {
                Log.d("liveops", "isReceivePopupResource? :: " + isReceive);
            }
        });
    }

    public void showPopUp(String key) {
        IgawLiveOps.showPopUp(mActivity, key, null);
    }

    public void showPopupDeeplink(String key) {
        IgawLiveOps.showPopUp(mActivity, key, new LiveOpsDeepLinkEventListener() {

            @Override
            public void onReceiveDeeplinkData(String deepLinkDataString) {
                Log.d("liveops", "LiveOpsPopUp DeepLinkData :::: " + deepLinkDataString);
            }

        });
    }


    //IgawAdbrix
    public void FirstTimeExperience(String type) {
        IgawAdbrix.firstTimeExperience(type);
    }

    /**
     * The price is kept as text and parsed only when paySuccess reports it.
     */
    public void startPay(String orderID, String productID, String productName, String price) {
        payInfo = new String[]{orderID, productID, productName, price};
    }

    public void paySuccess() {
        // Does nothing before startPay has been called; after that, each call reports the latest
        // saved order.
        if (payInfo != null) {
            String orderID = payInfo[0];
            String productID = payInfo[1];
            String productName = payInfo[2];
            String price = payInfo[3];

            // The same fixed attribute map and category "cat1" go with every purchase, whatever
            // product was bought.
            HashMap<String, String> attrModel1 = new HashMap<String, String>();
            attrModel1.put("att1", "value1");
            attrModel1.put("att2", "value2");
            attrModel1.put("att3", "value3");

            IgawCommerceProductAttrModel attrModel = new IgawCommerceProductAttrModel(attrModel1);

            // The price string is parsed as a double, so "1100" becomes 1100.0, while a
            // non-numeric string throws NumberFormatException. Discount 0, quantity 1 and KRW
            // currency are fixed.
            IgawCommerceProductModel productSet = IgawCommerceProductModel.create(
                    productID,
                    productName,
                    Double.parseDouble(price),
                    Double.valueOf(0),
                    1,
                    IgawCommerce.Currency.KR_KRW,
                    IgawCommerceProductCategoryModel.create("cat1"),
                    attrModel);

            IgawAdbrix.purchase(mActivity, orderID, productSet, IgawCommerce.IgawPaymentMethod.MobilePayment);
        }
    }

    public void Retention(String type) {
        IgawAdbrix.retention(type);
    }

    /**
     * Needs phone-state access for the device id and SIM serial. Concatenating with "" turns a
     * null result into the text "null", so hashCode never meets null.
     */
    private String getMyUUID() {
        final TelephonyManager tm = (TelephonyManager) mActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the high 64 bits; the device id hash, shifted left 32 bits and
        // ORed with the serial hash, fills the low 64 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        Log.d("debug", "uuid=" + deviceId);
        return deviceId;
    }
}
