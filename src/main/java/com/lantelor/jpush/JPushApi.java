package com.lantelor.jpush;

public class JPushApi {
    private static Boolean m_isInit = false;
    public JPushApi() {
    }

    public static void Init() {
    }

    public static void SetLatestNotificationNumber(int num) {
        // Returns at once while m_isInit is false.
        if (!m_isInit) return;
    }

    public static void ClearLocalNotification(int id) {
    }

    public static void AddLocalNotification(int id, String title, String msg, long time) {
        if (!m_isInit) return;
    }
}
