// Stand-in for the IGAWorks SDK's LiveOps: each call is logged under the tag "IGAWorks" with its
// arguments; nothing is sent anywhere, so no popup resource is ever received.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {
    public static void resume(Context context) {
        Log.i("IGAWorks", "resume");
    }

    public static void registerFCMToken(Context context, String token) {
        Log.i("IGAWorks", "registerFCMToken " + token);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i("IGAWorks", "onNewIntent " + intent);
    }

    public static void setNormalClientPushEvent(Context context, int delay, String content, int eventId, boolean showWhenRunning) {
        Log.i("IGAWorks", "setNormalClientPushEvent " + delay + " " + content + " " + eventId + " " + showWhenRunning);
    }

    public static void setBigTextClientPushEvent(Context context, int delay, String content, String title, String bigText, String summary, int eventId, boolean showWhenRunning) {
        Log.i("IGAWorks", "setBigTextClientPushEvent " + delay + " " + content + " " + title + " " + bigText + " " + summary + " " + eventId + " " + showWhenRunning);
    }

    public static void setTargetingData(Context context, String key, String value) {
        Log.i("IGAWorks", "setTargetingData " + key + " " + value);
    }

    public static void flush(Context context) {
        Log.i("IGAWorks", "flush");
    }

    public static void enableService(Context context, boolean enable) {
        Log.i("IGAWorks", "enableService " + enable);
    }

    public static void setNotificationIconStyle(Context context, String smallIconName, String largeIconName, int argb) {
        Log.i("IGAWorks", "setNotificationIconStyle " + smallIconName + " " + largeIconName + " " + argb);
    }

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        Log.i("IGAWorks", "requestPopupResource");
        // The listener is answered at once and always with false, while the SDK answers only after
        // fetching popups.
        listener.onReceiveResource(false);
    }

    public static void showPopUp(Context context, String key, LiveOpsDeepLinkEventListener listener) {
        // No popup is shown and the deep link listener is never called, while the SDK shows the
        // popup.
        Log.i("IGAWorks", "showPopUp " + key);
    }
}
