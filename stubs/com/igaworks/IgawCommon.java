// Stand-in for the IGAWorks SDK: each call is received and logged under the tag "IGAWorks" with its
// arguments; nothing is sent anywhere.
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static void startSession(Activity activity) {
        Log.i("IGAWorks", "startSession " + activity.getLocalClassName());
    }

    public static void endSession() {
        Log.i("IGAWorks", "endSession");
    }

    public static void setUserId(Context context, String userId) {
        Log.i("IGAWorks", "setUserId " + userId);
    }
}
