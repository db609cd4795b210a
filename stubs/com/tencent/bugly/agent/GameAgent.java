// Stand-in for Bugly's game agent: each call is logged under the tag "Bugly"; nothing is sent anywhere.
package com.tencent.bugly.agent;

import android.util.Log;

public class GameAgent {
    public static void setAppChannel(String channel) {
        Log.i("Bugly", "setAppChannel " + channel);
    }

    public static void setAppVersion(String version) {
        Log.i("Bugly", "setAppVersion " + version);
    }
}
