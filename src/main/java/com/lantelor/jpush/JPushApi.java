/*
 * Static entry points, called from Unity, that forward to JPushInterface using the application
 * context of UnityPlayer.currentActivity. Init must run first because it sets m_isInit. Until
 * then, SetLatestNotificationNumber and AddLocalNotification return without doing anything, while
 * ClearLocalNotification has no such check.
 */
package com.lantelor.jpush;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushLocalNotification;

public class JPushApi {
    private static Boolean m_isInit = false;
    public JPushApi() {
    }

    public static void Init() {
        JPushInterface.init(getContext());
        m_isInit = true;
    }

    public static void SetLatestNotificationNumber(int num) {
        if (!m_isInit) return;
        JPushInterface.setLatestNotificationNumber(getContext(), num);
    }

    public static void ClearLocalNotification(int id) {
        JPushInterface.removeLocalNotification(getContext(), id);
    }

    /**
     * The time value is passed unchanged as the broadcast time, and the id is the one
     * ClearLocalNotification removes.
     */
    public static void AddLocalNotification(int id, String title, String msg, long time) {
        if (!m_isInit) return;
        JPushLocalNotification notification = new JPushLocalNotification();
        notification.setNotificationId(id);
        notification.setTitle(title);
        notification.setContent(msg);
        notification.setBroadcastTime(time);
        JPushInterface.addLocalNotification(getContext(), notification);
    }

    private static Context getContext() {
        return UnityPlayer.currentActivity.getApplicationContext();
    }
}
