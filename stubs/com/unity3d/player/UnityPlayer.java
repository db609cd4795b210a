// Stand-in for the Unity engine's UnityPlayer: no engine runs here. It holds the current activity
// and logs each message that Java sends to a Unity object, as "object.method(message)" under the
// tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
